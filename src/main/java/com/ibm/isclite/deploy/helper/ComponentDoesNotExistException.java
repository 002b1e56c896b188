package com.ibm.isclite.deploy.helper;

/**
 * The component is not deployed.
 */
public class ComponentDoesNotExistException extends IscDeployCoreException {
	public ComponentDoesNotExistException(String message, Throwable cause) {
		super(message, cause);
	}
}
