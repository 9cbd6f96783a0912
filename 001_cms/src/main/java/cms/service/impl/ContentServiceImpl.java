/*
 * Content service that forwards each call to a ContentDao fetched from FireImpl as contentDaoImpl.
 * That DAO gets ActionContext access and also backs the inherited generic methods. Every method
 * passes its arguments straight through except getPublishCount, which fills one extra DAO
 * argument.
 */
package cms.service.impl;

import cms.dao.ContentDao;
import cms.entity.Content;
import cms.service.ContentService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class ContentServiceImpl extends ServiceImpl<Content, String> implements ContentService {
	
	private ContentDao dao = (ContentDao) FireImpl.getDaoImpl("cms", "contentDaoImpl");
	
	public ContentServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public Content getFront(Content content) {
		return dao.getFront(content);
	}
	
	@Override
	public Content getAfter(Content content) {
		return dao.getAfter(content);
	}
	
	@Override
	public Content getReference(String nodeId, String reference) {
		return dao.getReference(nodeId, reference);
	}
	
	@Override
	public void deleteReference(String reference) {
		dao.deleteReference(reference);
	}
	
	@Override
	public void updateNode(String nodeIds, String nodeId) {
		dao.updateNode(nodeIds, nodeId);
	}
	
	@Override
	public void updateStatus(String nodeIds, Integer status) {
		dao.updateStatus(nodeIds, status);
	}
	
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, String startDate, String endDate) {
		// The DAO count takes a fourth filter that this method does not expose; it is always
		// passed as null, while the date range moves to the fifth and sixth positions.
		return dao.getPublishCount(departmentIds, nodeIds, modelIds, null, startDate, endDate);
	}
	
}
