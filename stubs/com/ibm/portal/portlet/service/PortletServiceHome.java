/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.portlet.service;

/**
 * Hands out a portlet service.
 */
public class PortletServiceHome {
	private final Object service;

	public PortletServiceHome(Object service) {
		this.service = service;
	}

	/**
	 * @throws PortletServiceUnavailableException when the service is not of the given type
	 */
	public Object getPortletService(Class<?> type) throws PortletServiceUnavailableException {
		if (!type.isInstance(service)) {
			throw new PortletServiceUnavailableException(type.getName());
		}
		return service;
	}
}
