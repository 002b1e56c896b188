/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.service;

public class CreateFailedException extends Exception {
	public CreateFailedException(String message) {
		super(message);
	}
}
