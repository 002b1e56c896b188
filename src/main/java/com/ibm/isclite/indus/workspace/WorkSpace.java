package com.ibm.isclite.indus.workspace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A user's copies of repository files, under workspace/&lt;user&gt; of the console home.
 */
public class WorkSpace {
	private static Logger logger = Logger.getLogger(WorkSpace.class.getName());

	private static String CLASSNAME = "WorkSpace";

	private final File dir;

	private final File repository;

	WorkSpace(File home, String user) {
		dir = new File(new File(home, "workspace"), user);
		repository = new File(home, "repository");
	}

	public RepositoryContext getRootContext() {
		return new RepositoryContext(repository);
	}

	/**
	 * @return the workspace copy of a repository file
	 */
	public File getFile(String name) {
		return new File(dir, name);
	}

	/**
	 * Copies a repository file into the workspace. A file the repository lacks is skipped.
	 */
	public void extract(RepositoryContext rc, String file, boolean overwrite)
			throws WorkSpaceException {
		copy(rc.getFile(file), getFile(file), overwrite);
	}

	/**
	 * Copies the changed files that the workspace holds back into the repository.
	 */
	public void synch(RepositoryContext rc) throws WorkSpaceException {
		for (String file : rc.changed) {
			copy(getFile(file), rc.getFile(file), true);
		}
		rc.changed.clear();
	}

	private static void copy(File from, File to, boolean overwrite) throws WorkSpaceException {
		if (!from.isFile() || (to.exists() && !overwrite)) {
			logger.logp(Level.FINE, CLASSNAME, "copy", "skipped " + from);
			return;
		}
		try {
			to.getParentFile().mkdirs();
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new WorkSpaceException("Cannot copy " + from + " to " + to, e);
		}
	}
}
