/*
 * Admin dashboard and ranking pages built from counts of content and guestbook entries. execute
 * resolves a year and the logged-in admin's department, then runs four loaders that each store
 * results as attributes for the index view: module counts, monthly line-chart series, a review or
 * recent-content list, and department rankings for four date ranges. rank and ranker build raw SQL
 * that ranks departments or admins by published content over a date range, and they take sort
 * columns only through sortOrder. Every query path except ranker passes along the department's
 * getIdChildids() list, which the two count loaders replace with null for platform admins.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.NodeAllow;
import cms.service.ContentService;
import cms.service.GuestbookService;
import cms.service.NodeAllowService;
import cms.util.CMSCommon;

import fire.FireAccess;
import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Department;

public class ChartAction extends BaseAdmin {
	private Department department;
	private NodeAllow nodeAllow;
	private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private GuestbookService guestbookService = (GuestbookService) FireImpl.getServiceImpl("cms", "guestbookServiceImpl");

	public String execute() {
		// 年份
		String year = getParameter("year");
		// Defaults to the current four-digit year; only loadLineData uses it, to pick the twelve
		// months.
		if (Grapes.isEmpty(year)) {
			year = Dates.getDateTime("yyyy");
		}
		// 部门
		this.department = getLoginAdmin().getDepartment();
		// Stops with an error when the admin has no department, since every loader below is given
		// its id list.
		if (Grapes.isEmpty(department)) {
			this.addActionError(getMessageValue("usercenter.department_not_exist"));
			return "error";
		}
		// The loaders are independent and each sets its own attributes; 20 caps the review list
		// and each ranking list.
		loadStatistics(department.getIdChildids(), year);
		loadLineData(department.getIdChildids(), year);
		loadReviewList(department.getIdChildids(), 20);
		loadDayLists(department.getIdChildids(), 20);

		return "index";
	}

	/**
	 * 发布排行榜
	 */
	public String rank() {
		// 排序（只接受字段名与排序关键字）
		String order = sortOrder(getParameter("order"), " count desc", "id", "name", "fullname", "count", "status3", "status6");
		department = getLoginAdmin().getDepartment();
		if (Grapes.isEmpty(department)) {
			this.addActionError(getMessageValue("usercenter.department_not_exist"));
			return "error";
		}
		// 今日排行
		String startDate = Dates.getDateTime("yyyy-MM-dd");
		String endDate = Dates.getDateTime("yyyy-MM-dd");
		// Each bound can be overridden on its own; both default to today, so a bare request ranks
		// only today's content.
		if (Grapes.isNotEmpty(getParameter("startDate"))) {
			startDate = getParameter("startDate");
		}
		if (Grapes.isNotEmpty(getParameter("endDate"))) {
			endDate = getParameter("endDate");
		}
		setAttribute("startDate", startDate);
		setAttribute("endDate", endDate);
		// Each date passes through Dates.getStartHHmmss or getEndHHmmss and then parseLong. Only
		// these numeric bounds reach the SQL, compared as publish_time >= start and < end.
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(startDate));
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(endDate));
		FireAccess access = ActionContext.getFireAccess();
		// The inner query counts status 3 and status 6 content separately for each department. The
		// outer query adds them into count, so every column sortOrder allows exists in its result.
		String sql = "SELECT id, `name`, fullname, (status3+status6) AS count, status3, status6";
		sql += " FROM (";
		sql += " \tSELECT d.id, d.`name`, d.fullname";
		sql += " \t,sum(case when c.status=3 then 1 else 0 end) as status3";
		sql += " \t,sum(case when c.status=6 then 1 else 0 end) as status6";
		sql += " \tFROM ixnolia_content as c";
		sql += " \tLeft JOIN ixnolia_department as d ON c.department_id=d.id";
		sql += " \tWHERE (c.`status`='3' or c.`status`='6') and c.department_id is not null";
		if (Grapes.isNotEmpty(department)) {
			sql += " \tand c.department_id in(" + department.getIdChildids() + ")";
		}
		sql += " \tand c.publish_time >= " + startTime + " and c.publish_time < " + endTime;
		// Grouping by d.id gives one row per department with matching content; departments that
		// published nothing in the range do not appear.
		sql += " \tgroup by d.id";
		sql += " ) as temp";
		sql += " ORDER BY " + order;
		// Each row is a map keyed by column name (id, name, fullname, count, status3, status6) and
		// is read by the rank view.
		List<Map<String, Object>> listMap = (List<Map<String, Object>>) access.createSQL(sql).list();
		setAttribute("listMap", listMap);

		return "rank";
	}

	/**
	 * 个人排行榜
	 */
	public String ranker() {
		// 排序（只接受字段名与排序关键字）
		String order = sortOrder(getParameter("order"), " count desc", "id", "name", "count", "status3", "status6");
		// 今日排行
		String startDate = Dates.getDateTime("yyyy-MM-dd");
		String endDate = Dates.getDateTime("yyyy-MM-dd");
		if (Grapes.isNotEmpty(getParameter("startDate"))) {
			startDate = getParameter("startDate");
		}
		if (Grapes.isNotEmpty(getParameter("endDate"))) {
			endDate = getParameter("endDate");
		}
		setAttribute("startDate", startDate);
		setAttribute("endDate", endDate);
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(startDate));
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(endDate));
		FireAccess access = ActionContext.getFireAccess();
		// Same shape as rank, but joined to ixnolia_admin on user_id, so there is one row per
		// admin, with no fullname column and no department restriction.
		String sql = "SELECT id, `name`, (status3+status6) AS count, status3, status6";
		sql += " FROM (";
		sql += " \tSELECT d.id, d.`name`";
		sql += " \t,sum(case when c.status=3 then 1 else 0 end) as status3";
		sql += " \t,sum(case when c.status=6 then 1 else 0 end) as status6";
		sql += " \tFROM ixnolia_content as c";
		sql += " \tLeft JOIN ixnolia_admin as d ON c.user_id=d.id";
		sql += " \tWHERE (c.`status`='3' or c.`status`='6') and c.user_id is not null";
		sql += " \tand c.publish_time >= " + startTime + " and c.publish_time < " + endTime;
		sql += " \tgroup by d.id";
		sql += " ) as temp";
		sql += " ORDER BY " + order;
		List<Map<String, Object>> listMap = (List<Map<String, Object>>) access.createSQL(sql).list();
		setAttribute("listMap", listMap);

		return "ranker";
	}

	/**
	 * 排序条件：仅允许查询结果中的字段名与 asc/desc
	 */
	private static String sortOrder(String order, String defaultOrder, String... columns) {
		// An empty order returns defaultOrder; callers start it with a space, as the built clause
		// is.
		if (Grapes.isEmpty(order)) {
			return defaultOrder;
		}
		// Builds the clause term by term from the comma-separated input. Example: "count desc,
		// name" splits into "count desc" and " name". The first becomes " `count` desc" and the
		// second appends ", `name`", giving " `count` desc, `name`". Any failing term discards the
		// whole input in favour of defaultOrder, never a partial clause.
		StringBuilder sb = new StringBuilder();
		for (String term : order.split(",")) {
			String[] parts = term.trim().split("\\s+");
			// A term with more than a column and one direction word is rejected.
			if (parts.length == 0 || parts.length > 2) {
				return defaultOrder;
			}
			// Backticks are stripped before matching, which ignores case. The name is then written
			// with the spelling from the allowed list inside fresh backticks, so only listed names
			// reach the SQL. An empty term between commas matches nothing and also yields the
			// default.
			String column = parts[0].replace("`", "");
			String matched = null;
			for (String c : columns) {
				if (c.equalsIgnoreCase(column)) {
					matched = c;
					break;
				}
			}
			if (matched == null) {
				return defaultOrder;
			}
			sb.append(sb.length() > 0 ? ", " : " ").append('`').append(matched).append('`');
			// The direction is optional; when present it must be asc or desc in any case, and it
			// is written in lowercase.
			if (parts.length == 2) {
				if ("asc".equalsIgnoreCase(parts[1])) {
					sb.append(" asc");
				} else if ("desc".equalsIgnoreCase(parts[1])) {
					sb.append(" desc");
				} else {
					return defaultOrder;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 功能模块统计
	 */
	private void loadStatistics(String departmentIds, String year) {
		// 管理员
		if (this.getPlatAdmin()) {
			// Platform admins pass null instead of their department id list to the count services.
			departmentIds = null;
		}
		// 统计：信息采编、信息发布、今日、总数
		Long contributeAudit = 0L;   // 信息采编
		// 在线留言
		Long book = guestbookService.getCount(departmentIds, null, null, Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		Long bookCount = guestbookService.getCount(departmentIds, null, null, null, null);
		Long contributeLeave = 0L;
		Long online = 0L;
		Long store = 0L;
		Long change = 0L;
		Long complete = 0L;

		// 信息发布
		Long article = contentService.getPublishCount(departmentIds, null, "article", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		Long articleCount = contentService.getPublishCount(departmentIds, null, "article", null, null);
		Long link = contentService.getPublishCount(departmentIds, null, "link", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		Long linkCount = contentService.getPublishCount(departmentIds, null, "link", null, null);
		Long survey = contentService.getPublishCount(departmentIds, null, "survey", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		Long surveyCount = contentService.getPublishCount(departmentIds, null, "survey", null, null);
		Long alone = 0L;
		Long aloneCount = 0L;
		Long learn = contentService.getPublishCount(departmentIds, null, "learn", Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd"));
		Long learnCount = contentService.getPublishCount(departmentIds, null, "learn", null, null);

		// Only the today/total pairs are stored; several zero-initialised counters above are never
		// added.
		Map<String, Object> data = new HashMap<String, Object>();

		data.put("book", book);
		data.put("bookCount", bookCount);
		data.put("article", article);
		data.put("articleCount", articleCount);
		data.put("link", link);
		data.put("linkCount", linkCount);
		data.put("survey", survey);
		data.put("surveyCount", surveyCount);
		data.put("learn", learn);
		data.put("learnCount", learnCount);
		setAttribute("stat", data);
	}

	private void loadLineData(String departmentIds, String year) {
		// 管理员
		if (this.getPlatAdmin()) {
			departmentIds = null;
		}
		// 点类型统计
		List<String> dictList = new ArrayList<String>();
		// The two labels serve both as the keys in data and as the quoted legend entries.
		dictList.add("信息发布");
		dictList.add("在线留言");
		int n = 0;
		Long count = 0L;

		String strs[] = null;
		String legend = "";
		String cells = "";
		Map<String, Object> data = new HashMap<String, Object>();
		for (String str : dictList) {
			cells = "";
			count = 0L;
			// 每一类统计
			if ("信息发布".equals(str)) {
				// For months 1 to 12, CMSCommon.getMonthStartEnd supplies a start/end pair and
				// each count is appended to cells, comma-joined. Example: counts 5, 0 and 3 for
				// January to March begin the string "5,0,3", which continues to twelve values.
				for (int i = 1; i <= 12; i++) {
					strs = CMSCommon.getMonthStartEnd(year, i);
					// The four content types are passed together as one comma-separated argument
					// for each month's point.
					count = contentService.getPublishCount(departmentIds, null, "article,link,survey,learn", strs[0], strs[1]);
					if (i > 1) {
						cells += "," + count;
					} else {
						cells += count;
					}
				}
			}
			if ("在线留言".equals(str)) {
				for (int i = 1; i <= 12; i++) {
					strs = CMSCommon.getMonthStartEnd(year, i);
					// 统计
					count = guestbookService.getCount(departmentIds, null, null, strs[0], strs[1]);
					if (i > 1) {
						cells += "," + count;
					} else {
						cells += count;
					}
				}
			}
			data.put(str, cells);
			// 配置：legend
			if (n == 0) {
				legend += "'" + str + "'";
			} else {
				legend += ",'" + str + "'";
			}
			n++;
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("data", data);
		result.put("legend", legend);
		result.put("dictList", dictList);
		this.setAttribute("lineData", result);
	}

	/**
	 * 终审列表
	 */
	private void loadReviewList(String departmentIds, Integer limit) {
		// Unlike the count loaders, platform admins keep the department filter here; isAdmin only
		// decides which list is shown.
		boolean isAdmin = getPlatAdmin();
		// 栏目监控配置
		nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
		this.setAttribute("nodeAllow", nodeAllow);
		boolean isnews = false;
		List<Map<String, Object>> listMap = null;
		// 非管理员且未开启终审显示时，显示最近发布的信息
		if (!isAdmin && (nodeAllow == null || (nodeAllow != null && nodeAllow.getShowReview() != 1))) {
			// Non-admins without showReview set to 1 see the latest published content. isnews
			// tells the view which of the two lists reviewList holds.
			String sql = "SELECT * FROM ixnolia_content where `status`='" + Content.STATUS_PUBLISH + "'";
			sql += " and department_id in(" + departmentIds + ")";
			sql += " ORDER BY `time` desc LIMIT 0," + limit;
			listMap = (List<Map<String, Object>>) ActionContext.getFireAccess().createSQL(sql).list();

			isnews = true;
		} else {
			// 显示终审需要处理的投稿
			String sql = "SELECT * FROM ixnolia_content where `status`='" + Content.STATUS_REVIEW + "'";
			sql += " and department_id in(" + departmentIds + ")";
			sql += " ORDER BY `time` desc LIMIT 0," + limit;
			listMap = (List<Map<String, Object>>) ActionContext.getFireAccess().createSQL(sql).list();
		}
		this.setAttribute("isnews", isnews);
		setAttribute("reviewList", listMap);
	}

	/**
	 * 加载按时间分组的信息
	 */
	private void loadDayLists(String departmentIds, Integer limit) {
		// 范围值
		String date[] = null;
		// Each CMSCommon helper returns an array whose first element is the start day and second
		// the end day, the form queryTopDepartments reads.
		String yesterday[] = CMSCommon.getYesterday(); // 昨天
		String lastWeek[] = CMSCommon.getLastWeek();   // 上星期
		String nowMonth[] = CMSCommon.getNowMonth();   // 本月

		List<Map<String, Object>> listMap = null;
		// 日排行
		date = new String[]{Dates.getDateTime("yyyy-MM-dd"), Dates.getDateTime("yyyy-MM-dd")};
		// Today is given as the same date twice, so the range runs from the start of today to its
		// end.
		listMap = queryTopDepartments(departmentIds, date, limit);
		this.setAttribute("dayList", listMap);

		// 昨日排行
		listMap = queryTopDepartments(departmentIds, yesterday, limit);
		this.setAttribute("yesterdayList", listMap);

		// 上周排行
		listMap = queryTopDepartments(departmentIds, lastWeek, limit);
		this.setAttribute("lastWeekList", listMap);

		// 本月排行
		listMap = queryTopDepartments(departmentIds, nowMonth, limit);
		this.setAttribute("nowMonthList", listMap);
	}

	// 条件查询
	private List<Map<String, Object>> queryTopDepartments(String departmentIds, String date[], Integer size) {
		// date[0] and date[1] become numeric bounds the same way as in rank, so the array needs at
		// least two entries.
		Long startTime = Dates.parseLong(Dates.getStartHHmmss(date[0]));
		Long endTime = Dates.parseLong(Dates.getEndHHmmss(date[1]));
		// A missing size falls back to 10; loadDayLists always passes 20.
		if (Grapes.isEmpty(size)) {
			size = 10;
		}
		FireAccess access = ActionContext.getFireAccess();
		// The inner query yields one row per published item together with its department. The
		// outer query groups those rows by department id, counts them, and keeps the top size
		// departments. Example: with size 20 and 25 departments publishing in the range, the 20
		// highest counts come back in descending order.
		String sql = "SELECT id,`name`,fullname,";
		sql += "count(*) AS count";
		sql += " FROM (";
		sql += " SELECT d.id, d.`name`, d.fullname";
		sql += " FROM ixnolia_content as c";
		sql += " Left JOIN ixnolia_department as d ON c.department_id=d.id";
		sql += " WHERE c.`status`='" + Content.STATUS_PUBLISH + "' and c.department_id is not null";
		sql += " and c.department_id in(" + departmentIds + ")";
		sql += " and c.publish_time >= " + startTime + " and c.publish_time < " + endTime;
		sql += " ) as temp";
		sql += " group by id";
		sql += " ORDER BY `count` desc LIMIT 0," + size;

		return (List<Map<String, Object>>) access.createSQL(sql).list();
	}
}
