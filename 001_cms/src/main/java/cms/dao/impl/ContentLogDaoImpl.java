/*
 * Queries content log rows, either by a list of content ids or through a replacement paging query.
 * findPager turns the userId, contentId, action and date params into where clauses, rewriting the
 * params map as it goes, then passes both to super.findPager.
 */
package cms.dao.impl;

import cms.dao.ContentLogDao;
import cms.entity.ContentLog;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文档日志
 */
public class ContentLogDaoImpl extends DaoImpl<ContentLog, String> implements ContentLogDao {
	/**
	 * Returns logs for the listed contents, newest id first; empty ids throw
	 * IllegalArgumentException before any SQL is built.
	 */
	@Override
	public List<ContentLog> getContentIdList(String ids) {
		if (Grapes.isEmpty(ids)) {
			throw new IllegalArgumentException("ids is required");
		}
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `content_id` in(:ids)");
		sql.append(" order by `id` desc");
		Map<String, String> map = new HashMap<String, String>();
		map.put("ids", ids);
		String nsql = sql.toString();
		nsql = Compose.inExpress(nsql, "ids", map);
		
		FireAccess access = getAccess().createSQL(nsql);
		return access.setParameter(map).list(ContentLog.class);
	}
	
	public Pager findPager(Map<String, String> params, Pager pager) {	// 重写条件
		StringBuffer sql = new StringBuffer("select * from `").append(getTable()).append("`");
		
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("userId"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `user_id`=:userId");
			}
			if (Grapes.isNotEmpty(params.get("contentId"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `content_id`=:contentId");
			}
			if (Grapes.isNotEmpty(params.get("action"))) {
				// action may hold several values: each split element gets its own numbered
				// parameter inside an or-group, so two elements give (`action` = :action0 or
				// `action` = :action1), and the original action key is then removed.
				String[] strings = Grapes.split(params.get("action"));
				if (strings != null) {
					sql = Compose.isWhere(sql, "and");
					sql.append(" (");
					for (int i = 0; i < strings.length; i++) {
						if (i != 0) {
							sql.append(" or");
						}
						sql.append(" `action` = :action").append(i);
						params.put("action" + i, strings[i]);
					}
					sql.append(")");
				}
				params.remove("action");
			}
			// Dates filter the time column as [start, end); both keys are removed once present,
			// whether or not the range was valid.
			if (Grapes.isNotEmpty(params.get("startDate")) && Grapes.isNotEmpty(params.get("endDate"))) {
				Long start = Dates.parseLong(Dates.getStartHHmmss(params.get("startDate")));
				Long end = Dates.parseLong(Dates.getEndHHmmss(params.get("endDate")));
				if (start != null && end != null && start <  end) {
					sql = Compose.isWhere(sql, "and");
					sql.append(" (`time`>=").append(start);
					sql.append(" and `time`<").append(end).append(")");
				}
				
				params.remove("startDate");
				params.remove("endDate");
			}
		}
		return super.findPager(sql, params, pager);
	}
}
