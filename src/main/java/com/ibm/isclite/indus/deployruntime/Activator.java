package com.ibm.isclite.indus.deployruntime;

import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Starts the deploy runtime: brings the deployed components in line with the bundles that
 * contribute an IndusComponent extension.
 */
public class Activator implements BundleActivator {
	private static Logger logger = Logger.getLogger(Activator.class.getName());

	private static String CLASSNAME = "Activator";

	public void start(BundleContext context) {
		boolean success = new DiscoverComponents(new UpdateNavigationForIndus())
				.synchronizeEclipseAndISCRegistries();
		logger.logp(success ? Level.INFO : Level.SEVERE, CLASSNAME, "start",
				"Components synchronized: " + success);
	}

	public void stop(BundleContext context) {
	}
}
