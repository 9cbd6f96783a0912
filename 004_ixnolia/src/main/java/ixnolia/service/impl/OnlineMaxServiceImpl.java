/*
 * Service for OnlineMax records: it passes the DAO's max list through, and getMax picks the first
 * entry of that list.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.OnlineMaxDao;
import ixnolia.entity.OnlineMax;
import ixnolia.service.OnlineMaxService;

/**
 * 在线用户最大值
 */
public class OnlineMaxServiceImpl extends ServiceImpl<OnlineMax, String> implements OnlineMaxService {
	private OnlineMaxDao dao = (OnlineMaxDao)FireImpl.getDaoImpl("onlineMaxDaoImpl");

	public OnlineMaxServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public List<OnlineMax> getMaxList() {
		return dao.getMaxList();
	}

	@Override
	public OnlineMax getMax() {
		// Returns whichever record the DAO lists first. A null or empty list gives null, so
		// callers must check the result.
		List<OnlineMax> list = getMaxList();
		if(list != null && list.size() > 0){
			return list.get(0);
		}
		return null;
	}
}
