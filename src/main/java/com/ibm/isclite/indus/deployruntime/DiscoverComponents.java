package com.ibm.isclite.indus.deployruntime;

import com.ibm.isclite.deploy.extensions.DeploymentExtensionManager;
import com.ibm.isclite.deploy.helper.ComponentAlreadyExistsException;
import com.ibm.isclite.deploy.helper.ComponentDoesNotExistException;
import com.ibm.isclite.deploy.helper.ComponentRegistryException;
import com.ibm.isclite.deploy.helper.FailedDependencyException;
import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.deploy.helper.IscDeployRolesException;
import com.ibm.isclite.deploy.helper.NavTreeUpdateException;
import com.ibm.isclite.deploy.util.XmlSchemaValidator;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;
import com.ibm.isclite.indus.workspace.RepositoryContext;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceException;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This class will populate AOM AND IscDeployRuntime as a response to a change in
 * the Eclipse runtime
 */
public class DiscoverComponents {
	private static Logger logger = Logger.getLogger(DiscoverComponents.class
			.getName());

	private static String CLASSNAME = "DiscoverComponents";

	private UpdateNavigationForIndus updateNavigationHandle = null;
	private ArrayList extensionList = new ArrayList();
	/**
	 * Read once when the class loads, so later changes to the property are not seen.
	 */
	private static final String ISC_HOME = System
			.getProperty("com.ibm.isclite.home");

	/**
	 * Constructor
	 * 
	 * @param aUpdateNavigationHandle
	 */
	public DiscoverComponents(UpdateNavigationForIndus aUpdateNavigationHandle) {
		logger.entering(CLASSNAME, "DiscoverComponents",
				aUpdateNavigationHandle);

		updateNavigationHandle = aUpdateNavigationHandle;
		populateExtensionList();

		logger.exiting(CLASSNAME, "DiscoverComponents");
	}

	/**
	 * This method will retrieve the current set of bundlenames that have a
	 * eclipse extension on point IndusComponent
	 */
	private void populateExtensionList() {
		logger.entering(CLASSNAME, "populateExtensionList");
		IExtensionRegistry aERegistry = null;
		try {
			aERegistry = Platform.getExtensionRegistry();

			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Got Eclipse Extensions Registry");
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, Messages
					.getString("DiscoverComponents.ErrorGettingEclipseRegistry")
					+ e);
			e.printStackTrace();
		}

		// The registry must be available here; the catch above only logs.
		IExtension[] extensions = aERegistry.getExtensionPoint(
				"com.ibm.isclite.datastore.deploy.DeployRuntime",
				"IndusComponent").getExtensions();

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Found" + extensions.length + "extensions");
		}

		// The namespace is taken as the bundle name. A bundle that contributes several
		// IndusComponent extensions appears once per extension.
		for (int i = 0; i < extensions.length; i++) {
			IExtension extension = extensions[i];
			String aBundleName = extension.getNamespace();
			extensionList.add(aBundleName);
		}
		// The list is fixed at construction and is not refreshed when bundles change later.
		logger.exiting(CLASSNAME, "populateExtensionList" + extensionList);
	}

	/**
	 * Extracts the four given files from the workspace.
	 * 
	 * @throws IscDeployCoreException
	 */
	public static void extractWorkSpace(WorkSpace ws,
			RepositoryContext SourceRC, String file1, String file2, String file3,
			String file4) throws IscDeployCoreException {
		try {

			// Stops at the first failing extract, and files already extracted stay extracted.
			ws.extract(SourceRC, file1, true);
			ws.extract(SourceRC, file2, true);
			ws.extract(SourceRC, file3, true);
			ws.extract(SourceRC, file4, true);

		} catch (WorkSpaceException e) {

			logger.log(Level.SEVERE, e.getMessage());
			throw new IscDeployCoreException(Messages
					.getString("DiscoverComponents.extractwserror"), e);

		}
	}

	/**
	 * This method will do the entire workspace extract process
	 * @return WorkSpace used for the update
	 * @throws IscDeployCoreException 
	 * @throws WorkSpaceException 
	 */
	public WorkSpace setupWorkspace() throws WorkSpaceException, IscDeployCoreException {
		// Every sync works on the "Administrator" workspace.
		WorkSpace ws = WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator");
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, Messages
					.getString("DiscoverComponents.gotworkspace"));
		}
		RepositoryContext sourceRC = ws.getRootContext();

		String navigationXmlTemp = "navigation.xml";
		String componentsXmlTemp = "components.xml";
		String idMapXmlTemp = "idmap.xml";
		String portletEntitiesXml = "portletEntities.xml";

		// extract from workspace
		extractWorkSpace(ws, sourceRC, navigationXmlTemp, componentsXmlTemp,
				idMapXmlTemp, portletEntitiesXml);

		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, Messages
					.getString("DiscoverComponents.extractedws"));
		}
		return ws;
	}

	void synchRepository(WorkSpace workspace) throws WorkSpaceException {

		RepositoryContext sourceRC = workspace.getRootContext();
		// change type 2 = modify, 0 = add
		sourceRC.notifyChanged(2,
				"navigation.xml");
		sourceRC.notifyChanged(2,
				"components.xml");
		sourceRC.notifyChanged(2,
				"idmap.xml");

		// Since portletEntities.xml does not exist by default we want to check
		// whether the files exist to avoid a potential error while synching
		// the repository.
		File portletEntities = new File(
				"portletEntities.xml");
		if (!portletEntities.isFile()) {
			logger
					.logp(Level.FINE, CLASSNAME, "synchRepository",
							"Since portletEntities.xml does not exist, we will added a portletEntities.xml");
			sourceRC.notifyChanged(0,
					"portletEntities.xml");
		} else {
			sourceRC.notifyChanged(2,
					"portletEntities.xml");
		}

		// Commits the notified changes back from the extracted copies.
		workspace.synch(sourceRC);
		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO, Messages
					.getString("DiscoverComponents.committedtows"));
		}

	}

	/**
	 * Adds new bundles, removes deleted bundles and redeploys updated bundles.
	 * 
	 * @return boolean return true if everything went well
	 */
	public boolean synchronizeEclipseAndISCRegistries() {
		boolean isSuccess = true;
		logger.entering(CLASSNAME, "synchronizeEclipseAndISCRegistries");
		ArrayList newBundles = null;
		ArrayList deleteBundles = null;
		ArrayList updateBundles = null;

		WorkSpace ws = null;

		try {
			newBundles = determineNewBundles();

			for (int i = 0; i < newBundles.size(); i++) {
				ws = setupWorkspace();
				int aDeployRC = updateISCRegistry((String) newBundles.get(i),
						50);
				if (aDeployRC == 0) {
					synchRepository(ws);
				} else {
					isSuccess = false;
				}
			}
			// Deleted bundles are computed after the adds, so bundles added above are already
			// registered. Each bundle gets a fresh workspace extract, and synchRepository runs
			// only when the return code is 0, so a failed bundle commits nothing. A thrown
			// workspace or core exception stops all remaining bundles, but those already committed
			// stay committed.
			deleteBundles = determineDeletedBundles();

			for (int i = 0; i < deleteBundles.size(); i++) {
				ws = setupWorkspace();
				int aDeployRC = updateISCRegistry((String) deleteBundles.get(i),
						52);
				if (aDeployRC == 0) {
					synchRepository(ws);
				} else {
					isSuccess = false;
				}
			}

			updateBundles = determineUpdatedBundles();

			// An updated bundle is removed (52) and then added again (50). The add runs only if
			// the remove returned 0, and each step commits on its own success, so a failed re-add
			// leaves the component removed and committed. The add reuses the workspace from the
			// remove and does not extract again.
			for (int i = 0; i < updateBundles.size(); i++) {
				ws = setupWorkspace();
				String bundleName = (String) updateBundles.get(i);
				int aDeployRC = updateISCRegistry(bundleName,
						52);
				if (aDeployRC == 0) {
					synchRepository(ws);

					int aDeployRC2 = updateISCRegistry(bundleName,
							50);

					if (aDeployRC2 == 0) {
						synchRepository(ws);
					} else {
						isSuccess = false;
					}
				} else {
					isSuccess = false;
				}
			}
		} catch (WorkSpaceException e) {
			logger.log(Level.SEVERE, Messages
					.getString("DiscoverComponents.errorwithws")
					+ e);
			logger.exiting(CLASSNAME, "synchronizeEclipseAndISCRegistries");
			return false;
		} catch (IscDeployCoreException e) {
			logger.severe(Messages
					.getString("ISCComponentManager.severeexception"));
			logger.exiting(CLASSNAME, "synchronizeEclipseAndISCRegistries");
			return false;
		}

		logger.exiting(CLASSNAME, "synchronizeEclipseAndISCRegistries"
				+ true);
		return isSuccess;
	}

	public boolean synchSuccess(HashMap deployHash, HashMap navigationHash) {
		logger.entering(CLASSNAME, "synchSuccess");
		// go through hashmap and check the error code

		if (deployHash != null) {
			// Returns false on the first nonzero code in either map. A null or empty map counts as
			// success.
			Set s = deployHash.keySet();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				Integer code = (Integer) deployHash.get(key);
				if (code.intValue() != 0) {
					logger.exiting(CLASSNAME, "synchSuccess" + false);
					return false;
				}
			}
		}

		if (navigationHash != null) {
			Set s = navigationHash.keySet();
			Iterator i = s.iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				Integer code = (Integer) navigationHash.get(key);
				if (code.intValue() != 0) {
					logger.exiting(CLASSNAME, "synchSuccess" + false);
					return false;
				}
			}

		}
		logger.exiting(CLASSNAME, "synchSuccess" + true);
		return true;
	}

	/**
	 * This method will determine which deployed components no longer have a
	 * matching eclipse extension
	 * 
	 * @return ArrayList: returns the list of bundle NAMES deleted
	 */
	public ArrayList determineDeletedBundles() {
		logger.entering(CLASSNAME, "determineDeletedBundles");
		ArrayList bundlesToDelete = new ArrayList();

		ArrayList deployedComponents = updateNavigationHandle
				.getComponentIDList();
		for (int i = 0; i < deployedComponents.size(); i++) {
			String bundleID = (String) deployedComponents.get(i);
			// Component IDs are compared with bundle names, so a component counts as deleted
			// whenever no extension namespace equals its ID exactly.
			if (!extensionList.contains(bundleID)) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, Messages
							.getString("DiscoverComponents.foundmodules")
							+ bundleID);
				}
				bundlesToDelete.add(bundleID);
			}

		}

		logger.exiting(CLASSNAME, "determineDeletedBundles" + bundlesToDelete);
		return bundlesToDelete;
	}

	/**
	 * This method will determine which extension bundles are not yet deployed
	 * 
	 * @return ArrayList: returns the list of bundle names added
	 */
	public ArrayList determineNewBundles() {
		logger.entering(CLASSNAME, "determineNewBundles");
		ArrayList newBundles = new ArrayList();

		// a bundle whose component cannot be found is new

		for (int i = 0; i < extensionList.size(); i++) {

			String bundleID = (String) extensionList.get(i);

			if (!updateNavigationHandle.componentExists(bundleID)) {
				logger
						.log(Level.INFO, Messages
								.getString("DiscoverComponents.foundnewbundle")
								+ bundleID);
				newBundles.add(bundleID);

			}

		}
		logger.exiting(CLASSNAME, "determineNewBundles");
		return newBundles;
	}

	/**
	 * This method will determine which bundles have been updated
	 * 
	 * @return ArrayList: returns the list of bundle names updated
	 */
	public ArrayList determineUpdatedBundles() {
		String currentMethod = "determineUpdatedBundles()";
		if (logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, currentMethod);
		}

		ArrayList updatedBundles = new ArrayList();

		for (int i = 0; i < extensionList.size(); i++) {
			String bundleID = (String) extensionList.get(i);
			// Relies on every extension namespace resolving to an installed bundle.
			Bundle aBundle = Platform.getBundle(bundleID);
			Dictionary dictHeaders = aBundle.getHeaders();

			String bundleVersion = (String) dictHeaders
					.get("Bundle-Version");
			String deployedBundleVersion = updateNavigationHandle
					.getComponentBundleVersion(bundleID);
			
			if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, CLASSNAME, currentMethod,
						"bundleName='" + bundleID + "', bundleVersion='"
								+ bundleVersion + "', deployedVersion='"
								+ deployedBundleVersion + "'");
			}
			// A bundle without a Bundle-Version header is never treated as updated. A deployed
			// version of null never equals a real version, so such a bundle is always listed.
			if (bundleVersion == null) {
				continue;
			}
			if (!bundleVersion.equals(deployedBundleVersion)) {
				if (logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER, CLASSNAME, currentMethod,
							"Found an updated bundle: " + bundleID);
				}

				updatedBundles.add(bundleID);
			}
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASSNAME, currentMethod, updatedBundles);
		}
		return updatedBundles;
	}

	/**
	 * Calling the Registry Extensions to update iscLiteRegistry
	 * @throws IscDeployCoreException 
	 */
	private void runExtensions() throws IscDeployCoreException {
		logger.entering(CLASSNAME, "runExtenstions()");
		new DeploymentExtensionManager().execDeployExtensions();
		logger.exiting(CLASSNAME, "runExtenstions()");

	}

	/**
	 * This method will add a node to the ISCDynatree and call for the
	 * ISCDeployDriver to be run
	 * 
	 * @param String
	 *            The location of the extracted wabs
	 * @param String
	 *            the bundle name or the componentID
	 * @return int The return status
	 *         errors(100,105,106,108,400)
	 */
	public int addISCComponent(String sourceDir, String bundleID) {
		// Returns 0 on success, 105 if a descriptor cannot be opened, 106 for invalid XML, 100 if
		// the component already exists, 400 on a roles failure, and 108 for other registry, tree
		// or runtime failures.
		logger.entering(CLASSNAME, "addISCComponent", sourceDir + bundleID);
		int result = 0;
		
		
		try {
			Bundle aBundle = Platform.getBundle(bundleID);

			URL topoURL = aBundle
					.getEntry("WEB-INF/ibm-portal-topology.xml");
			URL securityURL = aBundle.getEntry("WEB-INF/ibm-portal-security.xml");
			aBundle.getEntry("WEB-INF/portlet.xml");
			
			// Validation resolves its schemas relative to the ISC home directory.
			XmlSchemaValidator topoXml = new XmlSchemaValidator(topoURL.toString(),ISC_HOME);
			XmlSchemaValidator securityXml = new XmlSchemaValidator(securityURL.toString(),ISC_HOME);


			InputStream topoStream = null;
			InputStream securityStream = null;
			try {
				topoStream = topoURL.openStream();
				securityStream = securityURL.openStream();
			} catch (IOException e) {
				if (topoStream != null) {
					topoStream.close();
				}
				logger.log(Level.SEVERE, new StringBuilder().append(
						Messages.getString("DiscoverComponents.CannotFind"))
						.append("ibm-portal-topology.xml").append("/").append(
								"ibm-portal-security.xml").toString(), e);
				result = 105; // cannot find a required file for WebApp
				logger.exiting(CLASSNAME, "addISCComponent" + result);
				return result;
			}

			// Both descriptors must validate before the tree is touched. Extensions run only after
			// the node has been added.
			if (topoXml.isValid(topoStream) && securityXml.isValid(securityStream)) {
				String webInfDir = FileLocator.resolve(
						aBundle.getEntry("WEB-INF")).toExternalForm();
				
			
				String ContextPath = getContextFromWab(sourceDir, bundleID);
				
				
				if (logger.isLoggable(Level.FINE)){
					logger.log(Level.FINE, Messages.getString("DiscoverComponents.addmodule")+ webInfDir);
				}

				//adding node to the tree
				updateNavigationHandle.addNode(webInfDir, webInfDir,
						ContextPath);

				// delete temp files
				topoXml.deleteFiles();

				// Run after each successful add, so every new component triggers the deployment
				// extensions.
				runExtensions();

			} else {
				securityStream.close();
				result = 106; // error installing, invalid xml
			}

		} catch (ComponentRegistryException ex) {
			logger.log(Level.SEVERE, Messages
					.getString("DiscoverComponents.ComponentRegistryExceptoin")
					+ ex);
			result = 108; // bundle not deployed
		} catch (NavTreeUpdateException ex) {
			logger
					.log(
							Level.SEVERE,
							Messages
									.getString("DiscoverComponents.NavigationTreeUpdateException")
									+ ex);
			result = 108; // bundle not deployed

		} catch (ComponentAlreadyExistsException ex) {
			logger.log(Level.SEVERE, Messages
					.getString("DiscoverComponents.ComponentAlreadyExists")
					+ ex);
			result = 100; // application already installed
		} catch (IscDeployRolesException ex){
			logger.severe(ex.getMessage());
			result = 400;
		} catch (IscDeployCoreException ce) {
			if (ce.getCause() instanceof IscDeployRolesException) {
				result = 400;
			} else {
				result = 108;
			}
		} catch (NullPointerException p) {
			result = 108;
			} catch (Exception ex) {
			logger.log(Level.SEVERE,
					Messages.getString("DiscoverComponents.GeneralException")
							+ ex);
			result = 108;
		}

		if (result == 0) {
			logger
					.log(Level.INFO, Messages
							.getString("DiscoverComponents.NodeAddedSuccessfully")
							+ ":" + bundleID);
		} else {
			logger.log(Level.INFO, Messages.getString("DiscoverComponents.notadded"));
		}

		logger.exiting(CLASSNAME, "addISCComponent" + result);
		return result;
	}

	/**
	 * This method will attempt to retrieve the application context from the
	 * wab.properties file
	 * 
	 * @param sourceDir
	 * @return String The webapp.context (portion)
	 */
	private String getContextFromWab(String sourceDir, String bundleName) {
		logger.entering(CLASSNAME, "getContextFromWab");
		String context = "";
		InputStream in = null;
		
		Bundle aBundle = Platform.getBundle(bundleName);
		if (aBundle == null){
			logger.log(Level.SEVERE, Messages.getString("DiscoverComponents.nosuchmodule") + bundleName+ Messages.getString("DiscoverComponents.nowabprops"));
			logger.exiting(CLASSNAME, "getContextFromWab");
			// Failures return marker strings instead of throwing. The caller uses whatever comes
			// back as the context path.
			return "NoSuchBundle";
		}
		
		
		// The sources are tried in order: the bundle resource, sourceDir opened as a jar, then
		// sourceDir as a directory. Each step runs only if the previous one left the stream null.
		if (in == null) {// use bundle resource URL
			try {
				in = aBundle.getResource("/WEB-INF/wab.properties").openStream();
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Got wab.properties using URL");
				}
			} catch (Exception e) {
				logger.log(Level.FINER, "Couldn't get wab.properties using javanetURL");
			}
		}
		if (in == null) {
			try (JarFile zfile = new JarFile(sourceDir)) {
				in = new ByteArrayInputStream(zfile.getInputStream(zfile
						.getJarEntry("WEB-INF/wab.properties")).readAllBytes());
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Got wab.properties using JarFile");
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER,
							"Couldn't get wab.properties  using JarFile");
				}
			}
		}
		if (in == null) {
			
			File oFile = new File(sourceDir + File.separator + "WEB-INF"
					+ File.separator + "wab.properties");
			try {
				in = new FileInputStream(oFile);
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "Got wab.properties using File");
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER,
							"Couldn't get wab.properties using File");
				}
			}
		}
		if (in != null) {
			try (InputStream wab = in) {
				Properties wabprops = new Properties();
				wabprops.load(wab);
				context = wabprops.getProperty("webapp.context");
				// Drops the first character of webapp.context, e.g. "/console" gives "console". A
				// missing property or an empty value throws and ends in the
				// "invalidwab.properties" result.
				context = context.substring(1);
			} catch (Exception e) {
				logger.log(Level.SEVERE, Messages
						.getString("DiscoverComponents.webappcontext"));
				logger.exiting(CLASSNAME, "getContextFromWab");
				return "invalidwab.properties";
			}
		} else {
			logger.log(Level.SEVERE,
					"could not find wab.properties");
			logger.exiting(CLASSNAME, "getContextFromWab");
			return "NoWabProperties";
		}
		
		logger.exiting(CLASSNAME, "getContextFromWab" + ":" + context);
		return context;
	}

	/**
	 * This method will attempt to remove the ISCDynaTree node with the given
	 * server id
	 * 
	 * @param String
	 *            The server id (deployId) of the node to be removed
	 * @return result status
	 *         (108,200,201)
	 */
	public int removeISCComponent(String ServerID) {
		logger.entering(CLASSNAME, "removeISCComponent", ServerID);
		int result = 0;
		boolean success = false;

		try {
			// Returns 0 on success, 108 when the node was not removed or on a tree or other
			// failure, 200 when the component does not exist, and 201 when other components depend
			// on it.
			success = updateNavigationHandle.removeNodeWithAppID(ServerID);
			if (!success) {
				result = 108; // bundle not deployed
			}
		} catch (FailedDependencyException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage());
			result = 201; // failed dependencies
		} catch (ComponentDoesNotExistException e) {
			logger.log(Level.SEVERE, e.getLocalizedMessage());
			result = 200; // component does not exist
		} catch (NavTreeUpdateException e) {
			logger
					.log(
							Level.SEVERE,
							Messages
									.getString("DiscoverComponents.NavigationTreeUpdateException")
									+ e);
			result = 108; // bundle not deployed
		} catch (Exception e) {
			logger.log(Level.SEVERE, Messages
					.getString("DiscoverComponents.ExceptionRemovingNode")
					+ e);
			result = 108; // bundle not deployed
		}

		if (result == 0) {
			logger.log(Level.INFO, Messages
					.getString("DiscoverComponents.RemovedNode")
					+ ServerID);
		} else {
			System.out.println(Messages
					.getString("DiscoverComponents.appnotremoved")
					+ ServerID);
		}

		logger.exiting(CLASSNAME, "removeISCComponent" + result);
		return result;
	}

	/**
	 * Adds (action code 50) or removes (action code 52) the component of the
	 * given bundle
	 * 
	 * @param bundleName
	 * @param actionCode
	 * @return int, returncodes from the remove and add functions
	 */
	public int updateISCRegistry(String bundleName, int actionCode) {
		logger.entering(CLASSNAME, "updateISCRegistry", bundleName
				+ Integer.toString(actionCode));

		// An actionCode other than 50 or 52 returns this 108 without doing anything. 555 means the
		// bundle is not installed.
		int result = 108; // bundle not deployed

		if (actionCode == 50) {
			Bundle aBundle = Platform.getBundle(bundleName);
			String sourceDir = "";
			if (aBundle != null) {

				String location = aBundle.getLocation();

				// Keeps characters 0 to 6 of the location, adds "/", then the install-area
				// property, "runtime", a separator and everything from index 13 on, so characters
				// 7 to 12 are dropped. A location shorter than 13 characters throws here, and
				// nothing in this method catches it.
				String startLocation = location.substring(0, 7) + "/";

				String endLocation = location.substring(13);

				sourceDir = startLocation
						+ System.getProperty("com.ibm.lwi.installArea")
						+ "runtime" + File.separator + endLocation;
				sourceDir = reformatLocation(sourceDir);
				result = addISCComponent(sourceDir, bundleName);

			} else {
				result = 555; // problems from eclipse
				logger.severe(Messages
						.getString("DiscoverComponents.eclipseerror")
						+ bundleName);
			}

		} else if (actionCode == 52) {
			result = removeISCComponent(bundleName);
		}
		logger.exiting(CLASSNAME, "updateISCRegistry" + result);
		return result;
	}

	/**
	 * Copies the portlet extension file, replacing the @@PortletApp_ID@@
	 * placeholder with the portlet application href.
	 * 
	 * @param srcPortletExtXmi
	 * @param destPortletExtXmi
	 * @throws Exception
	 */
	protected void addPortletExtXmiFile(String srcPortletExtXmi,
			String destPortletExtXmi) throws Exception {
		String currentMethod = "addPortletExtXmiFile";
		logger.entering(CLASSNAME, currentMethod);
		logger.logp(Level.INFO, CLASSNAME, currentMethod,
				"srcPortletExtXmi: " + srcPortletExtXmi
						+ ", destPortletExtXmi: " + destPortletExtXmi);

		String fileBuffer = readFile(srcPortletExtXmi);

		// Need to change @@PortletApp_ID@@ to have the actual value of the href
		String AtAtPortletAppId = "@@PortletApp_ID@@";

		String newHref = "WEB-INF/portlet.xml#PortletApp_ID";

		logger.logp(Level.INFO, CLASSNAME, currentMethod,
				"updating href in ibm-portlet.ext.xmi to : " + newHref);

		if (fileBuffer != null) {
			// replaceAll reads the first argument as a regex and the second as a replacement.
			// Neither holds '.', '$' or '\', so both act literally.
			fileBuffer = fileBuffer.replaceAll(AtAtPortletAppId, newHref);
		}

		writeToFile(fileBuffer, destPortletExtXmi);
		logger.exiting(CLASSNAME, currentMethod);
	}

	/**
	 * This method will read in a file into a String buffer
	 * 
	 * @param fileName
	 *            An absolute location of the file to be read
	 * @return String buffer The contents of the file
	 * @throws Exception
	 */
	public String readFile(String fileName) throws Exception {

		String buffer = "";

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(fileName));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Every line, including the last, ends with '\r', so "a\nb" is read as "a\rb\r"
				// and is written back with those endings.
				buffer += line + '\r';
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return buffer;
	}

	/**
	 * This method will write the contents into a file
	 * 
	 * @param buffer
	 *            A string buffer that represents the contents of the file to be
	 *            written
	 * @param targetFile
	 *            The absolute path and filename of the file to be created
	 * @throws Exception
	 */
	public void writeToFile(String buffer, String targetFile) throws Exception {

		BufferedWriter bw = null;

		try {
			// Replaces any existing file at targetFile and uses the platform default encoding.
			bw = new BufferedWriter(new FileWriter(targetFile));
			bw.write(buffer);
			bw.close();
		} finally {
			if (bw != null) {
				bw.close();
			}
		}

	}

	/**
	 * This method will take the location string and reformat it so that it can
	 * be opened. since the original string is located in a url format
	 * 
	 * @param currentLocation -
	 *            the location part stored in the bundle id
	 * @return String the reformatted string
	 */
	private String reformatLocation(String currentLocation) {
		logger.entering(CLASSNAME, "reformatLocation" + currentLocation);
		String newLocation = "";

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Current Bundle Location:"
					+ currentLocation);
		}

		// strip out the file: part
		if (currentLocation.indexOf("file:") == 0) {
			// Stripped only when "file:" is at the very start.
			currentLocation = currentLocation.substring("file:".length());

		}

		if (currentLocation.indexOf("update@/") == 0) {
			// a drive letter followed by ':' marks a windows path
			if (currentLocation.charAt("update@/".length() + 1) == ':') {
				// strip the prefix including the slash to leave just the naked absolute
				// location
				currentLocation = currentLocation.substring("update@/".length());
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "windows reformatting:"
							+ currentLocation);
				}

			} else {
				currentLocation = currentLocation.substring("update@".length());
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "linux reformatting:"
							+ currentLocation);
				}
			}
		}
		// Runs on every input, so on Windows each '/' becomes '\', e.g. "C:/x/y" becomes "C:\x\y".
		newLocation = currentLocation.replace('/', File.separatorChar);
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Reformatted Location" + newLocation);
		}
		logger.exiting(CLASSNAME, "reformatLocation" + ":" + newLocation);

		return newLocation;
	}
	
	public static void main(String[] args){
	}
}
