/*
 * Ad service that forwards each call to an AdDao fetched from FireImpl under the name adDaoImpl in
 * module cms. The constructor gives that DAO the ActionContext access and registers it with
 * ServiceImpl, so the inherited generic methods and the two ad-area lookups share one DAO.
 */
package cms.service.impl;

import cms.dao.AdDao;
import cms.entity.Ad;
import cms.service.AdService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class AdServiceImpl extends ServiceImpl<Ad, String> implements AdService {
	
	private AdDao dao = (AdDao) FireImpl.getDaoImpl("cms", "adDaoImpl");
	
	public AdServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Ad> getAdareaList(String adareaId) {
		return dao.getAdareaList(adareaId);
	}
	
	@Override
	public List<Ad> getAdareaShowList(String adareaId) {
		return dao.getAdareaShowList(adareaId);
	}
	
}
