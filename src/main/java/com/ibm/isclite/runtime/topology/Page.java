package com.ibm.isclite.runtime.topology;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A page of the console: a navigation node, or a transient copy of one with a uid.
 */
public class Page {
	private final NavigationNode node;

	private final String uid;

	private final Page pageReference;

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public Page(NavigationNode node) {
		this(node, null, null);
	}

	private Page(NavigationNode node, String uid, Page pageReference) {
		this.node = node;
		this.uid = uid;
		this.pageReference = pageReference;
	}

	public NavigationNode getNode() {
		return node;
	}

	public String getNavName() {
		return node.getId();
	}

	public String getCompName() {
		return node.getComponent();
	}

	public String getUniqueName() {
		return node.getUniqueName();
	}

	/**
	 * @return pageId;moduleRef, and ;uid for a transient page
	 */
	public String getUniqueID() {
		return getNavName() + ";" + getCompName() + (uid == null ? "" : ";" + uid);
	}

	/**
	 * @return the base page of a transient page, else null
	 */
	public Page getPageReference() {
		return pageReference;
	}

	/**
	 * @return the properties a transient page was opened with
	 */
	public Map<String, String> getProperties() {
		return properties;
	}

	/**
	 * @return a transient copy with the next uid of the session, referring back to this page
	 */
	public Page cloneBasePage(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		Integer uid = (Integer) session.getAttribute("ISC.lastUid");
		uid = uid == null ? 1 : uid + 1;
		session.setAttribute("ISC.lastUid", uid);
		return new Page(node, uid.toString(), this);
	}
}
