package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.User;

/**
 * User 数据访问
 */
public interface UserDao extends Dao<User, String> {
}
