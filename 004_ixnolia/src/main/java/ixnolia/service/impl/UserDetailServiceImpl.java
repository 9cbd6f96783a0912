/*
 * Service for UserDetail entities with no methods of its own: a UserDetailDao looked up by name is
 * bound to the current action's access and backs the generic ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserDetailDao;
import ixnolia.entity.UserDetail;
import ixnolia.service.UserDetailService;

/**
 * 用户详细信息
 */
public class UserDetailServiceImpl extends ServiceImpl<UserDetail, String> implements UserDetailService {
	private UserDetailDao dao = (UserDetailDao)FireImpl.getDaoImpl("userDetailDaoImpl");

	public UserDetailServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
