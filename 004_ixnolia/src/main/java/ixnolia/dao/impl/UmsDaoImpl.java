/*
 * Queries Ums messages between users. A null top_id marks a thread's first message, and is_delete
 * '1' or '2' hides a row from its recipient or its sender respectively. listPager and listAll
 * return null unless param holds a userId.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.dao.UmsDao;
import ixnolia.entity.Ums;
import ixnolia.entity.User;

public class UmsDaoImpl extends DaoImpl<Ums, String> implements UmsDao {

	public Pager listPager(Map<String, String> param, Pager pager) {
		if(Grapes.isEmpty(param)) return null;
		if(Grapes.isEmpty(param.get("userId"))) return null;
		
		StringBuffer sb = new StringBuffer("select * from `" + getTable() + "`");
		sb.append(" where `top_id` is null");
		sb.append(" and (");
		sb.append(" (`to_id`=:userId and `is_delete`!='1')");
		sb.append(" or (`from_id`=:userId and `is_delete`!='2')");
		sb.append(")");
		if(Grapes.isNotEmpty(param.get("isRead"))) {
			// isRead goes through Grapes.isInteger with 0 as its second argument, so an int is
			// inlined rather than the raw text.
			int isRead = Grapes.isInteger(param.get("isRead"), 0);
			sb.append(" and `is_read`='"+ isRead +"'");
		}
		sb.append(" order by `last_time` desc,`time` desc");
		
		pager = super.listPager(sb.toString(), param, pager);
		return pager;
	}
	
	public List<Ums> listAll(Map<String, String> param) {
		if(Grapes.isEmpty(param)) return null;
		if(Grapes.isEmpty(param.get("userId"))) return null;
		
		StringBuffer sb = new StringBuffer("select * from `" + getTable() + "`");
		// With an id, the result is the whole thread: the message with that id and every row whose
		// top_id equals it.
		if(Grapes.isNotEmpty(param.get("id"))) {
			sb = Compose.isWhere(sb, "and").append(" (");
			sb.append("`id`=:id or `top_id`=:topId");
			sb.append(")");
		}
		sb = Compose.isWhere(sb, "and").append(" (");
		sb.append("(`to_id`=:toId and `is_delete`!='1')");
		sb.append(" or (`from_id`=:fromId and `is_delete`!='2')");
		sb.append(")");
		// A time limits the result to strictly newer rows, and rows come oldest first.
		if(Grapes.isNotEmpty(param.get("time"))) {
			sb.append(" and (`time`>:time)");
		}
		sb.append(" order by `time` asc");
		
		// The same userId is bound to both toId and fromId, so the user is matched as recipient or
		// sender.
		FireAccess fa = this.getAccess().createSQL(sb.toString())
				.setParameter("toId", param.get("userId"))
				.setParameter("fromId", param.get("userId"));
		if(Grapes.isNotEmpty(param.get("id"))) {
			fa.setParameter("id", param.get("id"));
			fa.setParameter("topId", param.get("id"));
		}
		if(Grapes.isNotEmpty(param.get("time"))) fa.setParameter("time", param.get("time"));
		return fa.list(Ums.class);
	}
	
	public long getUnread(User user) {
		// Returns 0 without a user. Otherwise returns what FireAccess.last yields for unread rows
		// the recipient has not deleted.
		if(Grapes.isEmpty(user)) return 0;
		
		String sql = "select * from `"+ getTable() +"` where `to_id`=:toId and `is_read`='0' and `is_delete`!='1' order by `last_time` desc,`time` desc";
		return this.getAccess().createSQL(sql).setParameter("toId", user.getId()).last();
	}

	public Ums getTop(String fromId, String toId) {
		// Picks the newest thread-starting message from fromId to toId that the recipient has not
		// deleted.
		String sql = "select * from `"+ getTable() +"` where `from_id`=:fromId and `to_id`=:toId and `top_id` is null and `is_delete`!='1' order by `time` desc";
		return this.getAccess().createSQL(sql).setParameter("fromId", fromId).setParameter("toId", toId).unlist(Ums.class);
	}
}
