/*
 * Defines the native classes Array, List, String, Pattern and Matcher that scripts can use, and
 * caches each one in a static field. Each class is a NativeClass whose methods are stored under a
 * key made of name and argument count, such as "get(1)", and run by a callback. Each accessor
 * builds its class once. It stores the class object in its field through readyToBuild before
 * adding methods, so constructor callbacks that run later can refer to that field. Instance
 * callbacks receive the wrapped Java object as target: a Variable[] for Array, an ArrayList for
 * List, or a String, Pattern or Matcher. The new*Instance helpers wrap existing Java values in
 * these classes.
 */
package com.solnotro.compiler.open;

import com.solnotro.compiler.store.instance.NativeInstance;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.syntax.method.NativeMethod;
import com.solnotro.compiler.syntax.sclass.NativeClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClassStore {
	/**
	 * Each field stays null until its accessor first runs, and is set before that class has any
	 * methods.
	 */
	private static NativeClass array = null;
	private static NativeClass list = null;
	private static NativeClass string = null;
	private static NativeClass pattern = null;
	private static NativeClass matcher = null;

	/**
	 * native Array
	 */
	public static NativeClass array() {
		// Returning the cached object keeps a single NativeClass per type, so instances made by
		// any callback share the class that Program registers.
		if (array != null) return array;
		NativeClassBuilder builder = new NativeClassBuilder("Array");
		// readyToBuild returns the same object that build() later returns, so the field already
		// holds the finished class by the time the constructor callback reads it.
		array = builder.readyToBuild();
		return builder
				.addMethod("Array(1)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) throws ProgramException {
						if (params[0].getType() != Variable.Type.NUMBER) {
							throw new ProgramException(
									"method 'Array(1)' only support 'Array(NUMBER)'");
						}
						double length = params[0].getNumber();
						// Written as a negated comparison so NaN is rejected too, because every
						// comparison with NaN is false; -1 fails here, while 2.7 passes and is cut
						// to 2 by the int cast below.
						if (!(length >= 0) || length > Integer.MAX_VALUE) {
							throw new ProgramException(
									"method 'Array(1)' requires a length between 0 and " + Integer.MAX_VALUE);
						}
						Variable[] items;
						try {
							// A length that passes the range check can still be too large for the
							// heap, for example Integer.MAX_VALUE, so running out of memory
							// becomes a ProgramException.
							items = new Variable[(int) length];
						} catch (OutOfMemoryError e) {
							throw new ProgramException(
									"method 'Array(1)' cannot allocate an array of length " + (int) length);
						}
						NativeInstance instance = new NativeInstance(
								array,
								true,
								items);
						return new Variable(instance);
					}
				})
				.addMethod("get(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params)
							throws ProgramException {
						if (params[0].getType() != Variable.Type.NUMBER) {
							throw new ProgramException(
									"method 'Array.get(1)' only support 'Array.get(NUMBER)'");
						}
						// The index is truncated, so 1.9 reads element 1; slots never set are
						// still null from array creation, and an index outside the array throws
						// Java's ArrayIndexOutOfBoundsException.
						return ((Variable[]) target)[(int) params[0].getNumber()];
					}
				})
				.addMethod("set(2)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params)
							throws ProgramException {
						if (params[0].getType() != Variable.Type.NUMBER) {
							throw new ProgramException(
									"method 'Array.set(2)' only support 'Array.set(NUMBER, OBJECT)'");
						}
						((Variable[]) target)[(int) params[0].getNumber()] = params[1];
						return new Variable();
					}
				})
				.addMethod("length(0)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						return new Variable(((Variable[]) target).length);
					}
				})
				.build();
	}

	/**
	 * native List
	 */
	public static NativeClass list() {
		if (list != null) return list;
		NativeClassBuilder builder = new NativeClassBuilder("List");
		list = builder.readyToBuild();
		return builder
				.addMethod("List(0)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						// Each List() call gets its own new ArrayList, which later instance calls
						// receive as target.
						NativeInstance instance = new NativeInstance(
								list,
								true,
								new ArrayList<Variable>());
						return new Variable(instance);
					}
				})
				.addMethod("get(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params)
							throws ProgramException {
						if (params[0].getType() != Variable.Type.NUMBER) {
							throw new ProgramException(
									"method 'List.get(1)' only support 'List.get(NUMBER)'");
						}
						// Unlike remove, an index outside the list is not ignored: ArrayList.get
						// throws IndexOutOfBoundsException.
						return ((ArrayList<Variable>) target).get((int) params[0].getNumber());
					}
				})
				.addMethod("remove(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params)
							throws ProgramException {
						if (params[0].getType() != Variable.Type.NUMBER) {
							throw new ProgramException(
									"method 'List.remove(1)' only support 'List.remove(NUMBER)'");
						}
						ArrayList<Variable> items = (ArrayList<Variable>) target;
						// The cast truncates toward zero, so -0.5 becomes index 0 and removes the
						// first element, while -1 or size() is skipped below.
						int index = (int) params[0].getNumber();
						// out-of-range indices are ignored
						if (index >= 0 && index < items.size()) {
							items.remove(index);
						}
						return new Variable();
					}
				})
				.addMethod("size(0)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						return new Variable(((ArrayList<Variable>) target).size());
					}
				})
				.addMethod("add(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						((ArrayList<Variable>) target).add(params[0]);
						return new Variable();
					}
				})
				.build();
	}

	/**
	 * native String
	 */
	public static NativeClass string() {
		if (string != null) return string;
		NativeClassBuilder builder = new NativeClassBuilder("String");
		string = builder.readyToBuild();
		return builder.addMethod("String(1)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						// The argument must be an Array instance; its Variable[] is read from
						// field o and each number is narrowed to a byte, so 300 becomes 44, and
						// the bytes are decoded with the platform default charset.
						Variable[] variables = (Variable[]) ((NativeInstance) params[0].getInstance()).o;
						byte[] bytes = new byte[variables.length];
						for (int i = 0; i < bytes.length; i++) {
							bytes[i] = (byte) variables[i].getNumber();
						}
						NativeInstance instance = new NativeInstance(
								string,
								true,
								new String(bytes));
						return new Variable(instance);
					}
				})
				.addMethod("length(0)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						// Counts UTF-16 code units, not bytes or code points.
						return new Variable(s.length());
					}
				})
				.addMethod("toNumber(0)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						double d;
						try {
							// Double.parseDouble also accepts forms such as "1e3" (1000.0) and
							// surrounding whitespace; any parse failure returns an empty Variable
							// instead of throwing.
							d = Double.parseDouble(s);
						} catch (Exception e) {
							return new Variable();
						}
						return new Variable(d);
					}
				})
				.addMethod("isNumber(0)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						try {
							// Uses the same parse as toNumber, so isNumber is true exactly when
							// toNumber would return a number.
							Double.parseDouble(s);
						} catch (Exception e) {
							return new Variable(false);
						}
						return new Variable(true);
					}
				})
				.addMethod("substring(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						// The start index is truncated to int, and an index outside the string
						// throws StringIndexOutOfBoundsException.
						return new Variable(new NativeInstance(
								string,
								false,
								s.substring((int) params[0].getNumber())
						));
					}
				})
				.addMethod("substring(2)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						return new Variable(new NativeInstance(
								string,
								false,
								s.substring((int) params[0].getNumber(), (int) params[1].getNumber())
						));
					}
				})
				.addMethod("startsWith(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						// The prefix is the argument's toString text, so a non-string argument is
						// compared by that text.
						return new Variable(s.startsWith(params[0].toString()));
					}
				})
				.addMethod("endsWith(1)", false, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						String s = (String) target;
						return new Variable(s.endsWith(params[0].toString()));
					}
				})
				.build();
	}

	/**
	 * native Pattern
	 */
	public static NativeClass pattern() {
		if (pattern != null) return pattern;
		NativeClassBuilder builder = new NativeClassBuilder("Pattern");
		pattern = builder.readyToBuild();
		return builder
				.addMethod("Pattern(1)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						NativeInstance instance = new NativeInstance(
								pattern,
								true,
								Pattern.compile(params[0].toString()));
						return new Variable(instance);
					}
				})
				.addMethod("Pattern(2)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						NativeInstance instance;
						// Only a second argument greater than 0 turns on case-insensitive
						// matching; 0, negatives and NaN compile the pattern as is.
						if (params[1].getNumber() > 0) {
							instance = new NativeInstance(
									pattern,
									true,
									Pattern.compile(params[0].toString(), Pattern.CASE_INSENSITIVE));
						} else {
							instance = new NativeInstance(
									pattern,
									true,
									Pattern.compile(params[0].toString()));
						}
						return new Variable(instance);
					}
				})
				.addMethod("matcher(1)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						// Calling matcher() here builds the Matcher class on first use, so Pattern
						// does not depend on matcher() having been called before.
						Pattern p = (Pattern) target;
						NativeInstance instance = new NativeInstance(
								matcher(),
								false,
								p.matcher(params[0].toString()));
						return new Variable(instance);
					}
				})
				.build();
	}

	/**
	 * native matcher
	 */
	public static NativeClass matcher() {
		if (matcher != null) return matcher;
		NativeClassBuilder builder = new NativeClassBuilder("Matcher");
		matcher = builder.readyToBuild();
		return builder
				.addMethod("group(0)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						// Java's Matcher throws IllegalStateException from group unless the last
						// find returned true.
						Matcher m = (Matcher) target;
						return new Variable(new NativeInstance(
								string,
								false,
								m.group()));
					}
				})
				.addMethod("group(1)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						// The group index is truncated to int; group 0 is the whole match, and an
						// index past the group count throws IndexOutOfBoundsException.
						Matcher m = (Matcher) target;
						return new Variable(new NativeInstance(
								string,
								false,
								m.group((int) params[0].getNumber())));
					}
				})
				.addMethod("find(0)", true, new NativeMethod.NativeMethodCallback() {
					@Override
					public Variable call(Object target, Variable[] params) {
						Matcher m = (Matcher) target;
						// Each call searches on from the end of the previous match, so looping
						// while find is true visits every match in turn.
						return new Variable(m.find());
					}
				})
				.build();
	}

	/**
	 * @return a new array instance.
	 */
	public static NativeInstance newArrayInstance(Variable[] variables) {
		return new NativeInstance(
				array(),
				false,
				variables
		);
	}

	/**
	 * @return a new string instance.
	 */
	public static NativeInstance newStringInstance(String string) {
		return new NativeInstance(
				string(),
				false,
				string
		);
	}

	/**
	 * @return a new list instance.
	 */
	public static NativeInstance newListInstance(Variable[] variables) {
		// The elements are copied into a new ArrayList, so later changes to the given array do not
		// reach the list.
		ArrayList<Variable> list = new ArrayList<>();
		Collections.addAll(list, variables);
		return new NativeInstance(
				list(),
				false,
				list
		);
	}
}
