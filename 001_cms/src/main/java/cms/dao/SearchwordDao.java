package cms.dao;

import cms.entity.Searchword;

import fire.dao.Dao;

/**
 * 搜索词汇数据管理
 */
public interface SearchwordDao extends Dao<Searchword, String> {
}
