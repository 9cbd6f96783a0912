package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserGroup;

/**
 * UserGroup 数据访问
 */
public interface UserGroupDao extends Dao<UserGroup, String> {
}
