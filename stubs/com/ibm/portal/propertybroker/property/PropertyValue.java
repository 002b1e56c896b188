/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.property;

/**
 * A value of a property.
 */
public class PropertyValue {
	private final PropertyController property;

	private final Object value;

	public PropertyValue(PropertyController property, Object value) {
		this.property = property;
		this.value = value;
	}

	public PropertyController getProperty() {
		return property;
	}

	public Object getValue() {
		return value;
	}
}
