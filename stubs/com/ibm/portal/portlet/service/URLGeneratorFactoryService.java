/*
 * Stand-in for the portal API, which no package registry serves: only what the console uses.
 */
package com.ibm.portal.portlet.service;

/**
 * The portlet service that gives URL generators.
 */
public interface URLGeneratorFactoryService {
}
