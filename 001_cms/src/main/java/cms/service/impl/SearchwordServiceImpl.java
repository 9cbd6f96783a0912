/*
 * Search word service whose updates method reads an existing record by name and either increments
 * its pv or saves a new record. Both paths use the searchwordDaoImpl DAO, which also backs the
 * generic ServiceImpl methods under ActionContext access.
 */
package cms.service.impl;

import cms.dao.SearchwordDao;
import cms.entity.Searchword;
import cms.service.SearchwordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Dates;

import ixnolia.action.ActionContext;

public class SearchwordServiceImpl extends ServiceImpl<Searchword, String> implements SearchwordService {
	
	private SearchwordDao dao = (SearchwordDao) FireImpl.getDaoImpl("cms", "searchwordDaoImpl");
	
	public SearchwordServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public void updates(String name, String genre) {
		// The lookup matches on name only, so genre is stored only when the word is first saved
		// and an existing word keeps its first genre.
		Searchword searchword = dao.get("name", name);
		if (searchword != null) {
			// A stored null pv counts as 0, so it becomes 1; a pv of 4 becomes 5.
			searchword.setPv(searchword.getPv() == null ? 1 : searchword.getPv() + 1);
			dao.update(searchword);
		} else {
			searchword = new Searchword();
			searchword.setName(name);
			searchword.setGenre(genre);
			searchword.setPv(1);
			// Only new records get a time; the increment path leaves the original time unchanged.
			searchword.setTime(Dates.getTimeMillis());
			dao.save(searchword);
		}
	}
	
}
