/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.propertybroker.property;

/**
 * A property of the property broker.
 */
public class PropertyController {
	private String namespace;

	private String type;

	private String name;

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
