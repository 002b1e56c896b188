package com.ibm.isclite.platform;

/**
 * Facts of the installed product.
 */
public class ProductInfoImpl {
	/**
	 * @return the platform number: the system property com.ibm.isclite.platform, default 0
	 */
	public int getPlatform() {
		return Integer.getInteger("com.ibm.isclite.platform", 0);
	}
}
