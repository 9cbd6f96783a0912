/*
 * Service for UserApp grants. Both lookups go to the DAO's getAppId: the two-argument form matches
 * an app and a user, and the one-argument form passes null for userId.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserAppDao;
import ixnolia.entity.UserApp;
import ixnolia.service.UserAppService;

/**
 * 用户授权
 */
public class UserAppServiceImpl extends ServiceImpl<UserApp, String> implements UserAppService {
	private UserAppDao dao = (UserAppDao)FireImpl.getDaoImpl("userAppDaoImpl");

	public UserAppServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public UserApp getAppId(String appId, String userId) {
		return dao.getAppId(appId, userId);
	}

	@Override
	public UserApp getAppId(String appId) {
		return dao.getAppId(appId, null);
	}
}
