package com.ibm.isclite.indus.workspace;

/**
 * Gives the manager of the users' workspaces.
 */
public class WorkSpaceManagerFactory {
	public static WorkSpaceManager getManager() {
		return new WorkSpaceManager();
	}
}
