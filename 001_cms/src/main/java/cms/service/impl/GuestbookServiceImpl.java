/*
 * Guestbook count service backed by a GuestbookDao from the cms module, although the entity type
 * comes from ixnolia. The DAO gets ActionContext access, backs the generic ServiceImpl methods,
 * and receives the count filters in the same order they arrive.
 */
package cms.service.impl;

import cms.dao.GuestbookDao;
import cms.service.GuestbookService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.entity.Guestbook;

public class GuestbookServiceImpl extends ServiceImpl<Guestbook, String> implements GuestbookService {
	
	private GuestbookDao dao = (GuestbookDao) FireImpl.getDaoImpl("cms", "guestbookDaoImpl");
	
	public GuestbookServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public Long getCount(String departmentIds, String status, String category, String startDate, String endDate) {
		return dao.getCount(departmentIds, status, category, startDate, endDate);
	}
	
}
