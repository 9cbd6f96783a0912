/*
 * UserApp data access, adding a lookup of one record by app id and user id.
 */
package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.UserApp;

/**
 * UserApp 数据访问
 */
public interface UserAppDao extends Dao<UserApp, String> {

	public UserApp getAppId(String appId, String userId);
}
