/*
 * Service for SysUmsUser entities with no methods of its own: a SysUmsUserDao looked up by name is
 * bound to the current action's access and backs the generic ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.SysUmsUserDao;
import ixnolia.entity.SysUmsUser;
import ixnolia.service.SysUmsUserService;

/**
 * 站内信(系统间与用户)
 */
public class SysUmsUserServiceImpl extends ServiceImpl<SysUmsUser, String> implements SysUmsUserService {
	private SysUmsUserDao dao = (SysUmsUserDao)FireImpl.getDaoImpl("sysUmsUserDaoImpl");

	public SysUmsUserServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
