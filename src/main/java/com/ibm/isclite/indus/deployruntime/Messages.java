package com.ibm.isclite.indus.deployruntime;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the deploy runtime, from messages.properties.
 */
public class Messages {
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("com.ibm.isclite.indus.deployruntime.messages");

	/**
	 * @return the message, or !key! for an unknown key
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
