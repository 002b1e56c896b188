/*
 * Finds every contribution to the DeploymentExtension point of the DeployRuntime namespace in the
 * Eclipse extension registry, creates the class its class attribute names, and runs it as a
 * Runnable, one after another in the order the registry returns them.
 */
package com.ibm.isclite.deploy.extensions;

import com.ibm.isclite.deploy.helper.IscDeployCoreException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Runs the deployment extensions: each java.lang.Runnable named by the class attribute of a
 * contribution to com.ibm.isclite.datastore.deploy.DeployRuntime.DeploymentExtension.
 */
public class DeploymentExtensionManager {
	private static Logger logger = Logger.getLogger(DeploymentExtensionManager.class.getName());

	private static String CLASSNAME = "DeploymentExtensionManager";

	public void execDeployExtensions() throws IscDeployCoreException {
		IConfigurationElement[] elements = Platform.getExtensionRegistry()
				.getConfigurationElementsFor("com.ibm.isclite.datastore.deploy.DeployRuntime",
						"DeploymentExtension");
		for (IConfigurationElement element : elements) {
			// Read before the try so the failure message can name the class even when creating it
			// fails.
			String className = element.getAttribute("class");
			try {
				((Runnable) element.createExecutableExtension("class")).run();
				logger.logp(Level.INFO, CLASSNAME, "execDeployExtensions", "Ran " + className);
			} catch (Exception e) {
				// The first extension that cannot be created, is not a Runnable or throws from run
				// ends the loop, so the extensions after it do not run.
				throw new IscDeployCoreException("Deployment extension " + className + " failed", e);
			}
		}
	}
}
