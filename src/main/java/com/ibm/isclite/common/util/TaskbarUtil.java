package com.ibm.isclite.common.util;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The taskbar of a session: the page map (unique id to page), the open pages and the
 * breadcrumb stack of the pages shown, kept in the session.
 */
public class TaskbarUtil {
	/**
	 * The unique id of the console's home page.
	 */
	public static final String HOME_PAGE = "com.ibm.isclite.welcomeportlet.layoutElement.A;com.ibm.isclite.ISCAdminPortlet";

	@SuppressWarnings("unchecked")
	private static <T> T attribute(HttpSession session, String name, T empty) {
		if (session.getAttribute(name) == null) {
			session.setAttribute(name, empty);
		}
		return (T) session.getAttribute(name);
	}

	private static Map<String, Page> pageMap(HttpSession session) {
		return attribute(session, "ISC.pageMap", new HashMap<String, Page>());
	}

	private static LinkedList<String> breadCrumbStack(HttpSession session) {
		return attribute(session, "ISC.breadCrumbStack", new LinkedList<String>());
	}

	/**
	 * @return the unique ids of the open pages
	 */
	public static List<String> getPageList(HttpServletRequest request) {
		return attribute(request.getSession(false), "ISC.pageList", new ArrayList<String>());
	}

	public static Page getPageObject(HttpServletRequest request, String uniqueID) {
		return getPageObject(request.getSession(false), uniqueID);
	}

	/**
	 * Looks the page up in the page map; a pageId;moduleRef id that is not there is built from
	 * the topology.
	 * 
	 * @return null for an unknown page
	 */
	public static Page getPageObject(HttpSession session, String uniqueID) {
		Page page = pageMap(session).get(uniqueID);
		String[] ids = uniqueID.split(";");
		if (page == null && ids.length == 2) {
			try {
				page = ((TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE))
						.getPage(ids[0], ids[1]);
			} catch (CoreException e) {
				throw new IllegalStateException(e);
			}
		}
		return page;
	}

	/**
	 * @return the page on top of the breadcrumb stack, else the home page
	 */
	public static String getCurrentPage(HttpServletRequest request) {
		LinkedList<String> stack = breadCrumbStack(request.getSession(false));
		return stack.isEmpty() ? HOME_PAGE : stack.getFirst();
	}

	public static void updatePageList(HttpServletRequest request, String uniqueID) {
		List<String> pages = getPageList(request);
		if (!pages.contains(uniqueID)) {
			pages.add(uniqueID);
		}
	}

	/**
	 * Puts the page on top of the breadcrumb stack.
	 */
	public static void updateBreadCrumbStack(HttpServletRequest request, String uniqueID) {
		LinkedList<String> stack = breadCrumbStack(request.getSession(false));
		stack.remove(uniqueID);
		stack.addFirst(uniqueID);
	}

	public static void updatePageMap(HttpServletRequest request, String uniqueID, Page page) {
		updatePageMap(request.getSession(false), uniqueID, page);
	}

	public static void updatePageMap(HttpSession session, String uniqueID, Page page) {
		pageMap(session).put(uniqueID, page);
	}

	/**
	 * Takes the page out of the open pages, the breadcrumb stack and the page map.
	 * 
	 * @return the page to show next: the current page after the close
	 */
	public static String closePage(HttpServletRequest request, HttpServletResponse response,
			String uniqueID) {
		getPageList(request).remove(uniqueID);
		breadCrumbStack(request.getSession(false)).remove(uniqueID);
		pageMap(request.getSession(false)).remove(uniqueID);
		return getCurrentPage(request);
	}
}
