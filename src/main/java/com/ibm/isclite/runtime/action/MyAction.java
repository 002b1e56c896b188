package com.ibm.isclite.runtime.action;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.Action;

/**
 * The base of the console's actions.
 */
public abstract class MyAction extends Action {
	/**
	 * @return false when a request parameter value holds '&lt;' or '&gt;'
	 */
	protected boolean isActionValid(HttpServletRequest request) {
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			for (String value : request.getParameterValues((String) names.nextElement())) {
				if (value.indexOf('<') >= 0 || value.indexOf('>') >= 0) {
					return false;
				}
			}
		}
		return true;
	}
}
