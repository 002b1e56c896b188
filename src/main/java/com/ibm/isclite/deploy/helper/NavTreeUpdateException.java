package com.ibm.isclite.deploy.helper;

/**
 * The navigation cannot be read or written.
 */
public class NavTreeUpdateException extends IscDeployCoreException {
	public NavTreeUpdateException(String message, Throwable cause) {
		super(message, cause);
	}
}
