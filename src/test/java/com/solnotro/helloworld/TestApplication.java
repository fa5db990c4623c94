package com.solnotro.helloworld;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.solnotro.helloworld.base.MainApplication;

import java.io.File;

/**
 * The app's own application class, with two things the Robolectric host lacks supplied: SoLoader needs a
 * native library folder, and Fresco's native memory pool has no library for the host, so Fresco
 * is started again on Java buffers.
 */
public class TestApplication extends MainApplication {
    @Override
    public void onCreate() {
        File nativeDir = new File(getCacheDir(), "native");
        nativeDir.mkdirs();
        getApplicationInfo().nativeLibraryDir = nativeDir.getAbsolutePath();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
