/*
 * Article service with no methods of its own; the constructor wires the articleDaoImpl DAO, with
 * ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.ArticleDao;
import cms.entity.Article;
import cms.service.ArticleService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class ArticleServiceImpl extends ServiceImpl<Article, String> implements ArticleService {
	
	private ArticleDao dao = (ArticleDao) FireImpl.getDaoImpl("cms", "articleDaoImpl");
	
	public ArticleServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
