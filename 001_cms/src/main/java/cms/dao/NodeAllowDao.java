package cms.dao;

import cms.entity.NodeAllow;

import fire.dao.Dao;

/**
 * 栏目权限数据管理
 */
public interface NodeAllowDao extends Dao<NodeAllow, String> {
}
