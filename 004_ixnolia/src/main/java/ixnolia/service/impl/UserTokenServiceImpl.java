/*
 * Service for UserToken entries. Its one added method finds a token record by its token field,
 * asking the DAO directly rather than going through ServiceImpl.get.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserTokenDao;
import ixnolia.entity.UserToken;
import ixnolia.service.UserTokenService;

/**
 * 用户令牌
 */
public class UserTokenServiceImpl extends ServiceImpl<UserToken, String> implements UserTokenService {
	private UserTokenDao dao = (UserTokenDao)FireImpl.getDaoImpl("userTokenDaoImpl");

	public UserTokenServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public UserToken getUserToken(String access_token) {
		return (UserToken)dao.get("token", access_token);
	}

}
