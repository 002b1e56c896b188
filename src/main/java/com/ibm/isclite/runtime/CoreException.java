package com.ibm.isclite.runtime;

/**
 * A failure of the console runtime.
 */
public class CoreException extends Exception {
	public CoreException(String message) {
		super(message);
	}
}
