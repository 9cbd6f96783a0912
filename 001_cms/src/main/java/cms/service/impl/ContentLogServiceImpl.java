/*
 * Content log service that forwards getContentIdList to a ContentLogDao fetched as
 * contentLogDaoImpl, which also backs the generic ServiceImpl methods under ActionContext access.
 */
package cms.service.impl;

import cms.dao.ContentLogDao;
import cms.entity.ContentLog;
import cms.service.ContentLogService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class ContentLogServiceImpl extends ServiceImpl<ContentLog, String> implements ContentLogService {
	
	private ContentLogDao dao = (ContentLogDao) FireImpl.getDaoImpl("cms", "contentLogDaoImpl");
	
	public ContentLogServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<ContentLog> getContentIdList(String contentId) {
		return dao.getContentIdList(contentId);
	}
	
}
