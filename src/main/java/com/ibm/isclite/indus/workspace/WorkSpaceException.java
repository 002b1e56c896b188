package com.ibm.isclite.indus.workspace;

/**
 * A workspace file cannot be extracted or committed.
 */
public class WorkSpaceException extends Exception {
	public WorkSpaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
