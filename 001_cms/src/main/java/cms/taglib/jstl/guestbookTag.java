/*
 * JSP body tag that builds a select over the configured guestbook table from its filter
 * attributes, runs it one page at a time through QueryPage, and repeats its body once per returned
 * row. doStartTag assembles the SQL and named parameters, executeQuery fetches the page and adds
 * dateTime, friendTime, view and url to each row, and updateLoop publishes the current row and its
 * Status before each pass. doAfterBody repeats until index reaches pageSize, which holds the row
 * count after the query. doEndTag either removes the loop variables or writes prompt, then reset
 * restores every default so the instance can be reused.
 */
package cms.taglib.jstl;

import fire.Compose;
import fire.FireAccess;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;
import ixnolia.taglib.jstl.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 留言簿模板标签后台实现 */
public class guestbookTag extends BodyTagSupport {

	private static final long version = 1L;

	private static Logger logger = LoggerFactory.getLogger(guestbookTag.class);

	private String tableName = FireAccess.CONFIG_PREFIX + "guestbook";

	/** 当没有记录时所输出的内容 */
	private String prompt;

	/** 赋值变量 */
	private String varName;

	/** 赋值的状态 */
	private String varStatus;

	/** 将变量保存到的作用域 */
	private int scope = 0;

	/** 将status变量保存到的作用域(默认为page) */
	private int pageScope = 0;

	/** 将Pager变量保存到的作用域(默认为request) */
	private int pagerScope = 0;

	/** 数据库类型 */
	private String dbName;

	/** SQL语句 */
	private String sql;

	/** 分页变量名称 */
	private String varPager;

	/** 分页文件名称 */
	private String fileName;

	/** 每页显示条数 */
	private int pageSize = 0;

	/** 当前分页页码 */
	private int page = 0;

	/** where语句的参数 */
	private Map<String, String> queryParams = null;

	private FireAccess access = null;

	private HttpServletRequest request = null;

	private ActionContext actionContext = null;

	/** 结果集索引 */
	private int index = 0;

	/** 循环因子 */
	private int count = 0;

	/** SQL的查询结果集 */
	private List<Map<String, Object>> results;

	/** 是否有查询结果 */
	private boolean hasResults = false;

	/** 用于page属性 */
	private Status pageStatus;

	/** 查询分类 */
	private String category;

	/** 查询状态 */
	private String status;

	/** 查询公开或私有的文章 */
	private String isPublic;

	/** 查询专栏 */
	private String departmentId;

	/** 查询发布者ID */
	private String adminId;

	/** 查询用户ID */
	private String userId;

	/** 查询条件where后面的语句 */
	private String where;

	/** 查询得到的记录排序 */
	private String order;

	/** 查询最新的文章 */
	private Boolean news;

	/** 日期格式 */
	private String pattern;

	/** 时区ID */
	private String timezoneId;

	/** 输出语种 */
	private Boolean isFlag;

	/** 类变量初始化 */
	private void reset() {
		this.prompt = "";
		this.varName = null;
		this.varStatus = null;
		this.scope = 0;
		// These are JSP scope codes passed to pageContext.setAttribute: 1 is page scope (row and
		// status) and 2 is request scope (the Pager).
		this.pageScope = 1;
		this.pagerScope = 2;

		this.dbName = null;
		this.sql = null;
		this.varPager = null;
		this.fileName = null;
		// Only the requested page size at first; executeQuery replaces it with the number of rows
		// actually returned.
		this.pageSize = Pager.PAGESIZE;
		this.page = 0;

		this.category = null;
		this.status = null;
		this.isPublic = null;
		this.departmentId = null;
		this.adminId = null;
		this.userId = null;
		this.where = null;
		this.news = false;
		this.order = null;
		this.pattern = "MM-dd";
		this.timezoneId = null;
		this.isFlag = true;
		this.index = 0;
		// count is 1-based while index is 0-based, so the first row has index 0 and count 1.
		this.count = 1;
		this.results = null;
		this.hasResults = false;
		this.pageStatus = new Status();
		// Captured here because executeQuery reads the dynamic URL prefix from it when building
		// each row's view link.
		this.actionContext = ActionContext.getContext();
		this.request = null;
		this.queryParams = null;
	}

	/** 构造函数 */
	public guestbookTag() {
		reset();
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String s) {
		this.varName = s;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	public void setScope(int scope) {
		this.scope = scope;
		// Only a positive scope redirects where row and status go; scope 0 keeps page scope and
		// also makes doEndTag remove them afterwards.
		if (this.scope > 0) {
			this.pageScope = this.scope;
		}
	}

	/** 设置数据库类型 */
	public void setDb(String s) {
		this.dbName = s;
	}

	/** 分类 */
	public void setCategory(String s) {
		this.category = s;
	}

	/** 当前状态 */
	public void setStatus(String s) {
		this.status = s;
	}

	/** 是否公开 */
	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	/** 当前栏目 */
	public void setDepartmentId(String s) {
		this.departmentId = s;
	}

	/** 当前发布者 */
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	/** 当前用户 */
	public void setUserId(String s) {
		this.userId = s;
	}

	/** 当前查询条件 */
	public void setWhere(String where) {
		this.where = where;
	}

	/** 最新的文章(1|Y|T/0|N|F) */
	public void setNews(String s) {
		this.news = Grapes.getBoolean(s);
	}

	/** 排序定义 */
	public void setOrder(String order) {
		this.order = order;
	}

	/** 日期格式 */
	public void setPattern(String s) {
		pattern = s;
	}

	/** 时区ID */
	public void setTimezoneid(String s) {
		timezoneId = s;
	}

	/** 输出语种(1|T|Y/0|F|N) */
	public void setIsflag(String s) {
		this.isFlag = Grapes.getBoolean(s);
	}

	/** 设置分页 */
	public void setVarPager(String s) {
		this.varPager = s;
	}

	/** 分页文件名称（不含参数） */
	public void setFilename(String s) {
		this.fileName = s;
	}

	/** 每页显示条数 */
	public void setSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** 当前分页页码 */
	public void setPage(int i) {
		this.page = i;
	}

	@Override
	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();

		// 如果使用分页，必须获取当前页码
		if (Grapes.isNotEmpty(this.varPager)) {
			// When the request parameter html is true, pageName, pageSize and page from the
			// request override the tag's own attributes.
			if (Grapes.isBoolean(request.getParameter("html"), false)) {
				if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
					fileName = request.getParameter("pageName");
				}
				if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
					pageSize = Grapes.isInteger(request.getParameter("pageSize"), Pager.PAGESIZE);
				}
				if (Grapes.isNotEmpty(request.getParameter("page"))) {
					page = Grapes.isInteger(request.getParameter("page"), 0);
				}
			}

			// Without a file name the pager links point back to the current request URI.
			if (Grapes.isEmpty(fileName)) {
				fileName = request.getRequestURI();
			}
			// Page 0 means not set, so the request's page parameter is used even when html is
			// false.
			if (page == 0) {
				page = Grapes.isInteger(request.getParameter("page"), 0);
			}
		}

		queryParams = new HashMap<>();
		if (Grapes.isEmpty(this.dbName)) {
			this.access = ActionContext.getFireAccess();
		} else {
			this.access = ActionContext.getFireAccess(this.dbName);
		}

		// 首先构造一个原始的sql语句
		StringBuffer buffer = new StringBuffer("select * from " + tableName);
		buffer.append(" where 0=0");

		// Snapshot of the SQL before any filter; comparing against it later shows whether any
		// condition was added.
		String s = buffer.toString();

		// 使用where语句
		if (Grapes.isNotEmpty(category)) {
			buffer.append(" and category=:category");
			queryParams.put("category", category);
		}
		if (Grapes.isNotEmpty(status)) {
			// A trailing comma is dropped, so "3,5," becomes "3,5" before it is bound as the IN
			// list.
			status = Grapes.removeEnd(status, ",");
			buffer.append(" and (status in(:isStatus))");
			queryParams.put("isStatus", status);

			// The list goes to Compose.inExpress under the same parameter name, and the returned
			// buffer replaces the current one, so later clauses append to it.
			buffer = Compose.inExpress(buffer, "isStatus", queryParams);
		}
		if (Grapes.isNotEmpty(isPublic)) {
			buffer.append(" and is_public=:isPublic");
			queryParams.put("isPublic", isPublic);
		}
		if (Grapes.isNotEmpty(departmentId)) {
			departmentId = Grapes.removeEnd(departmentId, ",");
			buffer.append(" and (department_id in(:departmentId))");
			queryParams.put("departmentId", departmentId);

			buffer = Compose.inExpress(buffer, "departmentId", queryParams);
		}
		if (Grapes.isNotEmpty(adminId)) {
			adminId = Grapes.removeEnd(adminId, ",");
			buffer.append(" and (admin_id in(:adminId))");
			queryParams.put("adminId", adminId);

			buffer = Compose.inExpress(buffer, "adminId", queryParams);
		}
		if (Grapes.isNotEmpty(userId)) {
			userId = Grapes.removeEnd(userId, ",");
			buffer.append(" and (user_id in(:userId))");
			queryParams.put("userId", userId);

			buffer = Compose.inExpress(buffer, "userId", queryParams);
		}
		if (Grapes.isNotEmpty(where)) {
			// Appended as written and not bound; the parentheses keep any OR inside it under the
			// preceding ANDs.
			buffer.append(" and (" + where + ")");
		}

		// 如果查询条件无变化，且未使用news参数，则跳过标签体
		if (s.equals(buffer.toString()) && !news) {
			return SKIP_BODY;
		}

		if (Grapes.isNotEmpty(order)) {
			buffer.append(" order by " + order);
		} else {
			// Default ordering is newest first, with id breaking ties between equal times.
			buffer.append(" order by time desc,id desc");
		}

		this.sql = buffer.toString();// 最终构造的sql

		// 执行查询
		hasResults = executeQuery();
		// The first row is published before the body runs once; with no rows the body is buffered
		// and this tag never writes it, so only prompt appears.
		if (hasResults) {
			updateLoop();
			return EVAL_BODY_INCLUDE;
		}
		return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		// pageSize now equals the row count. With 3 rows, doStartTag publishes row 0 and this
		// method publishes rows 1 and 2; at index 3 the loop stops, so the body runs three times.
		if (hasResults && index < pageSize) {
			updateLoop();
			return EVAL_BODY_AGAIN;
		}
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		// 清除循环临时变量
		if (hasResults) {
			// A positive scope leaves the variables in place after the tag ends.
			if (this.scope == 0) {
				if (Grapes.isNotEmpty(varStatus)) {
					pageContext.removeAttribute(varStatus, pageScope);
				}
				if (Grapes.isNotEmpty(varName)) {
					pageContext.removeAttribute(varName, pageScope);
				}
			}
		} else {
			// 当没有记录时显示指定内容
			try {
				// prompt defaults to an empty string, so nothing visible is written unless it was
				// set.
				pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: " + e.getMessage(), e);
			}
		}

		// 初始化类变量
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	private boolean executeQuery() {
		try {
			Object o = null;
			if (Grapes.isNotEmpty(sql) && !Grapes.startsWithIgnoreCase(sql, "select")) {
				logger.error("sql is not query");
				// Caught by the Throwable handler below, so a non-select statement ends as "no
				// results".
				throw new JspException("sql is not query");
			}

			QueryPage queryPage = new QueryPage();
			queryPage.setAccess(access);
			queryPage.setPager(fileName, pageSize, page);
			Pager pager = queryPage.getResults(sql, queryParams);
			if (pager.getResults() != null) {
				results = pager.getResults();
				if (Grapes.isNotEmpty(results)) {
					for (Map<String, Object> map : results) {
						// Only rows with a non-empty time are formatted; the value is cast to
						// Long, and any failure stores null instead of stopping the loop.
						if (Grapes.isNotEmpty(map.get("time"))) {
							try {
								map.put("dateTime", Dates.getDateTime((Long) map.get("time"), pattern, timezoneId));
							} catch (Exception e) {
								map.put("dateTime", null);
							}
							try {
								map.put("friendTime", Dates.getFriendTime((Long) map.get("time"), pattern, timezoneId, isFlag));
							} catch (Exception e) {
								map.put("friendTime", null);
							}
						}

						// The id replaces the placeholder in the path, e.g. id 42 gives the
						// dynamic prefix followed by cms/guestbook!show.gen?id=42.
						map.put("view", actionContext.getDynamieUrl() + "cms/guestbook!show.gen?id=${id}".replaceAll("\\$\\{id\\}", map.get("id") + ""));
						// Rows without their own url link to the view page.
						if (Grapes.isEmpty(map.get("url"))) {
							map.put("url", map.get("view"));
						}
					}
				}
			}

			if (Grapes.isNotEmpty(this.varPager)) {
				// The Pager is published even when the page is empty, so paging controls can still
				// render.
				pageContext.setAttribute(this.varPager, pager, pagerScope);
			}

			if (Grapes.isNotEmpty(results)) {
				// Example: requested size 10 with 4 rows returned sets pageSize to 4, which bounds
				// doAfterBody and the last flag.
				this.pageSize = results.size();
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			// Any error is logged and reported as no rows, which leads to prompt being written.
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/** 在循环中更新的变量 */
	private void updateLoop() {
		pageStatus.setIndex(index);
		pageStatus.setCount(count);
		pageStatus.setFirst(index == 0);
		// last is true when count reaches the row count, e.g. the fourth pass when there are 4
		// rows.
		pageStatus.setLast(count == this.pageSize);

		if (Grapes.isNotEmpty(varStatus)) {
			pageContext.setAttribute(varStatus, pageStatus, pageScope);
		}
		if (Grapes.isNotEmpty(varName)) {
			// The row is taken before index is incremented, so pass n exposes results.get(n - 1).
			pageContext.setAttribute(varName, results.get(index), pageScope);
		}
		index++;
		count++;
	}
}
