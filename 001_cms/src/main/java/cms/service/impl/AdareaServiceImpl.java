/*
 * Ad-area service with no methods of its own; the constructor wires the adareaDaoImpl DAO, with
 * ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.AdareaDao;
import cms.entity.Adarea;
import cms.service.AdareaService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class AdareaServiceImpl extends ServiceImpl<Adarea, String> implements AdareaService {
	
	private AdareaDao dao = (AdareaDao) FireImpl.getDaoImpl("cms", "adareaDaoImpl");
	
	public AdareaServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
