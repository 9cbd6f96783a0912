/*
 * Service for Online entries that finds and deletes sessions expired for a given number of
 * seconds. One constructor takes its access from ActionContext; the other takes a FireAccess
 * passed in by the caller. deleteExpired fetches the expired list from the DAO and deletes each
 * entry through ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireAccess;
import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.OnlineDao;
import ixnolia.entity.Online;
import ixnolia.service.OnlineService;

/**
 * 在线用户
 */
public class OnlineServiceImpl extends ServiceImpl<Online, String> implements OnlineService {
	private OnlineDao dao = (OnlineDao)FireImpl.getDaoImpl("onlineDaoImpl");

	public OnlineServiceImpl(){
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	public OnlineServiceImpl(FireAccess faccess){
		dao.setAccess(faccess);
		super.setDao(dao);
	}
	
	@Override
	public List<Online> getExpired(int second) {
		return dao.getExpired(second);
	}

	@Override
	public Online getUserId(String id) {
		return (Online)this.get("userId",id);
	}

	/**删除过期用户*/
	@Override
	public void deleteExpired(int second){
		List<Online> list = getExpired(second);
		// A null list means there is nothing to delete, and an empty list simply skips the loop.
		if(list == null){
			return;
		}
		for(Online entity : list){
			super.delete(entity);
		}
	}

}
