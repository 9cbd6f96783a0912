/*
 * Tag service whose updates method splits a tag string and, for each name, increments the stored
 * tag's count or saves a new tag with count 1 and the current time. Everything runs through the
 * tagDaoImpl DAO, which also backs the generic ServiceImpl methods under ActionContext access.
 */
package cms.service.impl;

import cms.dao.TagDao;
import cms.entity.Tag;
import cms.service.TagService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.ActionContext;

public class TagServiceImpl extends ServiceImpl<Tag, String> implements TagService {
	
	private TagDao dao = (TagDao) FireImpl.getDaoImpl("cms", "tagDaoImpl");
	
	public TagServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public void updates(String tags) {
		for (String name : Grapes.splitList(tags)) {
			// Each piece is trimmed before the emptiness check, so a padded or blank piece neither
			// becomes a tag nor has surrounding spaces stored.
			name = name.trim();
			if (Grapes.isEmpty(name)) {
				continue;
			}
			// Each piece does its own lookup and write, so a name listed twice adds 2 when the DAO
			// returns the row written by the earlier pass.
			Tag tag = dao.get("name", name);
			if (tag != null) {
				// A null count counts as 0, so it becomes 1; a count of 3 becomes 4.
				tag.setCount(tag.getCount() == null ? 1 : tag.getCount() + 1);
				dao.update(tag);
			} else {
				tag = new Tag();
				tag.setName(name);
				tag.setCount(1);
				tag.setTime(Dates.getTimeMillis());
				dao.save(tag);
			}
		}
	}
	
}
