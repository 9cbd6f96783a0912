/*
 * Service for UserGroup entities, adding one lookup for the default group on top of the generic
 * ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserGroupDao;
import ixnolia.entity.UserGroup;
import ixnolia.service.UserGroupService;

/**
 * 用户组
 */
public class UserGroupServiceImpl extends ServiceImpl<UserGroup, String> implements UserGroupService  {
	private UserGroupDao dao = (UserGroupDao)FireImpl.getDaoImpl("userGroupDaoImpl");

	public UserGroupServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public UserGroup getIsDefault() {
		// Finds the group whose isDefault field equals the string "1" through ServiceImpl.get and
		// casts the result.
		return (UserGroup)get("isDefault","1");
	}
}
