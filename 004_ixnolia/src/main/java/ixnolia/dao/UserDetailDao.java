package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserDetail;

/**
 * UserDetail 数据访问
 */
public interface UserDetailDao extends Dao<UserDetail, String> {
}
