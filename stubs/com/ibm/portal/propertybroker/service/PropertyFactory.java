/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.service;

import com.ibm.portal.propertybroker.property.PropertyController;
import com.ibm.portal.propertybroker.property.PropertyValue;

import javax.portlet.PortletRequest;

/**
 * Creates properties and their values.
 */
public interface PropertyFactory {
	PropertyController createProperty(PortletRequest request) throws CreateFailedException;

	PropertyValue createPropertyValue(PropertyController property, Object value)
			throws AccessFailedException;
}
