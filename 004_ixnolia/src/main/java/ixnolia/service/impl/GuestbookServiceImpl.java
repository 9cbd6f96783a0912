/*
 * Binds the generic ServiceImpl to the dao registered as guestbookDaoImpl, attached to the current
 * ActionContext access, and adds no methods of its own.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.GuestbookDao;
import ixnolia.entity.Guestbook;
import ixnolia.service.GuestbookService;

public class GuestbookServiceImpl extends ServiceImpl<Guestbook, String> implements GuestbookService {

	private GuestbookDao dao = (GuestbookDao) FireImpl.getDaoImpl("guestbookDaoImpl");

	/**
	 * The dao from the field initializer gets the access first and is then handed to the base
	 * class for all inherited operations.
	 */
	public GuestbookServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

}
