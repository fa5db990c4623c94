/*
 * Stand-in for the cloud SDK's file (the SDK is not served): save keeps a copy of the data in a
 * folder of this process and gives its url.
 */
package com.avos.avoscloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
    private final String name;
    private final byte[] data;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public static AVFile withFile(String name, File file) throws IOException {
        return new AVFile(name, Files.readAllBytes(file.toPath()));
    }

    public void save() throws AVException {
        try {
            File copy = File.createTempFile("avfile", "-" + name);
            Files.write(copy.toPath(), data);
            url = "file://" + copy.getAbsolutePath();
        } catch (IOException e) {
            throw new AVException(AVException.OTHER_CAUSE, e.getMessage());
        }
    }

    public String getUrl() {
        return url;
    }
}
