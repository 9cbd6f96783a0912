/*
 * Service for UserVerify records, looked up by key or by email through ServiceImpl.get with the
 * field name and value.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserVerifyDao;
import ixnolia.entity.UserVerify;
import ixnolia.service.UserVerifyService;

/**
 * 用户验证
 */
public class UserVerifyServiceImpl extends ServiceImpl<UserVerify, String> implements UserVerifyService {
	private UserVerifyDao dao = (UserVerifyDao)FireImpl.getDaoImpl("userVerifyDaoImpl");

	public UserVerifyServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public UserVerify getKey(String key) {
		return (UserVerify)get("key", key);
	}

	@Override
	public UserVerify getEmail(String email) {
		// The email is passed as given, without the lowercasing that UserServiceImpl applies to
		// its email lookups.
		return (UserVerify)get("email", email);
	}

}
