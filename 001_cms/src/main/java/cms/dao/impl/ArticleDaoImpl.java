package cms.dao.impl;

import cms.dao.ArticleDao;
import cms.entity.Article;

import fire.dao.impl.DaoImpl;

/**
 * 内容主表管理
 */
public class ArticleDaoImpl extends DaoImpl<Article, String> implements ArticleDao {
	
}
