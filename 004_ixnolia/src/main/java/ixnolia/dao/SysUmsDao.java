/*
 * SysUms data access, adding a list query filtered by a user, an admin and a Long time.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Admin;
import ixnolia.entity.SysUms;
import ixnolia.entity.User;

/**
 * SysUms 数据访问
 */
public interface SysUmsDao extends Dao<SysUms, String> {

	public List<SysUms> getUserList(User user, Admin admin, Long time);
}
