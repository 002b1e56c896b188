package com.ibm.isclite.deploy.helper;

/**
 * The component is already deployed.
 */
public class ComponentAlreadyExistsException extends IscDeployCoreException {
	public ComponentAlreadyExistsException(String message, Throwable cause) {
		super(message, cause);
	}
}
