package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.SysUmsUser;

/**
 * SysUmsUser 数据访问
 */
public interface SysUmsUserDao extends Dao<SysUmsUser, String> {
}
