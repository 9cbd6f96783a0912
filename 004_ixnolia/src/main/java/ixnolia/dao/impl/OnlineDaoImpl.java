/*
 * Lists online records whose last_time is at or before now minus maxValidTime, most recent first;
 * e.g. now 1000000 and maxValidTime 300000 select last_time up to 700000.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import grapes.Dates;

import java.util.List;

import ixnolia.dao.OnlineDao;
import ixnolia.entity.Online;

public class OnlineDaoImpl extends DaoImpl<Online, String> implements OnlineDao {
	
	@Override
	public List<Online> getExpired(int maxValidTime) {
	    Long expiredTime = Dates.getTimeMillis() - maxValidTime;
		String sql = "select * from `"+ getTable() +"` where `last_time` <='"+ expiredTime +"' order by `last_time` desc,`time` desc";
		return getAccess().createSQL(sql).list(Online.class);
	}
	
}
