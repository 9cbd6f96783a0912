/*
 * Commend service with no methods of its own; the constructor wires the commendDaoImpl DAO, with
 * ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.CommendDao;
import cms.entity.Commend;
import cms.service.CommendService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class CommendServiceImpl extends ServiceImpl<Commend, String> implements CommendService {
	
	private CommendDao dao = (CommendDao) FireImpl.getDaoImpl("cms", "commendDaoImpl");
	
	public CommendServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
