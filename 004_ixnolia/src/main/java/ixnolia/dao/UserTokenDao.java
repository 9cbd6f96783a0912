package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserToken;

/**
 * UserToken 数据访问
 */
public interface UserTokenDao extends Dao<UserToken, String> {
}
