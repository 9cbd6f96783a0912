package cms.dao;

import cms.entity.Keyword;

import fire.dao.Dao;

/**
 * 关键词数据管理
 */
public interface KeywordDao extends Dao<Keyword, String> {
}
