/*
 * Stand-in for the portal server's naming, which no package registry serves.
 */
package com.ibm.portal.jndi;

import com.ibm.portal.ObjectID;
import com.ibm.portal.portlet.service.PortletServiceHome;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Gives a context that answers two lookups: portal:uniquename/&lt;name&gt; with the ObjectID of
 * that name, and portletservice/&lt;service interface&gt; with a home of a new instance of the
 * class that the environment names under that key (jndi.properties).
 */
public class PortalContextFactory implements InitialContextFactory {
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(PortalContextFactory.class.getClassLoader(),
				new Class[] { Context.class }, (proxy, method, args) -> {
					if (method.getName().equals("close")) {
						return null;
					}
					if (!method.getName().equals("lookup")) {
						throw new OperationNotSupportedException(method.getName());
					}
					Name name = args[0] instanceof Name ? (Name) args[0] : new CompositeName(
							(String) args[0]);
					if (name.size() == 2 && name.get(0).equals("portal:uniquename")) {
						return new ObjectID(name.get(1));
					}
					Object service = environment.get(name.toString());
					if (name.get(0).equals("portletservice") && service != null) {
						return new PortletServiceHome(Class.forName(service.toString())
								.getConstructor().newInstance());
					}
					throw new NameNotFoundException(name.toString());
				});
	}
}
