package com.ibm.isclite.deploy.helper;

/**
 * The registry of deployed components cannot be read or written.
 */
public class ComponentRegistryException extends IscDeployCoreException {
	public ComponentRegistryException(String message, Throwable cause) {
		super(message, cause);
	}
}
