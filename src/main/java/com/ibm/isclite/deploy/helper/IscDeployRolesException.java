package com.ibm.isclite.deploy.helper;

/**
 * The roles of the component cannot be deployed.
 */
public class IscDeployRolesException extends IscDeployCoreException {
	public IscDeployRolesException(String message, Throwable cause) {
		super(message, cause);
	}
}
