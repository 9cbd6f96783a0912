/*
 * Service for LoginLog entities: a LoginLogDao looked up by name backs the generic ServiceImpl.
 * The one added query, for a user's login records up to a limit, goes straight to that DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.LoginLogDao;
import ixnolia.entity.LoginLog;
import ixnolia.entity.User;
import ixnolia.service.LoginLogService;

/**
 * 登录日志
 */
public class LoginLogServiceImpl extends ServiceImpl<LoginLog, String> implements LoginLogService  {
	private LoginLogDao dao = (LoginLogDao)FireImpl.getDaoImpl("loginLogDaoImpl");

	public LoginLogServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public List<LoginLog> getUserList(User user, int limit) {
		return dao.getUserList(user, limit);
	}
}
