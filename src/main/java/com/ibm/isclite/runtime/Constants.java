package com.ibm.isclite.runtime;

/**
 * Names shared by the console's actions and views.
 */
public class Constants {
	/**
	 * The forward of the error view.
	 */
	public static final String ConsoleError = "consoleError";

	/**
	 * The session attribute that names the error for the error view.
	 */
	public static final String AggregationError = "ISC.aggregationError";

	public static final String PORTLET_INVOCATION_FAILURE = "PORTLET_INVOCATION_FAILURE";

	public static final String PAGE_LAYOUT_FAILURE = "PAGE_LAYOUT_FAILURE";

	public static final String REQUESTED_PAGEID = "pageID";

	public static final String REQUESTED_MODREF = "moduleRef";

	public static final String REQUESTED_LAYOUTID = "layoutElementID";

	public static final String TOPOLOGY_SERVICE = "TopologyService";

	public static final String CURRENT_PAGEID = "ISC.currentPageID";

	public static final String CURRENT_MODREF = "ISC.currentModuleRef";

	/**
	 * Stands for the page id of a hidden page in a navigation context.
	 */
	public static final String isclite_hidden_page = "isclite_hidden_page";
}
