/*
 * Copies the attributes of one node element into fields that never change. TopologyService builds
 * one of these for each node to test its look-ups, and wraps a match in a Page.
 */
package com.ibm.isclite.runtime.topology;

import org.w3c.dom.Element;

/**
 * A page of the navigation: a node element of repository/navigation.xml.
 */
public class NavigationNode {
	private final String id;

	private final String component;

	private final String uniqueName;

	private final String contextRoot;

	private final int taskType;

	private final boolean hidden;

	public NavigationNode(Element node) {
		id = node.getAttribute("id");
		component = node.getAttribute("component");
		uniqueName = node.getAttribute("uniqueName");
		contextRoot = node.getAttribute("context");
		// A missing or non-numeric taskType makes the constructor throw NumberFormatException.
		taskType = Integer.parseInt(node.getAttribute("taskType"));
		// Only the text true, in any case, marks a page hidden; an absent or any other value
		// leaves it visible.
		hidden = Boolean.parseBoolean(node.getAttribute("hidden"));
	}

	public String getId() {
		return id;
	}

	public String getComponent() {
		return component;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	public int getTaskType() {
		return taskType;
	}

	public boolean isHidden() {
		return hidden;
	}
}
