package com.ibm.isclite.deploy.helper;

/**
 * Other components depend on the component.
 */
public class FailedDependencyException extends IscDeployCoreException {
	public FailedDependencyException(String message, Throwable cause) {
		super(message, cause);
	}
}
