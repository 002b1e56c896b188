package com.ibm.isclite.indus.workspace;

import java.io.File;

/**
 * Gives the users' workspaces over the repository of the console home, the folder named by
 * the system property com.ibm.isclite.home.
 */
public class WorkSpaceManager {
	public WorkSpace getWorkSpace(String user) {
		return new WorkSpace(new File(System.getProperty("com.ibm.isclite.home")), user);
	}
}
