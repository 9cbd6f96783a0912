/*
 * Related-content service that forwards both lookups unchanged to a RelatedDao fetched as
 * relatedDaoImpl. That DAO gets ActionContext access and also backs the generic ServiceImpl
 * methods.
 */
package cms.service.impl;

import cms.dao.RelatedDao;
import cms.entity.Related;
import cms.service.RelatedService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class RelatedServiceImpl extends ServiceImpl<Related, String> implements RelatedService {
	
	private RelatedDao dao = (RelatedDao) FireImpl.getDaoImpl("cms", "relatedDaoImpl");
	
	public RelatedServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Related> getRelatedList(String relatedContentId) {
		return dao.getRelatedList(relatedContentId);
	}
	
	@Override
	public Related getRelatedData(String relatedContentId, String contentId) {
		return dao.getRelatedData(relatedContentId, contentId);
	}
	
}
