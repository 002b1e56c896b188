package com.ibm.isclite.deploy.helper;

/**
 * A failure while deploying or removing a console component.
 */
public class IscDeployCoreException extends Exception {
	public IscDeployCoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
