/*
 * Handles one console taskbar request and picks the Struts forward that renders it. It checks the
 * session and the action first, then takes the first matching request parameter: a taskbar
 * refresh, a page tab, a redirect target or a dynamic UI page launch. Otherwise it closes or opens
 * pages and resolves a page identity of the form pageId;moduleRef[;uid]. loadPage then stores that
 * page in the session as layoutBean and records the navigation context in the topology service.
 * The dynamic UI services are static and are looked up from JNDI the first time openPage finds the
 * dynamic UI manager factory unset.
 */
package com.ibm.isclite.runtime.action;

import com.ibm.isclite.common.util.ContextUtil;
import com.ibm.isclite.common.util.SessionUtil;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.datastore.DatastoreException;
import com.ibm.isclite.platform.ProductInfoImpl;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.iscportal.portlet.service.dynamicui.DynamicUIManagerFactoryServiceImpl;
import com.ibm.iscportal.portlet.service.state.URLGeneratorFactoryServiceImpl;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.propertybroker.property.PropertyController;
import com.ibm.portal.propertybroker.property.PropertyValue;
import com.ibm.portal.propertybroker.service.AccessFailedException;
import com.ibm.portal.propertybroker.service.CreateFailedException;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.portal.propertybroker.service.PropertyFactory;
import com.ibm.portal.state.EngineURL;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/*
 * An action that sets up the information required to display the page.
 */
public final class TaskBarAction extends MyAction {

	/**
	 * Source class name passed to every logp, entering and exiting call.
	 */
	private static String CLASSNAME = "TaskBarAction";
	private static Logger logger = Logger
			.getLogger(TaskBarAction.class.getName());
	/**
	 * Set, together with the next two fields, by initializeDynamicUIServices and shared by every
	 * request that reaches openPage.
	 */
	private static DynamicUIManagerFactoryService dynamicUIManagerFactoryService = null;
	private static PropertyFactory propertyFactoryService = null;
	private static URLGeneratorFactoryService urlGeneratorFactoryService = null;
	/**
	 * Extension point name passed to getDynamicUICtrl when a page is added dynamically.
	 */
	private static String extPoint = "isc.tasklaunch";
	/**
	 * Fetched again from ServiceManager on every loadPage call rather than cached.
	 */
	private static TopologyService topService;

	/**
	 * Processes the request and renders the application view.
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws CoreException {
		final String methodName = "execute";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, methodName);
		}
		// Stays null on the redirect paths; returning a null forward tells Struts that the
		// response is already complete.
		ActionForward ret = null;
		if (!SessionUtil.isSessionValid(request)) {
			return mapping.findForward("sessioninvalid");
		}
		// A rejected action goes to the console error forward, with XSS_FAILURE stored as the
		// aggregation error for that page to show.
		if (!isActionValid(request)) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.logp(Level.WARNING, CLASSNAME, methodName,
						"Ignoring request:" + request.getRequestURI());
			}

			ActionForward afError = mapping
					.findForward(Constants.ConsoleError);
			HttpSession session = request.getSession();
			session.setAttribute(Constants.AggregationError, "XSS_FAILURE");
			return (afError);
		}
		String pageId = null;
		String moduleRef = null;
		String uid = null;
		String layoutElementId = null;
		ActionForward af = null;

		// Returns the existing session only, without creating one. The branches below store their
		// state in it.
		HttpSession session = request.getSession(false);

		// A refresh only re-renders the taskbar and ignores every other parameter.
		if (request.getParameter("ISC.taskbarRefresh") != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName,
						"Refreshing the taskbar");
			}
			af = mapping.findForward("update");
			return af;
		}

		// Stores the tab the page tab strip should start from; the update forward renders it.
		String tabId = request.getParameter("ISC.pgTab");
		if (tabId != null) {
			session.setAttribute("ISC.pgTab", tabId);
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName,
						"Show page tabs starting with" + tabId);
			}
			return (mapping.findForward("update"));
		}

		// Redirects only to locations isRelativeLocation accepts and that contain neither raw CR
		// or LF nor the sequences %0d or %0a. A rejected value returns a null forward with nothing
		// written to the response.
		String pageAction = request.getParameter("PageAction");
		if (pageAction != null) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName, "pageAction="
						+ pageAction);
			}

			try {
				if (!isRelativeLocation(pageAction)) {
					// absolute URLs are not redirected to
					return ret;
				}
				if ((pageAction.contains("\r")) || (pageAction.contains("\n"))
						|| (pageAction.contains("%0d"))
						|| (pageAction.contains("%0a"))) {
					if (logger.isLoggable(Level.FINE)) {
						logger.logp(Level.FINE, CLASSNAME, methodName,
								"invalid parameter value for pageAction"); 
					}
					return ret;
				}
				response.sendRedirect(pageAction);
				return ret;
			} catch (IOException e) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.logp(Level.WARNING, CLASSNAME, methodName,
							"IOException while rendering" + pageAction
									+ e);
				}

				// Error handling
				af = mapping.findForward(Constants.ConsoleError);
				session.setAttribute(Constants.AggregationError,
						Constants.PORTLET_INVOCATION_FAILURE);
				return af;
			}
		}

		String uniqueID = null;

		// Closes the page. If it has a page reference, closes the referenced page as well, and
		// uniqueID ends as the page TaskbarUtil picks to show after the last close. An unknown id
		// closes nothing and keeps the current page.
		String pageIdToClose = request.getParameter("ISC.closePage");
		if (pageIdToClose != null) {
			Page pageToClose = TaskbarUtil.getPageObject(request, pageIdToClose);
			if (pageToClose != null) {
				Page selectedPage = pageToClose.getPageReference();
				uniqueID = closePage(pageIdToClose, request, response);
				if (selectedPage != null) {
					uniqueID = closePage(selectedPage.getUniqueID(), request,
							response);
				}
			} else {
				uniqueID = TaskbarUtil.getCurrentPage(request);
			}

		}
		// Runs after any close, so an opened transient page replaces the page chosen by the close.
		String pageIdToOpen = request.getParameter("ISC.newPage");
		if (pageIdToOpen != null) {
			uniqueID = openNewPage(pageIdToOpen, request);
		}

		// These explicit identifiers are used only when uniqueID is still null; a resolved
		// uniqueID is re-tokenized below and overwrites some of them.
		pageId = request.getParameter(Constants.REQUESTED_PAGEID);
		uid = request.getParameter(ConstantsExt.REQUESTED_UID);
		moduleRef = request.getParameter(Constants.REQUESTED_MODREF);
		layoutElementId = request.getParameter(Constants.REQUESTED_LAYOUTID);
		// open a page through the dynamic UI manager
		String dynamicPageAction = request.getParameter("ISC.openPageDynamicUI");
		if (dynamicPageAction != null) {
			String dynamicUIPageLaunchurl = openPage(request, response, pageId);

			if (dynamicUIPageLaunchurl != null) {
				try {
					response.sendRedirect(dynamicUIPageLaunchurl);
					return ret;
				} catch (IOException e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.logp(Level.WARNING, CLASSNAME, methodName,
								"IOException while rendering a page "
										+ e);
					}
					session.setAttribute(Constants.AggregationError,
							Constants.PORTLET_INVOCATION_FAILURE);
				}
			} else {
				if (logger.isLoggable(Level.SEVERE)) {
					logger.logp(Level.SEVERE, CLASSNAME, methodName, "Error launching dynamic Page '"
							+ pageId + "'.");
				}
				af = mapping.findForward(Constants.ConsoleError);
				session.setAttribute(Constants.AggregationError,
						Constants.PORTLET_INVOCATION_FAILURE);
				return af;
			}
		}

		// With nothing naming a page, the request redisplays the current taskbar page.
		if ((pageId == null) && (uid == null) && (moduleRef == null) && (layoutElementId == null) && (uniqueID == null)) {
			uniqueID = TaskbarUtil.getCurrentPage(request);
		}

		// Only a page in the open page list, the home page or the manage open pages page is
		// loaded; any other id just re-renders the taskbar.
		if (uniqueID != null) {
			List<String> pages = TaskbarUtil.getPageList(request);
			if (pages.contains(uniqueID) || uniqueID.equals(TaskbarUtil.HOME_PAGE)
					|| uniqueID
							.equals("com.ibm.isclite.portlet.manageopenpages.page;com.ibm.isclite.ISCAdminPortlets")) {
				// Splits on ';'. For the home page the tokens are layoutElementId;moduleRef, so it
				// loads as a hidden page. Any other page is pageId;moduleRef[;uid], so "p1;modA;3"
				// gives pageId p1, moduleRef modA and uid 3.
				StringTokenizer tokens = new StringTokenizer(uniqueID, ";");

				if (uniqueID.equals(TaskbarUtil.HOME_PAGE)) { // Home page
					pageId = null;
					layoutElementId = tokens.nextToken();
					moduleRef = tokens.nextToken();

				} else {
					pageId = tokens.nextToken();
					moduleRef = tokens.nextToken();
					if (tokens.countTokens() > 0) {
						uid = tokens.nextToken();
					}
				}
			} else {
				return mapping.findForward("update");
			}
		}

		// The result is "success", the console error forward, or null when neither a page id nor a
		// layout element id remains.
		String state = loadPage(layoutElementId, pageId, moduleRef, uid,
				request, response);
		ret = mapping.findForward(state);

		return ret;
	}

	/**
	 * Loads a navigation page when pageId is set and a hidden page when wpageId is set. When both
	 * are set, the hidden page runs second and replaces layoutBean and the navigation context.
	 * Returns the forward name, or null if neither id is set.
	 */
	private static String loadPage(String wpageId, String pageId,
			String moduleRef, String uid, HttpServletRequest request, HttpServletResponse response) {
		final String methodName = "loadPage";

		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, methodName);
		}

		String state = null;

		// Unless the request carries "dwp", the welcome page is replaced by
		// the one that was computed earlier and kept in the session.
		ProductInfoImpl prodInfoImpl = new ProductInfoImpl();
		int platformConst = prodInfoImpl.getPlatform();
		// If the computed welcome attributes are absent from the session, wpageId becomes null and
		// the hidden page step below is skipped.
		if (platformConst == 1) {
			if (wpageId != null && !"".equalsIgnoreCase(wpageId) && moduleRef != null && !"".equalsIgnoreCase(moduleRef)) {
				if (wpageId
						.equalsIgnoreCase("com.ibm.isclite.welcomeportlet.layoutElement.A")
						&& moduleRef.equalsIgnoreCase("com.ibm.isclite.ISCAdminPortlet")
						&& request.getParameter("dwp") == null) {
					wpageId = (String) request.getSession().getAttribute("isc.computed.welcome.wpageid");
					moduleRef = (String) request.getSession().getAttribute("isc.computed.welcome.moduleRef");
				}
			}
		}

		if (logger.isLoggable(Level.FINE)) {
			StringBuffer sb = new StringBuffer();
			sb.append("wpageid=");
			sb.append(wpageId);
			sb.append(" pageid=");
			sb.append(pageId);
			sb.append(" moduleRef=");
			sb.append(moduleRef);
			sb.append(" uid=");
			sb.append(uid);
			logger.logp(Level.FINE, CLASSNAME, methodName, sb.toString());
		}

		HttpSession session = request.getSession(false);

		// Without the topology service no page can be registered, so the request ends on the
		// console error forward with PAGE_LAYOUT_FAILURE.
		try {
			topService = (TopologyService) ServiceManager
					.getService(Constants.TOPOLOGY_SERVICE);
		} catch (CoreException e) {

			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"Exception while getting Topology Service", e);
			}
			state = Constants.ConsoleError;
			session.setAttribute(Constants.AggregationError,
					Constants.PAGE_LAYOUT_FAILURE);
			return state;
		}

		// Keep the current pageid and moduleRef in session
		session.setAttribute(Constants.CURRENT_PAGEID, pageId);
		session.setAttribute(Constants.CURRENT_MODREF, moduleRef);

		// Builds the page map key: pageId "p1", moduleRef "m" and uid "2" give "p1;m;2".
		String uniquePageName = pageId + ";" + moduleRef;

		if (uid != null) {
			uniquePageName = uniquePageName + ";" + uid;
		}

		Page layoutElement = null;
		if (pageId != null) {
			layoutElement = TaskbarUtil.getPageObject(request, uniquePageName);

			// An unknown key falls back to the current page, and pageId and moduleRef are taken
			// from that page so the navigation context below matches it.
			if (layoutElement == null) {
				uniquePageName = TaskbarUtil.getCurrentPage(request);
				layoutElement =  TaskbarUtil.getPageObject(request, uniquePageName);
				pageId = layoutElement.getNavName();
				moduleRef = layoutElement.getCompName();
			}

			// Pages with no node, or whose node has task type 2, are rendered but not added to the
			// open page list or the breadcrumb stack.
			if (layoutElement.getNode() != null
					&& (layoutElement.getNode().getTaskType() != 2)) {
				TaskbarUtil.updatePageList(request, uniquePageName);
				TaskbarUtil.updateBreadCrumbStack(request, uniquePageName);
			}
			uniquePageName = layoutElement.getUniqueName();
			// Navigation context format is moduleRef-SPSVS-pageId-SPSVS-uniqueName, keyed in the
			// topology service by session id.
			String navContext = moduleRef + "-SPSVS-" + pageId + "-SPSVS-"
					+ uniquePageName;

			topService.setCurrentModuleNavAndPgRef(session.getId(), navContext,
					layoutElement);
			session.setAttribute("layoutBean", layoutElement);
			ContextUtil.checkPageContext(layoutElement, request, response);

			state = "success";
		}

		// When uid is set, no hidden page lookup happens. layoutElement keeps whatever the
		// navigation step set, and if that is null the request ends on the console error forward.
		if (wpageId != null) {
			try {
				if (uid == null) {
					// Check for the bean existence for a given WP Page Id.
					layoutElement = topService.getHiddenPage(moduleRef,
							wpageId, session.getId());
				} else {
					logger.logp(Level.SEVERE, CLASSNAME, methodName,
							"Dont support hidden transient pages");
				}
			} catch (DatastoreException e) {

				state = Constants.ConsoleError;
				session.setAttribute(Constants.AggregationError,
						Constants.PAGE_LAYOUT_FAILURE);
				if (logger.isLoggable(Level.SEVERE)) {
					logger.logp(Level.SEVERE, CLASSNAME, methodName,
							"Exception while getting layout element", e);
				}
				return state;
			}
			if (layoutElement == null) {
				session.setAttribute(Constants.AggregationError,
						Constants.PAGE_LAYOUT_FAILURE);
				return Constants.ConsoleError;
			}

			// Hidden pages are stored in the page map under wpageId;moduleRef, without a uid.
			uniquePageName = wpageId + ";" + moduleRef;

			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName,
						"hidden page to be rendered:" + uniquePageName);
			}

			TaskbarUtil.updatePageMap(request, uniquePageName, layoutElement);
			session.setAttribute("layoutBean", layoutElement);

			uniquePageName = layoutElement.getUniqueName();
			// Uses the hidden page marker where a navigation page would put its pageId.
			String navContext = moduleRef + "-SPSVS-"
					+ Constants.isclite_hidden_page + "-SPSVS-"
					+ uniquePageName;

			topService.setCurrentModuleNavAndPgRef(session.getId(), navContext,
					layoutElement);
			state = "success";
		}

		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, methodName);
		}

		return state;
	}

	private static boolean isRelativeLocation(String location) {
		for (int i = 0; i < location.length(); i++) {
			char c = location.charAt(i);
			if (c == '\\' || c < 0x20 || c == 0x7f) {
				return false;
			}
			if (c == '/' || c == '?' || c == '#') {
				break;
			}
			if (c == ':') {
				// a scheme is present
				return false;
			}
		}
		for (int i = 0; i < location.length(); i++) {
			char c = location.charAt(i);
			if (c == '\\' || c < 0x20 || c == 0x7f) {
				return false;
			}
		}
		return !location.startsWith("//");
	}

	/**
	 * Clones the base page into a new transient page, registers the clone in the session page map
	 * and the open page list, and returns its unique id. An unknown base page creates nothing and
	 * returns the current page.
	 */
	private static String openNewPage(String pageUniqueID, HttpServletRequest request) {
		final String methodName = "openNewPage";
		Page baseLayoutElement = null;
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, methodName);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASSNAME, methodName, "Opening new transient page for base page:"
							+ pageUniqueID);
		}
		HttpSession session = request.getSession(false);
		baseLayoutElement = TaskbarUtil.getPageObject(session, pageUniqueID);
		if (baseLayoutElement == null) {
			
			return TaskbarUtil.getCurrentPage(request);
		}
		Page le = baseLayoutElement.cloneBasePage(request);
		String nextUniqueID = le.getUniqueID();
		
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASSNAME, methodName, "Transient page with unique id " 
			+ nextUniqueID + "created");
		}
		TaskbarUtil.updatePageMap(session, nextUniqueID, le);
		TaskbarUtil.updatePageList(request, nextUniqueID);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, methodName);
		}
		return nextUniqueID;
	}

	/**
	 * Delegates to TaskbarUtil.closePage and returns the unique id of the page to show next,
	 * wrapping the call in entry and exit logging.
	 */
	private static String closePage(String pageToClose,
			HttpServletRequest request, HttpServletResponse response) throws CoreException {
		final String methodName = "closePage";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, methodName, "Page to be closed: "
					+ pageToClose);
		}
		String pageToDisplayAfterClose = TaskbarUtil.closePage(request, response, pageToClose);
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, methodName, "Page to display after close: "
					+ pageToDisplayAfterClose);
		}
		return pageToDisplayAfterClose;
	}

	/**
	 * Looks up three portlet service homes in JNDI. A null home leaves its field unchanged, and a
	 * NamingException propagates to openPage, which turns it into a null URL.
	 */
	private void initializeDynamicUIServices() throws NamingException,
			PortletServiceUnavailableException {

		final String methodName = "initializeServices";

		if (logger.isLoggable(Level.FINE)) {
			logger.entering(CLASSNAME, methodName);
		}

		Context initCtx = new InitialContext();

		// look for the PropertyBrokerService home
		PortletServiceHome propertyBrokerServiceHome = (PortletServiceHome) initCtx
				.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
		if (propertyBrokerServiceHome == null) {

			logger.log(Level.FINE, "no PropertyBrokerService Home");
		} else {
			// The service taken from the property broker home is used as the PropertyFactory for
			// buildPropertyValue.
			propertyFactoryService = (PropertyFactory) propertyBrokerServiceHome
					.getPortletService(PropertyBrokerService.class);
		}

		logger.log(Level.FINE, "propertyBrokerService="
				+ propertyFactoryService);

		// look for the DynamicUIManagerFactoryService home
		PortletServiceHome dynamicUIManagerFactoryServiceHome = (PortletServiceHome) initCtx
				.lookup("portletservice/com.ibm.portal.portlet.service.DynamicUIManagerFactoryService");
		if (dynamicUIManagerFactoryServiceHome == null) {

			logger.log(Level.FINE, "no dynamicUIManagerFactoryService Home");
		} else {
			dynamicUIManagerFactoryService = (DynamicUIManagerFactoryService) dynamicUIManagerFactoryServiceHome
					.getPortletService(DynamicUIManagerFactoryService.class);
		}

		logger.log(Level.FINE, "dynamicUIManagerFactoryService="
				+ dynamicUIManagerFactoryService);

		// look for the URLGeneratorFactoryService home
		PortletServiceHome urlGeneratorFactoryServiceHome = (PortletServiceHome) initCtx
				.lookup("portletservice/com.ibm.portal.portlet.service.URLGeneratorFactoryService");

		if (urlGeneratorFactoryServiceHome == null) {

			logger.log(Level.FINE, "no urlGeneratorFactoryService Home");
		} else {
			urlGeneratorFactoryService = (URLGeneratorFactoryService) urlGeneratorFactoryServiceHome
					.getPortletService(URLGeneratorFactoryService.class);
		}

		logger.log(Level.FINE,
				"urlGeneratorFactoryService=" + urlGeneratorFactoryService);
		if (logger.isLoggable(Level.FINE)) {
			logger.exiting(CLASSNAME, methodName);
		}
	}

	/**
	 * Wraps one request parameter as a property value in the fixed namespace "namespace". It needs
	 * propertyFactoryService to be set; if it is not, the resulting exception is caught in
	 * openPage.
	 */
	private PropertyValue buildPropertyValue(String Key, String Value,
			String Type) throws CreateFailedException, AccessFailedException {
		PropertyValue result = null;

		String methodName = "buildPropertyValue";
		if (logger.isLoggable(Level.FINE)) {
			logger.entering(CLASSNAME, methodName);
		}
		logger.log(Level.FINE, "Property Key: " + Key);
		logger.log(Level.FINE, "Property Value: " + Value);
		logger.log(Level.FINE, "Property Type: " + Type);

		PortletRequest portletRequest = null;
		PropertyController property = propertyFactoryService
				.createProperty(portletRequest); // notice:null value as
													// parameter

		property.setNamespace("namespace");
		property.setType(Type);
		property.setName(Key);

		result = propertyFactoryService.createPropertyValue(property, Value);

		if (logger.isLoggable(Level.FINE)) {
			logger.exiting(CLASSNAME, methodName);
		}

		return result;
	}

	/**
	 * Resolves the portal page by unique name through portal JNDI, adds it under the dynamic UI
	 * controller with every request parameter as a String property, and returns the URL of the
	 * added page. Any exception yields null, which execute treats as a launch failure.
	 */
	private String openPage(HttpServletRequest request, HttpServletResponse response, String pageUniqueName) {

		try {
			EngineURL newEngineURL = null;

			if (dynamicUIManagerFactoryService == null) {
				this.initializeDynamicUIServices();
			}

			// lookup page
			Context ctx = new InitialContext(com.ibm.portal.jndi.Constants.ENV);

			Name navigationPageName = new CompositeName(
					"portal:uniquename");

			navigationPageName.add(pageUniqueName);

			ObjectID fullUIDPageID;
			try {
				fullUIDPageID = (ObjectID) ctx.lookup(navigationPageName);
			} finally {
				// Closes the naming context whether or not the lookup succeeds.
				ctx.close();
			}
			PropertyValue[] pageProperties = null;

			// Create Property if request parameter is present

			Vector<PropertyValue> theProperties = new Vector<PropertyValue>();
			Enumeration parameterNames = request.getParameterNames();

			// Every parameter is copied, including the launch flag and page id parameters
			// themselves.
			while (parameterNames.hasMoreElements()) {
				String Key = (String) parameterNames.nextElement();

				PropertyValue property = buildPropertyValue(Key,
						request.getParameter(Key), "java.lang.String");

				theProperties.add(property);
			}

			// The array is built only when there is at least one parameter; otherwise the page is
			// added with null properties.
			if (theProperties != null && theProperties.size() > 0) {
				pageProperties = new PropertyValue[theProperties.size()];

				for (int i = 0; i < theProperties.size(); i++) {
					pageProperties[i] = theProperties.get(i);
				}
			}

			// The casts require the services found in JNDI to be these implementation classes; a
			// mismatch is caught and returns null.
			DynamicUICtrl dynamicUICtrl = ((DynamicUIManagerFactoryServiceImpl) dynamicUIManagerFactoryService)
					.getDynamicUICtrl(request, response, extPoint);
			ObjectID objIDPage = null;

			if (pageProperties != null) {
				objIDPage = dynamicUICtrl.addPage(fullUIDPageID, null,
						pageProperties);
			} else {
				objIDPage = dynamicUICtrl.addPage(fullUIDPageID, null, null);
			}

			// open page
			newEngineURL = ((URLGeneratorFactoryServiceImpl) urlGeneratorFactoryService).getURLGenerator(
					request.getSession()).createPageURL(objIDPage);

			logger.log(Level.FINE, "Redirecting URL: " + newEngineURL);
			return (newEngineURL.toString());
		} catch (Exception e) {
			return (null);
		}
	}
}
