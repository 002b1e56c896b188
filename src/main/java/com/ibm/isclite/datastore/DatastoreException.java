package com.ibm.isclite.datastore;

/**
 * A failure to find or read console data.
 */
public class DatastoreException extends Exception {
	public DatastoreException(String message) {
		super(message);
	}
}
