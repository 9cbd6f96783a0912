/*
 * Commend data service that forwards all four lookups unchanged to a CommendDataDao fetched from
 * FireImpl as commendDataDaoImpl. The same DAO is given ActionContext access and registered with
 * ServiceImpl, so the generic methods and these lookups run through one instance.
 */
package cms.service.impl;

import cms.dao.CommendDataDao;
import cms.entity.CommendData;
import cms.service.CommendDataService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;

public class CommendDataServiceImpl extends ServiceImpl<CommendData, String> implements CommendDataService {
	
	private CommendDataDao dao = (CommendDataDao) FireImpl.getDaoImpl("cms", "commendDataDaoImpl");
	
	/**
	 * Field initializers run only after ServiceImpl's constructor has returned, so this body is
	 * the first point where the DAO exists and can be handed up; the access is read from
	 * ActionContext once per instance.
	 */
	public CommendDataServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Map<String, Object>> getContentCommendList(String contentId) {
		return dao.getContentCommendList(contentId);
	}
	
	@Override
	public Long getCommendCount(String commendId) {
		return dao.getCommendCount(commendId);
	}
	
	@Override
	public List<CommendData> getCommendList(String commendId) {
		return dao.getCommendList(commendId);
	}
	
	@Override
	public CommendData getCommendData(String commendId, String contentId) {
		return dao.getCommendData(commendId, contentId);
	}
	
}
