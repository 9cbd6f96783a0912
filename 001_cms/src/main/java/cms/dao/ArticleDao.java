package cms.dao;

import cms.entity.Article;

import fire.dao.Dao;

/**
 * 内容主表管理
 */
public interface ArticleDao extends Dao<Article, String> {
}
