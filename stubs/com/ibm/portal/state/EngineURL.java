/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.state;

/**
 * A URL of the portal; its text is the URL.
 */
public class EngineURL {
	private final String url;

	public EngineURL(String url) {
		this.url = url;
	}

	public String toString() {
		return url;
	}
}
