/*
 * Reads and updates content rows in the table named by getTable(), building each SQL string by
 * hand and running it through the FireAccess from getAccess(). Multi-value filters arrive as
 * single strings and go through Compose.inExpress together with the parameter map, so each map
 * entry is put in place before that call and the rewritten string is the one passed to createSQL.
 * Optional filters follow one pattern: a clause is appended only for a non-empty argument, and a
 * date range only when both ends parse and start is before end. findPager replaces the inherited
 * paging query and edits the caller's params map before delegating to super.findPager.
 */
package cms.dao.impl;

import cms.dao.ContentDao;
import cms.entity.Content;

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
 * 文章
 */
public class ContentDaoImpl extends DaoImpl<Content, String> implements ContentDao {
	/**
	 * Moves every row whose node_id is in the nodeIds list to nodeId; one map carries both the
	 * list handed to inExpress and the plain nodeId binding.
	 */
	@Override
	public void updateNode(String nodeIds, String nodeId) {
		StringBuilder sql = new StringBuilder("update `").append(getTable()).append("` set `node_id`=:nodeId where `node_id` in(:nodeIds)");
		Map<String, String> map = new HashMap<String, String>();
		map.put("nodeId", nodeId);
		map.put("nodeIds", nodeIds);
		String nsql = Compose.inExpress(sql.toString(), "nodeIds", map);
		
		FireAccess access = getAccess().createSQL(nsql);
		access.setParameter(map).executeUpdate();
	}
	
	/**
	 * Sets status on every row in the listed nodes; the Integer is bound as text because the map
	 * holds only strings.
	 */
	@Override
	public void updateStatus(String nodeIds, Integer status) {
		StringBuilder sql = new StringBuilder("update `").append(getTable()).append("` set `status`=:status where `node_id` in(:nodeIds)");
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", status + "");
		map.put("nodeIds", nodeIds);
		String nsql = Compose.inExpress(sql.toString(), "nodeIds", map);
		
		FireAccess access = getAccess().createSQL(nsql);
		access.setParameter(map).executeUpdate();
	}
	
	/**
	 * Deletes every row pointing at the given reference, in any node.
	 */
	@Override
	public void deleteReference(String reference) {
		StringBuilder sql = new StringBuilder("delete from `").append(getTable()).append("` where `reference`=:reference");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("reference", reference);
		access.executeUpdate();
	}
	
	/**
	 * Looks up a row in one node by reference; when several match, ordering by publish_time desc
	 * puts the most recent first.
	 */
	@Override
	public Content getReference(String nodeId, String reference) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `node_id`=:nodeId and `reference`=:reference order by `publish_time` desc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("nodeId", nodeId).setParameter("reference", reference);
		return access.unlist(Content.class);
	}
	
	/**
	 * Lists all rows sharing a reference across nodes, in the listing order used throughout:
	 * ascending sort, then newest publish_time first.
	 */
	@Override
	public List<Content> getReferenceList(String reference) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `reference`=:reference order by `sort` asc, `publish_time` desc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("reference", reference);
		return access.list(Content.class);
	}
	
	/**
	 * Finds a row in one node by url, ordered so the lowest sort and then the newest match comes
	 * first.
	 */
	@Override
	public Content getUrl(String nodeId, String url) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `node_id`=:nodeId and `url`=:url order by `sort` asc, `publish_time` desc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("nodeId", nodeId).setParameter("url", url);
		return access.unlist(Content.class);
	}
	
	/**
	 * The same url lookup as getUrl, but across all nodes and returned as a list.
	 */
	@Override
	public List<Content> getUrlList(String url) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `url`=:url order by `sort` asc, `publish_time` desc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("url", url);
		return access.list(Content.class);
	}
	
	/**
	 * Finds the published neighbour just below this item in sort-then-time order, within the same
	 * node. A row qualifies if its sort is smaller, or equal with an earlier publish_time, and
	 * ordering by sort desc and publish_time desc puts the closest one first. Example: for sort 5
	 * and publish_time 100, rows (5,90) and (4,200) qualify, (6,50) does not, and (5,90) ranks
	 * first. Sort and time are appended as literals, only nodeId is bound.
	 */
	@Override
	public Content getFront(Content content) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `node_id`=:nodeId and `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		sql.append(" and (`sort`<").append(content.getSort());	// 如果sort小于其它的肯定排在它后面
		sql.append(" or (`sort`=").append(content.getSort()).append(" and `publish_time`<").append(content.getPublishTime()).append("))");	// 时间靠近
		sql.append(" order by `sort` desc, `publish_time` desc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("nodeId", content.getNodeId());
		return access.unlist(Content.class);
	}
	
	/**
	 * Mirror of getFront: rows with a larger sort, or the same sort and a later publish_time,
	 * ordered ascending so the nearest following item comes first; with sort 5 and time 100,
	 * (5,110) ranks before (6,10).
	 */
	@Override
	public Content getAfter(Content content) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `node_id`=:nodeId and `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		sql.append(" and (`sort`>").append(content.getSort());	// 如果sort大于其它的肯定排在它前面
		sql.append(" or (`sort`=").append(content.getSort()).append(" and `publish_time`>").append(content.getPublishTime()).append("))");	// 时间靠近
		sql.append(" order by `sort` asc, `publish_time` asc");
		FireAccess access = getAccess().createSQL(sql.toString());
		access.setParameter("nodeId", content.getNodeId());
		return access.unlist(Content.class);
	}
	
	/**
	 * Counts published rows matching the optional filters. Each of departmentIds, nodeIds,
	 * modelIds and isHtml adds a clause, a map entry and, for the three lists, an inExpress pass,
	 * each only when non-empty, so these three steps stay in step. The date range is a half-open
	 * interval on publish_time, [start, end), and is left out without notice when either end fails
	 * to parse or start is not before end.
	 */
	@Override
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, Integer isHtml, String startTime, String endTime) {
		StringBuilder sql = new StringBuilder("select count(*) from `").append(getTable()).append("` where `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		if (Grapes.isNotEmpty(departmentIds)) {
			sql.append(" and `department_id` in(:departmentIds)");
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			sql.append(" and `node_id` in(:nodeIds)");
		}
		if (Grapes.isNotEmpty(modelIds)) {
			sql.append(" and `model_id` in(:modelIds)");
		}
		if (Grapes.isNotEmpty(isHtml)) {
			sql.append(" and `is_html`=:ishtml");
		}
		if (Grapes.isNotEmpty(startTime) && Grapes.isNotEmpty(endTime)) {
			Long start = Dates.parseLong(Dates.getStartHHmmss(startTime));
			Long end = Dates.parseLong(Dates.getEndHHmmss(endTime));
			if (start != null && end != null && start <  end) {
				sql.append(" and (`publish_time`>=").append(start);
				sql.append(" and `publish_time`<").append(end).append(")");
			}
		}
		sql.append(" order by `sort` asc, `publish_time` desc");
		
		Map<String, String> map = new HashMap<String, String>();
		if (Grapes.isNotEmpty(departmentIds)) {
			map.put("departmentIds", departmentIds);
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			map.put("nodeIds", nodeIds);
		}
		if (Grapes.isNotEmpty(modelIds)) {
			map.put("modelIds", modelIds);
		}
		if (Grapes.isNotEmpty(isHtml)) {
			map.put("ishtml", isHtml + "");
		}
		
		// inExpress runs once per list parameter on the progressively rewritten string, each time
		// given the full map.
		String nsql = sql.toString();
		if (Grapes.isNotEmpty(departmentIds)) {
			nsql = Compose.inExpress(nsql, "departmentIds", map);
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			nsql = Compose.inExpress(nsql, "nodeIds", map);
		}
		if (Grapes.isNotEmpty(modelIds)) {
			nsql = Compose.inExpress(nsql, "modelIds", map);
		}
		
		FireAccess access = getAccess().createSQL(nsql);	
		// unresult yields the single count value; a null result is reported as zero instead of
		// null.
		Object obj = access.setParameter(map).unresult();
		if (obj != null) {
			return (Long) obj;
		}
		return new Long(0);
	}
	
	/**
	 * Same filters, order and building steps as getPublishCount, line for line, but returns the
	 * matching rows instead of their count.
	 */
	@Override
	public List<Content> getPublishList(String departmentIds, String nodeIds, String modelIds, Integer isHtml, String startTime, String endTime) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		if (Grapes.isNotEmpty(departmentIds)) {
			sql.append(" and `department_id` in(:departmentIds)");
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			sql.append(" and `node_id` in(:nodeIds)");
		}
		if (Grapes.isNotEmpty(modelIds)) {
			sql.append(" and `model_id` in(:modelIds)");
		}
		if (Grapes.isNotEmpty(isHtml)) {
			sql.append(" and `is_html`=:ishtml");
		}
		if (Grapes.isNotEmpty(startTime) && Grapes.isNotEmpty(endTime)) {
			Long start = Dates.parseLong(Dates.getStartHHmmss(startTime));
			Long end = Dates.parseLong(Dates.getEndHHmmss(endTime));
			if (start != null && end != null && start <  end) {
				sql.append(" and (`publish_time`>=").append(start);
				sql.append(" and `publish_time`<").append(end).append(")");
			}
		}
		sql.append(" order by `sort` asc, `publish_time` desc");
		
		Map<String, String> map = new HashMap<String, String>();
		if (Grapes.isNotEmpty(departmentIds)) {
			map.put("departmentIds", departmentIds);
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			map.put("nodeIds", nodeIds);
		}
		if (Grapes.isNotEmpty(modelIds)) {
			map.put("modelIds", modelIds);
		}
		if (Grapes.isNotEmpty(isHtml)) {
			map.put("ishtml", isHtml + "");
		}
		
		String nsql = sql.toString();
		if (Grapes.isNotEmpty(departmentIds)) {
			nsql = Compose.inExpress(nsql, "departmentIds", map);
		}
		if (Grapes.isNotEmpty(nodeIds)) {
			nsql = Compose.inExpress(nsql, "nodeIds", map);
		}
		if (Grapes.isNotEmpty(modelIds)) {
			nsql = Compose.inExpress(nsql, "modelIds", map);
		}
		
		FireAccess access = getAccess().createSQL(nsql);		
		return access.setParameter(map).list(Content.class);
	}
	
	/**
	 * Returns the newest published rows by publish_time alone, optionally limited to the listed
	 * nodes, defaulting to one row when limit is empty.
	 */
	@Override
	public List<Content> getLastList(String nodeIds, Integer limit) {
		if (Grapes.isEmpty(limit)) {
			limit = 1;
		}
		
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		if (Grapes.isNotEmpty(nodeIds)) {
			sql.append(" and `node_id` in(:nodeIds)");
		}
		sql.append(" order by `publish_time` desc");
		
		// mysql数据库限制
		if (limit != null) {
			// The cap always starts at offset 0; for example limit 5 appends limit 0,5.
			sql.append(" limit 0,").append(limit);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		// nodeIds is put in the map and inExpress runs even when the node clause was not appended.
		map.put("nodeIds", nodeIds);
		String nsql = sql.toString();
		nsql = Compose.inExpress(nsql, "nodeIds", map);
		
		FireAccess access = getAccess().createSQL(nsql);		
		return access.setParameter(map).list(Content.class);
	}
	
	/**
	 * Published rows in the given nodes, optionally within a publish_time range, in listing order;
	 * unlike getLastList, a null limit applies no cap.
	 */
	@Override
	public List<Content> getDateList(String nodeIds, String startTime, String endTime, Integer limit) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'");
		if (Grapes.isNotEmpty(nodeIds)) {
			sql.append(" and `node_id` in(:nodeIds)");
		}
		if (Grapes.isNotEmpty(startTime) && Grapes.isNotEmpty(endTime)) {
			Long start = Dates.parseLong(Dates.getStartHHmmss(startTime));
			Long end = Dates.parseLong(Dates.getEndHHmmss(endTime));
			if (start != null && end != null && start <  end) {
				sql.append(" and (`publish_time`>=").append(start);
				sql.append(" and `publish_time`<").append(end).append(")");
			}
		}
		sql.append(" order by `sort` asc, `publish_time` desc");
		
		// mysql数据库限制
		if (limit != null) {
			sql.append(" limit 0,").append(limit);
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("nodeIds", nodeIds);
		String nsql = sql.toString();
		nsql = Compose.inExpress(nsql, "nodeIds", map);
		
		FireAccess access = getAccess().createSQL(nsql);		
		return access.setParameter(map).list(Content.class);
	}
	
	/**
	 * Fetches rows by an id list in listing order; ids whose rows are not published are filtered
	 * out by the status condition.
	 */
	@Override
	public List<Content> getIdsList(String ids) {
		StringBuilder sql = new StringBuilder("select * from `").append(getTable()).append("` where `status`='");
		sql.append(Content.STATUS_PUBLISH).append("'").append(" and `id` in(:ids)");
		sql.append(" order by `sort` asc, `publish_time` desc");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("ids", ids);
		String nsql = sql.toString();
		nsql = Compose.inExpress(nsql, "ids", map);
		
		FireAccess access = getAccess().createSQL(nsql);
		return access.setParameter(map).list(Content.class);
	}
	
	/**
	 * Builds the listing query from params and hands the SQL plus the same map to super.findPager.
	 * Each condition is preceded by Compose.isWhere(sql, "and"), whose returned buffer replaces
	 * sql. A single-id key (nodeId, modelId, departmentId) takes precedence over its plural list
	 * key. Several keys are removed from params along the way, so the caller's map is changed.
	 */
	public Pager findPager(Map<String, String> params, Pager pager) {	// 重写条件
		StringBuffer sql = new StringBuffer("select * from `").append(getTable()).append("`");
		
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("nodeId"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `node_id`=:nodeId");
			} else if (Grapes.isNotEmpty(params.get("nodeIds"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `node_id` in(:nodeIds)");
				sql = Compose.inExpress(sql, "nodeIds", params);
			}
			if (Grapes.isNotEmpty(params.get("modelId"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `model_id`=:modelId");
			} else if (Grapes.isNotEmpty(params.get("modelIds"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `model_id` in(:modelIds)");
				sql = Compose.inExpress(sql, "modelIds", params);
			}
			if (Grapes.isNotEmpty(params.get("departmentId"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `department_id`=:departmentId");
			} else if (Grapes.isNotEmpty(params.get("departmentIds"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `department_id` in(:departmentIds)");
				sql = Compose.inExpress(sql, "departmentIds", params);
			}
			// Only the presence of reference matters: any non-empty value limits the page to rows
			// whose reference is null or empty.
			if (Grapes.isNotEmpty(params.get("reference"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" (`reference` is null or `reference`='')");
			}
			// Draft and rejected items are limited to userId, and items in review to the workflow
			// roleId; where those conditions are not added, the userId or roleId key is removed
			// from params. When status is absent, both keys stay in the map untouched.
			if (Grapes.isNotEmpty(params.get("status"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `status`=:status");
				
				if (Content.STATUS_DRAFT.equals(params.get("status"))	// 草稿
						|| Content.STATUS_REJECT.equals(params.get("status"))) {	// 退稿
					sql = Compose.isWhere(sql, "and");
					sql.append(" `user_id`=:userId");
				} else {
					params.remove("userId");	// 去掉
				}
				
				if (Content.STATUS_REVIEW.equals(params.get("status"))) {	// 待审
					sql = Compose.isWhere(sql, "and");
					sql.append(" `workflow_role_id`=:roleId");
				} else {
					params.remove("roleId");
				}
			}
			// Department data scope applies only when no departmentIds list was given, even if a
			// single departmentId already matched.
			if (Grapes.isNotEmpty(params.get("dataDepa")) && Grapes.isEmpty(params.get("departmentIds"))) {	// 数据权限：部门
				sql = Compose.isWhere(sql, "and");
				sql.append(" `department_id` in(:dataDepa)");
				sql = Compose.inExpress(sql, "dataDepa", params);
			}
			// Personal data scope is skipped for drafts and rejected items because those already
			// filter user_id by userId.
			if (Grapes.isNotEmpty(params.get("dataSelf")) 	// 数据权限：个人
					&& !(Content.STATUS_DRAFT.equals(params.get("status"))	// 草稿
							|| Content.STATUS_REJECT.equals(params.get("status")))) {	// 退稿
				sql = Compose.isWhere(sql, "and");
				sql.append(" `user_id`=:dataSelf");
			}
			if (Grapes.isNotEmpty(params.get("isNote"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `is_note`=:isNote");
			}
			if (Grapes.isNotEmpty(params.get("isContribute"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `is_contribute`=:isContribute");
			}
			if (Grapes.isNotEmpty(params.get("isHtml"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `is_html`=:isHtml");
			}
			if (Grapes.isNotEmpty(params.get("pv"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `pv`>=:pv");
			}
			if (Grapes.isNotEmpty(params.get("notids"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `id` not in(:notids)");
				sql = Compose.inExpress(sql, "notids", params);
			}
			// startDate and endDate filter the time column, while startTime and endTime below
			// filter publish_time; each pair is removed from params once both keys are present,
			// even when the range is rejected.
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
			if (Grapes.isNotEmpty(params.get("startTime")) && Grapes.isNotEmpty(params.get("endTime"))) {
				Long start = Dates.parseLong(Dates.getStartHHmmss(params.get("startTime")));
				Long end = Dates.parseLong(Dates.getEndHHmmss(params.get("endTime")));
				if (start != null && end != null && start <  end) {
					sql = Compose.isWhere(sql, "and");
					sql.append(" (`publish_time`>=").append(start);
					sql.append(" and `publish_time`<").append(end).append(")");
				}
				
				params.remove("startTime");
				params.remove("endTime");
			}
			// No wildcards are added here, so any pattern characters must already be in the var
			// value.
			if (Grapes.isNotEmpty(params.get("var"))) {
				sql = Compose.isWhere(sql, "and");
				sql.append(" `var` like :var");
			}
		}
		return super.findPager(sql, params, pager);
	}
}
