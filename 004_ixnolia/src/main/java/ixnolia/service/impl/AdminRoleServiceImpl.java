/*
 * Binds the generic ServiceImpl to the dao registered as adminRoleDaoImpl, attached to the access
 * ActionContext returns when the service is built. It adds a default-role lookup that goes through
 * the inherited get.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AdminRoleDao;
import ixnolia.entity.AdminRole;
import ixnolia.service.AdminRoleService;

public class AdminRoleServiceImpl extends ServiceImpl<AdminRole, String> implements AdminRoleService {
	
	/**
	 * The initializer runs before the constructor body, so this lookup by name has already
	 * happened when setAccess is called; the cast throws ClassCastException if the registered
	 * object is not an AdminRoleDao.
	 */
	private AdminRoleDao dao = (AdminRoleDao) FireImpl.getDaoImpl("adminRoleDaoImpl");
	
	public AdminRoleServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public AdminRole getIsDefault() {
		// Passes the name isDefault and the string value "1" to the inherited two-argument get, so
		// the match runs on the dao set in the constructor.
		return get("isDefault", "1");
	}
	
}
