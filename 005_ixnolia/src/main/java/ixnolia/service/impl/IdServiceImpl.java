/*
 * Wires the Id service to its DAO: it fetches the DAO by name, sets the current fire access on it,
 * then hands it to the base service.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.IdDao;
import ixnolia.entity.Id;
import ixnolia.service.IdService;

public class IdServiceImpl extends ServiceImpl<Id,String> implements IdService {

	private IdDao idDao=FireImpl.getDaoImpl("idDaoImpl");
	
	public IdServiceImpl(){
		idDao.setAccess(ActionContext.getFireAccess());
		super.setDao(idDao);
	}
	
}
