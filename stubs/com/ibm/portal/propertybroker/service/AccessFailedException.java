/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.service;

public class AccessFailedException extends Exception {
	public AccessFailedException(String message) {
		super(message);
	}
}
