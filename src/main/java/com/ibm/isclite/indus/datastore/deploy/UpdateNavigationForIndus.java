/*
 * Keeps a registry of deployed components (components.xml) and the navigation of their pages
 * (navigation.xml) as XML files in the Administrator workspace. The look-ups first copy
 * components.xml afresh from the repository and give an empty or null answer when that fails.
 * addNode and removeNodeWithAppID instead read both workspace files, edit the DOM, and write
 * navigation before components.
 */
package com.ibm.isclite.indus.datastore.deploy;

import com.ibm.isclite.deploy.helper.ComponentAlreadyExistsException;
import com.ibm.isclite.deploy.helper.ComponentDoesNotExistException;
import com.ibm.isclite.deploy.helper.ComponentRegistryException;
import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.deploy.helper.NavTreeUpdateException;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the deployed components (components.xml) and their pages (navigation.xml) in the
 * Administrator workspace.
 */
public class UpdateNavigationForIndus {
	private static Logger logger = Logger.getLogger(UpdateNavigationForIndus.class.getName());

	private static String CLASSNAME = "UpdateNavigationForIndus";

	private static final String COMPONENTS = "components.xml";

	private static final String NAVIGATION = "navigation.xml";

	/**
	 * The console home comes from the system property com.ibm.isclite.home, read when each
	 * instance is created.
	 */
	private final WorkSpace workspace = WorkSpaceManagerFactory.getManager().getWorkSpace(
			"Administrator");

	/**
	 * @return the ids of the deployed components
	 */
	public ArrayList getComponentIDList() {
		ArrayList ids = new ArrayList();
		Document components = committedComponents();
		if (components != null) {
			NodeList list = components.getElementsByTagName("component");
			for (int i = 0; i < list.getLength(); i++) {
				ids.add(((Element) list.item(i)).getAttribute("id"));
			}
		}
		return ids;
	}

	public boolean componentExists(String id) {
		Document components = committedComponents();
		return components != null && find(components, id) != null;
	}

	/**
	 * @return the recorded Bundle-Version of the component, or null
	 */
	public String getComponentBundleVersion(String id) {
		Document components = committedComponents();
		// A component recorded without a version attribute gives null; one with an empty version
		// attribute gives the empty string.
		Element component = components == null ? null : find(components, id);
		return component == null || !component.hasAttribute("version") ? null : component
				.getAttribute("version");
	}

	/**
	 * Records the component that the topology descriptor under webInfDir names, and adds its
	 * pages to the navigation.
	 * 
	 * @param sourceDir the component's source, as given by the caller
	 * @param webInfDir the URL of the component's WEB-INF folder
	 * @param contextRoot the context root of the component's web application
	 */
	public void addNode(String sourceDir, String webInfDir, String contextRoot)
			throws IscDeployCoreException {
		Element topology;
		// Only one trailing slash is removed, so ".../WEB-INF" and ".../WEB-INF/" both resolve to
		// ".../WEB-INF/ibm-portal-topology.xml". Any read or parse failure, a missing file
		// included, becomes a ComponentRegistryException.
		try (InputStream in = new URL(webInfDir.replaceFirst("/$", "") + "/ibm-portal-topology.xml")
				.openStream()) {
			topology = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
		} catch (Exception e) {
			throw new ComponentRegistryException("Cannot read the topology under " + webInfDir, e);
		}
		String id = topology.getAttribute("component");
		Document components = read(COMPONENTS);
		// A duplicate id stops the call before either file is written.
		if (find(components, id) != null) {
			throw new ComponentAlreadyExistsException(id, null);
		}
		Element component = components.createElement("component");
		component.setAttribute("id", id);
		// The version comes from the installed bundle whose symbolic name equals the component id.
		// If there is no such bundle or it has no Bundle-Version header, no version attribute is
		// written.
		Bundle bundle = Platform.getBundle(id);
		Object version = bundle == null ? null : bundle.getHeaders().get("Bundle-Version");
		if (version != null) {
			component.setAttribute("version", version.toString());
		}
		component.setAttribute("context", contextRoot);
		components.getDocumentElement().appendChild(component);

		Document navigation = read(NAVIGATION);
		NodeList nodes = topology.getElementsByTagName("node");
		for (int i = 0; i < nodes.getLength(); i++) {
			// A shallow import copies only the element and its attributes, not its children.
			// Nested node elements still get their own flat entry, because getElementsByTagName
			// matches descendants at any depth.
			Element page = (Element) navigation.importNode(nodes.item(i), false);
			page.setAttribute("component", id);
			page.setAttribute("context", contextRoot);
			navigation.getDocumentElement().appendChild(page);
		}
		// If this write succeeds and the next one fails, navigation.xml lists pages of a component
		// that components.xml does not record.
		write(navigation, NAVIGATION);
		write(components, COMPONENTS);
		logger.logp(Level.FINE, CLASSNAME, "addNode", id + " with " + nodes.getLength() + " pages");
	}

	/**
	 * Removes the component and its pages.
	 * 
	 * @throws ComponentDoesNotExistException for an unknown id
	 */
	public boolean removeNodeWithAppID(String id) throws IscDeployCoreException {
		Document components = read(COMPONENTS);
		Element component = find(components, id);
		if (component == null) {
			throw new ComponentDoesNotExistException(id, null);
		}
		component.getParentNode().removeChild(component);
		Document navigation = read(NAVIGATION);
		NodeList nodes = navigation.getElementsByTagName("node");
		// The loop runs backwards because the NodeList is live: removing an item shifts the later
		// indexes. Calling removeChild on the root requires each matched node to be a direct child
		// of it, which is how addNode writes them.
		for (int i = nodes.getLength() - 1; i >= 0; i--) {
			if (id.equals(((Element) nodes.item(i)).getAttribute("component"))) {
				navigation.getDocumentElement().removeChild(nodes.item(i));
			}
		}
		write(navigation, NAVIGATION);
		write(components, COMPONENTS);
		return true;
	}

	/**
	 * Scans in document order and returns the first match, so a later entry with the same id is
	 * never found.
	 */
	private static Element find(Document components, String id) {
		NodeList list = components.getElementsByTagName("component");
		for (int i = 0; i < list.getLength(); i++) {
			if (((Element) list.item(i)).getAttribute("id").equals(id)) {
				return (Element) list.item(i);
			}
		}
		return null;
	}

	/**
	 * @return the components of the repository, extracted afresh, or null when they cannot be
	 *         read
	 */
	private Document committedComponents() {
		try {
			// Overwriting refreshes the workspace copy on every look-up. If the repository has no
			// components.xml, the copy is skipped and the workspace file is read as it is.
			workspace.extract(workspace.getRootContext(), COMPONENTS, true);
			return read(COMPONENTS);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "committedComponents", e.toString(), e);
			return null;
		}
	}

	private Document read(String file) throws IscDeployCoreException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(
					workspace.getFile(file));
		} catch (Exception e) {
			throw failure(file, e);
		}
	}

	/**
	 * Writes the document with one element a line.
	 */
	private void write(Document document, String file) throws IscDeployCoreException {
		Element root = document.getDocumentElement();
		// Removes the text nodes directly under the root before the indenting transform, so
		// repeated read and write cycles do not pile up blank lines. Text nested deeper is kept.
		for (Node child = root.getFirstChild(); child != null;) {
			// The next sibling is taken before a removal, because a removed node has no sibling
			// left to follow.
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE) {
				root.removeChild(child);
			}
			child = next;
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(workspace.getFile(file)));
		} catch (Exception e) {
			throw failure(file, e);
		}
	}

	private static IscDeployCoreException failure(String file, Exception e) {
		String message = "Cannot read or write " + file;
		// A failure on navigation.xml gives a NavTreeUpdateException; a failure on any other file
		// gives a ComponentRegistryException.
		return NAVIGATION.equals(file) ? new NavTreeUpdateException(message, e)
				: new ComponentRegistryException(message, e);
	}
}
