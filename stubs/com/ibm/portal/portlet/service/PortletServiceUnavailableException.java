/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.portlet.service;

public class PortletServiceUnavailableException extends Exception {
	public PortletServiceUnavailableException(String message) {
		super(message);
	}
}
