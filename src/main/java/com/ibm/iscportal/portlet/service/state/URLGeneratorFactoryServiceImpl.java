package com.ibm.iscportal.portlet.service.state;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.portal.ObjectID;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.state.EngineURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpSession;

/**
 * Gives the URLs of the console's pages.
 */
public class URLGeneratorFactoryServiceImpl implements URLGeneratorFactoryService {
	public URLGenerator getURLGenerator(HttpSession session) {
		return new URLGenerator(session.getServletContext().getContextPath());
	}

	/**
	 * The URLs of the console's action in one web application.
	 */
	public static class URLGenerator {
		private final String contextPath;

		URLGenerator(String contextPath) {
			this.contextPath = contextPath;
		}

		/**
		 * @param page the unique id (pageId;moduleRef;uid) of a transient page
		 * @return the URL of the console action that shows the page
		 */
		public EngineURL createPageURL(ObjectID page) throws UnsupportedEncodingException {
			String[] ids = page.getName().split(";");
			return new EngineURL(contextPath + "/TaskBarAction.do?" + Constants.REQUESTED_PAGEID
					+ "=" + URLEncoder.encode(ids[0], "UTF-8") + "&" + Constants.REQUESTED_MODREF
					+ "=" + URLEncoder.encode(ids[1], "UTF-8") + "&" + ConstantsExt.REQUESTED_UID
					+ "=" + URLEncoder.encode(ids[2], "UTF-8"));
		}
	}
}
