/*
 * Wires the Cron service to its DAO: it fetches the DAO by name, sets the current fire access on
 * it, then hands it to the base service.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.CronDao;
import ixnolia.entity.Cron;
import ixnolia.service.CronService;

public class CronServiceImpl extends ServiceImpl<Cron,String> implements CronService {

	private CronDao cronDao=FireImpl.getDaoImpl("cronDaoImpl");
	
	public CronServiceImpl(){
		cronDao.setAccess(ActionContext.getFireAccess());
		super.setDao(cronDao);
	}
	
}
