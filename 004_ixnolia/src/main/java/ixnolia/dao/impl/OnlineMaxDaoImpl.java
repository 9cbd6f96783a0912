/*
 * Lists every OnlineMax record, highest count first, and newer time first among equal counts.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import java.util.List;

import ixnolia.dao.OnlineMaxDao;
import ixnolia.entity.OnlineMax;

public class OnlineMaxDaoImpl extends DaoImpl<OnlineMax, String> implements OnlineMaxDao {
	
	@Override
	public List<OnlineMax> getMaxList() {
		String sql = "select * from `"+ getTable() +"` order by `count` desc,`time` desc";
		return getAccess().createSQL(sql).list(OnlineMax.class);
	}
	
}
