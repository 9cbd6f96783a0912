/*
 * Service for SysSms entities with no methods of its own: a SysSmsDao looked up by name is bound
 * to the current action's access and backs ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.SysSmsDao;
import ixnolia.entity.SysSms;
import ixnolia.service.SysSmsService;

/**
 * 短信
 */
public class SysSmsServiceImpl extends ServiceImpl<SysSms, String> implements SysSmsService {
	private SysSmsDao dao = (SysSmsDao)FireImpl.getDaoImpl("sysSmsDaoImpl");

	public SysSmsServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
