package cms.dao;

import cms.entity.Commend;

import fire.dao.Dao;

/**
 * 推荐位设置数据管理
 */
public interface CommendDao extends Dao<Commend, String> {
}
