/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal;

/**
 * Identifies a portal resource by its name.
 */
public class ObjectID {
	private final String name;

	public ObjectID(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
