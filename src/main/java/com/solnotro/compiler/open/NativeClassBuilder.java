/*
 * Assembles a NativeClass: the constructor names it and gives it an empty method map, addMethod
 * registers callback-backed methods, and readyToBuild and build both return the same object.
 */
package com.solnotro.compiler.open;

import com.solnotro.compiler.syntax.method.NativeMethod;
import com.solnotro.compiler.syntax.sclass.NativeClass;

import java.util.HashMap;

public class NativeClassBuilder {
	private NativeClass nativeClass = new NativeClass();

	public NativeClassBuilder(String className) {
		nativeClass.name = className;
		nativeClass.methodMap = new HashMap<>();
	}

	public NativeClassBuilder addMethod(String methodName, boolean isStatic, NativeMethod.NativeMethodCallback callback) {
		NativeMethod method = new NativeMethod(isStatic);
		method.name = methodName;
		method.nativeClass = nativeClass;
		method.callback = callback;
		// A second method with the same key replaces the first.
		nativeClass.methodMap.put(methodName, method);
		return this;
	}

	public NativeClass readyToBuild() {
		return nativeClass;
	}

	public NativeClass build() {
		return nativeClass;
	}
}
