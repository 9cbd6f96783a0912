/*
 * Stores UserGroup rows, keeping one default group and leaving system groups undeleted.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserGroupDao;
import ixnolia.entity.UserGroup;

public class UserGroupDaoImpl extends DaoImpl<UserGroup, String> implements UserGroupDao {

	public UserGroup save(UserGroup entity) {
		// Before a group flagged as default is written, every row loses is_default, so this group
		// ends up the only default.
		if(entity.getIsDefault() == 1) {
			String sql = "update `"+ getTable() +"` set `is_default`='0' where `is_default`='1'";
			this.getAccess().createSQL(sql).executeUpdate();
		}
		return super.save(entity);
	}
	
	public void update(UserGroup entity) {
		if(entity.getIsDefault() == 1) {
			String sql = "update `"+ getTable() +"` set `is_default`='0' where `is_default`='1'";
			this.getAccess().createSQL(sql).executeUpdate();
		}
		super.update(entity);
	}

	/**
	 * 系统分组无法删除
	 */
	public void delete(UserGroup entity) {
		// A system group is left in place, and the method returns without any error.
		if(entity.getIsSystem() == 1) return;
		super.delete(entity);
	}
	
}
