/*
 * Loads SysUms notices newer than a given time, narrowed by the user's group and optionally the
 * admin's role, oldest first.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.SysUmsDao;
import ixnolia.entity.Admin;
import ixnolia.entity.SysUms;
import ixnolia.entity.User;

public class SysUmsDaoImpl extends DaoImpl<SysUms, String> implements SysUmsDao {

	/**
	 * 获取用户所能看到的更新通知
	 */
	public List<SysUms> getUserList(User user, Admin admin, Long time) {
		StringBuffer sb = new StringBuffer("select * from `" + getTable() + "`");
		sb.append(" where time>"+time);
		if(Grapes.isNotEmpty(user)) {
			// A notice with a null group_id or role_id reaches everyone. The role condition is
			// added only when a user is also given.
			sb.append(" and (group_id is null or group_id='"+user.getGroupId()+"')");
		
			if(Grapes.isNotEmpty(admin)) {
				sb.append(" and (role_id is null or role_id='"+admin.getRoleId()+"')");
			}
		}
		sb.append(" order by time asc");
		
		return this.getAccess().createSQL(sb.toString()).list(SysUms.class);
	}

}
