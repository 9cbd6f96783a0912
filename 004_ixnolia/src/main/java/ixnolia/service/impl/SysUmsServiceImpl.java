/*
 * Service for SysUms messages between users and the system: a SysUmsDao looked up by name backs
 * ServiceImpl. Its one added query, a user's messages filtered by user, admin and umsId, goes
 * straight to the DAO.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.SysUmsDao;
import ixnolia.entity.Admin;
import ixnolia.entity.SysUms;
import ixnolia.entity.User;
import ixnolia.service.SysUmsService;

/**
 * 站内信(用户与系统间)
 */
public class SysUmsServiceImpl extends ServiceImpl<SysUms, String> implements SysUmsService {
	private SysUmsDao dao = (SysUmsDao)FireImpl.getDaoImpl("sysUmsDaoImpl");

	public SysUmsServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public List<SysUms> getUserList(User user, Admin admin, Long umsId) {
		return dao.getUserList(user, admin, umsId);
	}
}
