package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserVerify;

/**
 * UserVerify 数据访问
 */
public interface UserVerifyDao extends Dao<UserVerify, String> {
}
