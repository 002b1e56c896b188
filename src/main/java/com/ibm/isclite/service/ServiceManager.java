package com.ibm.isclite.service;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.datastore.topology.TopologyService;

/**
 * Gives the console's services by name.
 */
public class ServiceManager {
	private static final TopologyService topologyService = new TopologyService();

	/**
	 * @throws CoreException for a name other than Constants.TOPOLOGY_SERVICE
	 */
	public static Object getService(String name) throws CoreException {
		if (Constants.TOPOLOGY_SERVICE.equals(name)) {
			return topologyService;
		}
		throw new CoreException("No service " + name);
	}
}
