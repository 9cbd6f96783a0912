/*
 * Service for Log entities with no methods of its own: a LogDao looked up by name is bound to the
 * current action's access and backs the generic ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.LogDao;
import ixnolia.entity.Log;
import ixnolia.service.LogService;

/**
 * 日志
 */
public class LogServiceImpl extends ServiceImpl<Log, String> implements LogService  {
	private LogDao dao = (LogDao)FireImpl.getDaoImpl("logDaoImpl");

	public LogServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
