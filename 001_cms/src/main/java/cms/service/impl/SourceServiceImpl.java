/*
 * Source service whose updates method reads a source by name and either increments its count or
 * saves a new one with count 1. Both paths use the sourceDaoImpl DAO, which also backs the generic
 * ServiceImpl methods under ActionContext access.
 */
package cms.service.impl;

import cms.dao.SourceDao;
import cms.entity.Source;
import cms.service.SourceService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class SourceServiceImpl extends ServiceImpl<Source, String> implements SourceService {
	
	private SourceDao dao = (SourceDao) FireImpl.getDaoImpl("cms", "sourceDaoImpl");
	
	public SourceServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public void updates(String name) {
		Source source = dao.get("name", name);
		if (source != null) {
			// A null count is treated as 0, so it becomes 1; a count of 7 becomes 8.
			source.setCount(source.getCount() == null ? 1 : source.getCount() + 1);
			dao.update(source);
		} else {
			source = new Source();
			source.setName(name);
			source.setCount(1);
			// New sources are saved with only name and count set; no time is assigned here.
			dao.save(source);
		}
	}
	
}
