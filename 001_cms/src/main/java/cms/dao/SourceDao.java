package cms.dao;

import cms.entity.Source;

import fire.dao.Dao;

/**
 * 来源数据管理
 */
public interface SourceDao extends Dao<Source, String> {
}
