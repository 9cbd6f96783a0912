package cms.dao;

import cms.entity.Filterword;

import fire.dao.Dao;

/**
 * 过滤词汇数据管理
 */
public interface FilterwordDao extends Dao<Filterword, String> {
}
