/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.dynamicui;

import com.ibm.portal.ObjectID;
import com.ibm.portal.propertybroker.property.PropertyValue;

/**
 * Opens pages at run time.
 */
public interface DynamicUICtrl {
	/**
	 * Opens a new page from the given one, with the given properties.
	 * 
	 * @return the id of the new page
	 */
	ObjectID addPage(ObjectID page, ObjectID parent, PropertyValue[] properties) throws Exception;
}
