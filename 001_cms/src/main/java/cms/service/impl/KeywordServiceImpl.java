/*
 * Keyword service with no methods of its own; the constructor wires the keywordDaoImpl DAO, with
 * ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.KeywordDao;
import cms.entity.Keyword;
import cms.service.KeywordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class KeywordServiceImpl extends ServiceImpl<Keyword, String> implements KeywordService {
	
	private KeywordDao dao = (KeywordDao) FireImpl.getDaoImpl("cms", "keywordDaoImpl");
	
	public KeywordServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
