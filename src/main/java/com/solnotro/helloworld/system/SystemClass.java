/*
 * Builds a native class named File for the script runtime, wrapping java.io.File so that scripts
 * can create file objects, read their name and absolute path, test whether they are directories
 * and list their children. Each script-side object is a NativeInstance whose o field holds the
 * Java File, and each callback casts o back to File to do its work. The class is taken from the
 * builder before any method is added, so the callbacks can capture it and wrap new File values as
 * instances of this same class.
 */
package com.solnotro.helloworld.system;

import com.solnotro.compiler.open.NativeClassBuilder;
import com.solnotro.compiler.open.Program;
import com.solnotro.compiler.store.instance.NativeInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.method.NativeMethod;
import com.solnotro.compiler.syntax.sclass.NativeClass;

import java.io.File;

public class SystemClass {

    public static NativeClass getFileClass(final Program program) {
        NativeClassBuilder builder = new NativeClassBuilder(program, "File");
        // Obtained before the methods are registered so that the File(1) and listFiles callbacks
        // can use it to build new instances.
        final NativeClass nativeClass = builder.readyToBuild();

        // The number in each signature matches the count of arguments its callback reads: File
        // reads variables[0], and the other methods read none.
        return builder.addMethod("File(1)", new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(NativeInstance nativeInstance, Variable[] variables) {
                // The first argument's string is used as the path; the file does not have to exist
                // for the object to be created.
                NativeInstance file = new NativeInstance(nativeClass, program.getStaticInstance().getTable(), false, new File(variables[0].getString()), null);

                return new Variable(file);
            }
        }).addMethod("getName(0)", new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(NativeInstance nativeInstance, Variable[] variables) {
                return new Variable(((File)nativeInstance.o).getName());
            }
        }).addMethod("getPath(0)", new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(NativeInstance nativeInstance, Variable[] variables) {
                return new Variable(((File)nativeInstance.o).getAbsolutePath());
            }
        }).addMethod("listFiles(0)", new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(NativeInstance nativeInstance, Variable[] variables) throws Exception {
                File file = (File) nativeInstance.o;
                File[] files = file.listFiles();
                // File.listFiles returns null when the path is not a directory or cannot be read,
                // so those cases and an empty directory all give the script an empty array.
                if (files == null || files.length == 0) return program.createArray(new Variable[0]);
                else {
                    Variable[] variables1 = new Variable[files.length];
                    for (int i = 0; i < files.length; i++) {
                        // Each child is wrapped exactly as in File(1), so the script can call the
                        // same methods on the listed entries.
                        variables1[i] = new Variable(new NativeInstance(nativeClass, program.getStaticInstance().getTable(), false, files[i], null));
                    }
                    return program.createArray(variables1);
                }
            }
        }).addMethod("isDirectory(0)", new NativeMethod.NativeMethodCallback() {
            @Override
            public Variable call(NativeInstance nativeInstance, Variable[] variables) {
                return new Variable(((File)nativeInstance.o).isDirectory());
            }
        }).build();
    }
}
