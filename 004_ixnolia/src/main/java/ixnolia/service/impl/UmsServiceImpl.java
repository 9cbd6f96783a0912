/*
 * Service for Ums messages. Paging, full listing by a condition map and unread counts go straight
 * to the DAO, while getFromId hides a message that is flagged as deleted.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.dao.UmsDao;
import ixnolia.entity.Ums;
import ixnolia.entity.User;
import ixnolia.service.UmsService;

/**
 * 站内信
 */
public class UmsServiceImpl extends ServiceImpl<Ums, String> implements UmsService {
	private UmsDao dao = (UmsDao)FireImpl.getDaoImpl("umsDaoImpl");

	public UmsServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public Ums getFromId(String id, String toId) {
		// Takes the DAO's top message for the id pair and returns null when its isDelete equals 1.
		// getIsDelete must not be null, because intValue is called on it.
		Ums entity = dao.getTop(id, toId);
		if (entity != null && entity.getIsDelete().intValue() != 1) {
			return entity;
		}
		return null;
	}

	@Override
	public Pager listPager(Map<String, String> condMap, Pager pager) {
		return dao.listPager(condMap, pager);
	}

	@Override
	public List<Ums> listAll(Map<String, String> condMap) {
		return dao.listAll(condMap);
	}

	@Override
	public long getUnread(User user) {
		return dao.getUnread(user);
	}
}
