/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.jndi;

import java.util.Hashtable;

import javax.naming.Context;

public class Constants {
	/**
	 * The environment of the portal's naming context.
	 */
	public static final Hashtable<String, String> ENV = new Hashtable<String, String>();

	static {
		ENV.put(Context.INITIAL_CONTEXT_FACTORY, PortalContextFactory.class.getName());
	}
}
