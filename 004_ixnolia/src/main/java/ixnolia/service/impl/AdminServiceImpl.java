/*
 * Binds the generic ServiceImpl to the dao registered as adminDaoImpl and adds no methods of its
 * own.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.AdminDao;
import ixnolia.entity.Admin;
import ixnolia.service.AdminService;

public class AdminServiceImpl extends ServiceImpl<Admin, String> implements AdminService {
	
	private AdminDao dao = (AdminDao) FireImpl.getDaoImpl("adminDaoImpl");
	
	/**
	 * The access is taken from ActionContext at construction time, and the same dao is then given
	 * to the base class for every inherited operation.
	 */
	public AdminServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
