/*
 * Wires the App service to its DAO: it fetches the DAO by name, gives it the current fire access,
 * then hands it to the base service.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AppDao;
import ixnolia.entity.App;
import ixnolia.service.AppService;

public class AppServiceImpl extends ServiceImpl<App,String> implements AppService {

	private AppDao appDao=FireImpl.getDaoImpl("appDaoImpl");
	
	public AppServiceImpl(){
		appDao.setAccess(ActionContext.getFireAccess());
		super.setDao(appDao);
	}
	
}
