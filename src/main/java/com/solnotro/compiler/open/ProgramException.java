/*
 * Checked exception carrying the message for script parse and run errors.
 */
package com.solnotro.compiler.open;

public class ProgramException extends Exception {
	public ProgramException(String detailMessage) {
		super(detailMessage);
	}
}
