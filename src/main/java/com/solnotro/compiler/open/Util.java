package com.solnotro.compiler.open;

import com.solnotro.compiler.syntax.sclass.CommonClass;

public class Util {
	/**
	 * check script.
	 * @param script to check
	 * @return the class name of script
	 * @exception Exception a ProgramException for script errors, otherwise a generic "Unknown error."
	 */
	public static String checkClassScript(String script) throws Exception {
		try {
			CommonClass commonClass = CommonClass.create(script);
			return commonClass.getName();
		} catch (Exception e) {
			// The trace is printed before either kind of exception is rethrown.
			e.printStackTrace();
			// An exact class match, so subclasses of ProgramException are also reported as
			// "Unknown error."
			if (e.getClass() == ProgramException.class) {
				throw e;
			} else {
				throw new Exception("Unknown error.");
			}
		}
	}
}
