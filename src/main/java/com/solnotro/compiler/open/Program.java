/*
 * Parses a script into classes and runs it. The constructor reads words, always imports Array and
 * String, then takes each "class" definition as a CommonClass, with the first one becoming the
 * program class, and each "import Name;" from the shared library. importClass puts a static
 * instance of each class into the root table and recursively imports the library classes a script
 * class lists. run() executes static initializers in import order, then calls static main() with
 * the program class's table and static instance pushed. Runnables use the table and instance
 * stacks to find their current scope.
 */
package com.solnotro.compiler.open;

import com.solnotro.compiler.bean.Instance;
import com.solnotro.compiler.bean.Method;
import com.solnotro.compiler.bean.Runnable;
import com.solnotro.compiler.bean.SClass;
import com.solnotro.compiler.lexical.Word;
import com.solnotro.compiler.lexical.WordReader;
import com.solnotro.compiler.store.variable.Variable;
import com.solnotro.compiler.store.variable.VariableTable;
import com.solnotro.compiler.syntax.sclass.CommonClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class Program {
	/**
	 * Static and shared by every Program, so classes added through addClassToLib can be imported
	 * by any program built afterwards.
	 */
	private static HashMap<String, SClass> classLib = new HashMap<>();

	static {
		classLib.put(ClassStore.array().getName(), ClassStore.array());
		classLib.put(ClassStore.string().getName(), ClassStore.string());
		classLib.put(ClassStore.list().getName(), ClassStore.list());
		classLib.put(ClassStore.pattern().getName(), ClassStore.pattern());
		classLib.put(ClassStore.matcher().getName(), ClassStore.matcher());
	}

	public boolean stop = false;
	private VariableTable rootTable = new VariableTable(null);
	private Stack<VariableTable> tableStack = new Stack<>();
	private Stack<Instance> instanceStack = new Stack<>();
	private ArrayList<SClass> importClassList = new ArrayList<>();
	private CommonClass programClass = null;

	public Program(String script) throws Exception {
		Word headWord = new WordReader(script).read().right;
		importClass(ClassStore.array());
		importClass(ClassStore.string());
		while (headWord != null) {
			switch (headWord.getWordString()) {
				case "class":
					CommonClass commonClass = new CommonClass(headWord);
					importClass(commonClass);
					// Parsing resumes at the word after the class's last word.
					headWord = commonClass.getFinalWord().right;
					if (programClass == null) {
						programClass = commonClass;
					}
					break;
				case "import":
					headWord = headWord.right;
					if (headWord == null) {
						throw new ProgramException("Unexpected token.");
					}
					// An import followed directly by ";" is rejected before the library lookup.
					if (headWord.getWordString().equals(";")) {
						throw new ProgramException("missing class name after 'import'.");
					}
					SClass s = classLib.get(headWord.getWordString());
					if (s == null) {
						throw new ProgramException("cannot import class '" + headWord.getWordString() + "'.");
					}
					importClass(s);
					headWord = headWord.right;
					if (headWord == null || !headWord.getWordString().equals(";")) {
						throw new ProgramException("missing ';' after 'import'.");
					}
					headWord = headWord.right;
					break;
				default:
					throw new ProgramException("Unexpected token.");
			}
		}
		if (programClass == null) {
			throw new ProgramException("missing 'class'.");
		}
	}

	public Method findConstructionMethod(String cons) {
		// For "List(0)" the name is "List"; a method is found only if a class of that name is
		// imported and has that exact key.
		String name = cons.substring(0, cons.indexOf("("));
		for (SClass c : importClassList) {
			if (c.getName().equals(name) && c.getMethod(cons) != null) {
				return c.getMethod(cons);
			}
		}
		return null;
	}

	public VariableTable getRunningTable() {
		return tableStack.empty() ? null : tableStack.peek();
	}

	public boolean isStop() {
		return stop;
	}

	public Instance getRunningInstance() {
		return instanceStack.empty() ? null : instanceStack.peek();
	}

	public void pushInstance(Instance instance) {
		instanceStack.push(instance);
	}

	public void popInstance() {
		instanceStack.pop();
	}

	public void pushTable(VariableTable table) {
		tableStack.push(table);
	}

	public void popTable() {
		tableStack.pop();
	}

	public void runInTable(ArrayList<Runnable> runnableIterator, VariableTable table) throws Exception {
		tableStack.push(table);
		for (Runnable r : runnableIterator) {
			r.run(this);
		}
		tableStack.pop();
	}

	public void run() throws Exception {
		stop = false;
		for (SClass c : importClassList) {
			// The exact class check limits this to script classes; native classes get no static
			// initializer run.
			if (c.getClass() == CommonClass.class) {
				runInTable(((CommonClass) c).getStaticInitRunnable(),
						rootTable.getVariable(c.getName()).getInstance().getTable());
			}
		}
		// Both pushes stay in place while main runs, so code in main sees the program class's
		// static table and instance.
		tableStack.push(rootTable.getVariable(programClass.getName()).getInstance().getTable());
		instanceStack.push(rootTable.getVariable(programClass.getName()).getInstance());
		Method main = programClass.getMethod("main(0)");
		// main must take no arguments, which is the "(0)" in the key, and must be static.
		if (main == null || !main.isStatic()) {
			throw new ProgramException("missing function static 'main()'");
		}
		main.run(this, null);
		// stop is set only when main returns normally; an exception leaves it false.
		stop = true;
	}

	public void importClass(SClass sClass) throws ProgramException {
		for (SClass s : importClassList) {
			// Imports are matched by name, so repeats are skipped, and cyclic imports between
			// script classes end here.
			if (s.getName().equals(sClass.getName())) {
				return;
			}
		}
		rootTable.put(sClass.getName(), new Variable(sClass.newStaticInstance(rootTable)));
		// The class is listed before its own imports are processed, which is what lets the
		// duplicate check above stop cycles.
		importClassList.add(sClass);
		if (sClass.getClass() == CommonClass.class) {
			CommonClass commonClass = (CommonClass) sClass;
			for (String name : commonClass.getImportClass()) {
				SClass s = classLib.get(name);
				if (s == null) {
					throw new ProgramException("cannot import class '" + name + "'.");
				}
				importClass(s);
			}
		}
	}
	
	public Instance getStaticInstance() {
		return getClassStaticInstance(programClass.getName());
	}

	public Instance getClassStaticInstance(String name) {
		return rootTable.getVariable(name).getInstance();
	}
	
	public static void addClassToLib(SClass sClass) throws Exception {
		classLib.put(sClass.getName(), sClass);
	}
	
	/**
	 * Library classes become import lines, followed by the text of the program class and then of
	 * each other script class in import order, so the program class stays the first class.
	 */
	public String getFullScript() {
		StringBuilder builder = new StringBuilder();
		for (SClass sClass : importClassList) {
			if (!(sClass instanceof CommonClass)) {
				builder.append("import ");
				builder.append(sClass.getName());
				builder.append(";\n");
			}
		}
		builder.append(programClass.getClassScript());
		builder.append("\n");
		for (SClass sClass : importClassList) {
			if (sClass instanceof CommonClass && sClass != programClass) {
				builder.append(((CommonClass) sClass).getClassScript());
				builder.append("\n");
			}
		}
		return builder.toString();
	}
}
