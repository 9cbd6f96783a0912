/*
 * Counts and lists comments with optional filters on content, user, status and a date range, and
 * builds paged comment queries. Ids and status are bound as named parameters. The date range is
 * turned into numeric bounds with Dates and written into the SQL directly. Both the count and the
 * paged query use the same start-of-day and end-of-day parsing.
 */
package cms.dao.impl;

import cms.dao.CommentDao;
import cms.entity.Comment;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

/**
 * 评论管理
 */
@SuppressWarnings("unchecked")
public class CommentDaoImpl extends DaoImpl<Comment, String> implements CommentDao {

	@Override
	public Long getCount(String contentId, String userId, String startDate, String endDate, Integer status) {
		// 0=0 is always true, so every optional filter can be appended as "and ..." without
		// tracking whether it is the first condition.
		String sql = "select count(*) as count from `" + getTable() + "` where 0=0";
		if (Grapes.isNotEmpty(contentId)) {
			sql += " and `content_id`=:contentId";
		}
		if (Grapes.isNotEmpty(userId)) {
			sql += " and `user_id`=:userId";
		}
		if (Grapes.isNotEmpty(startDate) && Grapes.isNotEmpty(endDate)) {
			Long startTime = Dates.parseLong(Dates.getStartHHmmss(startDate));
			Long endTime = Dates.parseLong(Dates.getEndHHmmss(endDate));
			// The range applies only when both dates parse and start is before end. If start is
			// later than end, the date filter is dropped and all matching comments are counted.
			if (startTime != null && endTime != null && startTime < endTime) {
				sql += " and (`time`>=" + startTime + " and `time`<" + endTime + ")";
			}
		}
		if (Grapes.isNotEmpty(status)) {
			sql += " and `status`=:status";
		}
		sql += " order by  `time` desc";
		Object obj = getAccess().createSQL(sql).setParameter("contentId", contentId).setParameter("userId", userId).setParameter("status", status).unresult();
		return obj != null ? (Long) obj : new Long(0);
	}

	@Override
	public List<Comment> getPublishList(String contentId, Integer limit) {
		// An empty limit becomes 1, so by default only the newest published comment is returned.
		// "limit 0,N" keeps the first N rows in time desc order.
		if(Grapes.isEmpty(limit)){
			limit = 1;
		}
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `status`='").append(Comment.STATUS_PUBLISH).append("'").toString();
		if(Grapes.isNotEmpty(contentId)){
			sql += " and `content_id`=:contentId";
		}
		sql += " order by `time` desc";
		if (limit != null) {
			sql += " limit 0," + limit;
		}
		return getAccess().createSQL(sql).setParameter("contentId", contentId).list(Comment.class);
	}

	public Pager findPager(Map<String, String> params, Pager objpage) {
		StringBuffer stb = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("departmentId"))) {
				stb = Compose.isWhere(stb, "and").append(" `department_id`=:departmentId");
			} else if (Grapes.isNotEmpty(params.get("departmentIds"))) {
				stb = Compose.inExpress(Compose.isWhere(stb, "and").append(" `department_id` in(:departmentIds)"), "departmentIds", params);
			}
			if (Grapes.isNotEmpty(params.get("contentId"))) {
				stb = Compose.isWhere(stb, "and").append(" `content_id`=:contentId");
			} else if (Grapes.isNotEmpty(params.get("contentIds"))) {
				stb = Compose.inExpress(Compose.isWhere(stb, "and").append(" `content_id` in(:contentIds)"), "contentIds", params);
			}
			if (Grapes.isNotEmpty(params.get("status"))) {
				stb = Compose.isWhere(stb, "and").append(" `status`=:status");
			}
			if (Grapes.isNotEmpty(params.get("startDate")) && Grapes.isNotEmpty(params.get("endDate"))) {
				Long startTime = Dates.parseLong(Dates.getStartHHmmss(params.get("startDate")));
				Long endTime = Dates.parseLong(Dates.getEndHHmmss(params.get("endDate")));
				if (startTime != null && endTime != null && startTime < endTime) {
					stb = Compose.isWhere(stb, "and").append(" (`time`>=" + startTime + " and `time`<" + endTime + ")");
				}
				// Both date keys are removed once read, even if the range was rejected, so the
				// params passed to super.findPager hold no startDate or endDate.
				params.remove("startDate");
				params.remove("endDate");
			}
		}
		return super.findPager(stb, params, objpage);
	}
}
