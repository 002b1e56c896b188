package com.ibm.isclite.indus.workspace;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The repository of the console home, with the changed files to commit from a workspace.
 */
public class RepositoryContext {
	private static Logger logger = Logger.getLogger(RepositoryContext.class.getName());

	private static String CLASSNAME = "RepositoryContext";

	private final File dir;

	final Set<String> changed = new LinkedHashSet<String>();

	RepositoryContext(File dir) {
		this.dir = dir;
	}

	File getFile(String name) {
		return new File(dir, name);
	}

	/**
	 * Records a changed file for the next synch.
	 * 
	 * @param type 0 add, 2 modify
	 */
	public void notifyChanged(int type, String file) {
		logger.logp(Level.FINE, CLASSNAME, "notifyChanged", type + " " + file);
		changed.add(file);
	}
}
