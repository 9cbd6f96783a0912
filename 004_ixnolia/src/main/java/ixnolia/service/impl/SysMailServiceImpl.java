/*
 * Service for SysMail entities with no methods of its own: a SysMailDao looked up by name is bound
 * to the current action's access and backs the generic ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.SysMailDao;
import ixnolia.entity.SysMail;
import ixnolia.service.SysMailService;

/**
 * 邮件
 */
public class SysMailServiceImpl extends ServiceImpl<SysMail, String> implements SysMailService {
	private SysMailDao dao = (SysMailDao)FireImpl.getDaoImpl("sysMailDaoImpl");

	public SysMailServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
