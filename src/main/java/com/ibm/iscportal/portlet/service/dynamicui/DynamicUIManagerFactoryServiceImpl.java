package com.ibm.iscportal.portlet.service.dynamicui;

import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.propertybroker.property.PropertyValue;

import javax.naming.NameNotFoundException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The console's dynamic UI: opens pages as transient pages of the session.
 */
public class DynamicUIManagerFactoryServiceImpl implements DynamicUIManagerFactoryService {
	/**
	 * @return the dynamic UI of the request's session. Its addPage opens a transient copy of the
	 *         page with the given unique name, keeps the properties on it and returns its unique
	 *         id; the parent is not used.
	 */
	public DynamicUICtrl getDynamicUICtrl(HttpServletRequest request, HttpServletResponse response,
			String extPoint) {
		return (pageName, parent, properties) -> {
			Page base = ((TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE))
					.getPageByUniqueName(pageName.getName());
			if (base == null) {
				throw new NameNotFoundException(pageName.getName());
			}
			Page page = base.cloneBasePage(request);
			for (int i = 0; properties != null && i < properties.length; i++) {
				PropertyValue property = properties[i];
				page.getProperties().put(property.getProperty().getName(),
						String.valueOf(property.getValue()));
			}
			TaskbarUtil.updatePageMap(request, page.getUniqueID(), page);
			TaskbarUtil.updatePageList(request, page.getUniqueID());
			return new ObjectID(page.getUniqueID());
		};
	}
}
