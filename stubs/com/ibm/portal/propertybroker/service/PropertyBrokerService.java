/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.service;

import com.ibm.portal.propertybroker.property.PropertyController;
import com.ibm.portal.propertybroker.property.PropertyValue;

import javax.portlet.PortletRequest;

/**
 * The property broker, which also creates the properties.
 */
public class PropertyBrokerService implements PropertyFactory {
	public PropertyController createProperty(PortletRequest request) {
		return new PropertyController();
	}

	public PropertyValue createPropertyValue(PropertyController property, Object value) {
		return new PropertyValue(property, value);
	}
}
