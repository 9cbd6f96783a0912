/*
 * Filter word service with no methods of its own; the constructor wires the filterwordDaoImpl DAO,
 * with ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.FilterwordDao;
import cms.entity.Filterword;
import cms.service.FilterwordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class FilterwordServiceImpl extends ServiceImpl<Filterword, String> implements FilterwordService {
	
	private FilterwordDao dao = (FilterwordDao) FireImpl.getDaoImpl("cms", "filterwordDaoImpl");
	
	public FilterwordServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
