/*
 * Binds the generic CronLog service to a DAO fetched by name, setting the current access on it
 * before passing it to the base class. Both list lookups forward to that same DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.CronLogDao;
import ixnolia.entity.CronLog;
import ixnolia.service.CronLogService;

public class CronLogServiceImpl extends ServiceImpl<CronLog,String> implements CronLogService {

private CronLogDao cronLogDao=FireImpl.getDaoImpl("cronLogDaoImpl");
	
	public CronLogServiceImpl(){
		cronLogDao.setAccess(ActionContext.getFireAccess());
		super.setDao(cronLogDao);
	}
	
	/**
	 * Both lookups return the DAO's result as is, with no checks on name, limit or ip.
	 */
	@Override
	public List<CronLog> getCronList(String name,int limit){
		return this.cronLogDao.getCronList(name,limit);
	}
	@Override
	public List<CronLog> getCronList(String serverip){
		return this.cronLogDao.getCronList(serverip);
	}
}
