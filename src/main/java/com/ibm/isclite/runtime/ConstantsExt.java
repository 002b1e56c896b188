package com.ibm.isclite.runtime;

/**
 * Request parameters of transient pages.
 */
public class ConstantsExt {
	public static final String REQUESTED_UID = "uid";
}
