package com.ibm.isclite.common.util;

import com.ibm.isclite.runtime.topology.Page;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContextUtil {
	/**
	 * Gives the view, as the request attribute contextRoot, the context root of the page's
	 * component.
	 */
	public static void checkPageContext(Page page, HttpServletRequest request,
			HttpServletResponse response) {
		request.setAttribute("contextRoot", page.getNode().getContextRoot());
	}
}
