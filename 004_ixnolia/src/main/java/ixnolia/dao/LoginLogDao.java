/*
 * LoginLog data access, adding a per-user list query that takes a limit.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.LoginLog;
import ixnolia.entity.User;

/**
 * LoginLog 数据访问
 */
public interface LoginLogDao extends Dao<LoginLog, String> {

	public List<LoginLog> getUserList(User user, int limit);
}
