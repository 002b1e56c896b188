package com.ibm.isclite.service.datastore.topology;

import com.ibm.isclite.datastore.DatastoreException;
import com.ibm.isclite.runtime.topology.NavigationNode;
import com.ibm.isclite.runtime.topology.Page;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The console's pages, read from repository/navigation.xml of the console home (system
 * property com.ibm.isclite.home) at each look-up, so deployed components show at once.
 */
public class TopologyService {
	private static Logger logger = Logger.getLogger(TopologyService.class.getName());

	private static String CLASSNAME = "TopologyService";

	private final Map<String, String> navContexts = new ConcurrentHashMap<String, String>();

	private final Map<String, Page> currentPages = new ConcurrentHashMap<String, Page>();

	/**
	 * @return the page, hidden or not, with the page id in the component, or null
	 */
	public Page getPage(String pageId, String moduleRef) {
		return find(node -> node.getId().equals(pageId) && node.getComponent().equals(moduleRef));
	}

	/**
	 * @return the page that is not hidden and has the unique name, or null
	 */
	public Page getPageByUniqueName(String uniqueName) {
		return find(node -> !node.isHidden() && node.getUniqueName().equals(uniqueName));
	}

	/**
	 * @throws DatastoreException when the component has no such hidden page
	 */
	public Page getHiddenPage(String moduleRef, String wpageId, String sessionId)
			throws DatastoreException {
		Page page = getPage(wpageId, moduleRef);
		if (page == null || !page.getNode().isHidden()) {
			throw new DatastoreException("No hidden page " + wpageId + " in " + moduleRef);
		}
		return page;
	}

	/**
	 * Keeps the session's current navigation context and page.
	 */
	public void setCurrentModuleNavAndPgRef(String sessionId, String navContext, Page page) {
		navContexts.put(sessionId, navContext);
		currentPages.put(sessionId, page);
	}

	private Page find(Predicate<NavigationNode> match) {
		File navigation = new File(System.getProperty("com.ibm.isclite.home"), "repository"
				+ File.separator + "navigation.xml");
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
					navigation).getElementsByTagName("node");
			for (int i = 0; i < nodes.getLength(); i++) {
				NavigationNode node = new NavigationNode((Element) nodes.item(i));
				if (match.test(node)) {
					return new Page(node);
				}
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "find", "Cannot read " + navigation, e);
		}
		return null;
	}
}
