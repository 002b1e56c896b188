package com.ibm.isclite.common.util;

import javax.servlet.http.HttpServletRequest;

public class SessionUtil {
	/**
	 * @return true when the request has a session
	 */
	public static boolean isSessionValid(HttpServletRequest request) {
		return request.getSession(false) != null;
	}
}
