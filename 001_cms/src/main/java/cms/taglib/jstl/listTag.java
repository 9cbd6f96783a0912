/*
 * A JSP body tag that lists published content rows. It builds a query on the content table from
 * its tag attributes and request parameters, runs it one page at a time through QueryPage, and
 * adds derived fields to each row. It then evaluates the tag body once per row, exposing that row
 * and a Status object under the configured names. doStartTag assembles the SQL and its named
 * parameters, calls query, and exposes the first row. doAfterBody repeats until index reaches
 * size. doEndTag either removes the exposed attributes or writes the prompt, then calls reset so a
 * reused instance starts from defaults.
 */
package cms.taglib.jstl;

import cms.entity.Content;
import cms.entity.Node;
import cms.util.CMSCommon;

import fire.Compose;
import fire.FireAccess;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;
import ixnolia.taglib.jstl.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class listTag extends BodyTagSupport {
	private static Logger log = LoggerFactory.getLogger(listTag.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Table name formed from the configured prefix plus "content"; the same prefix is used for the
	 * node table in loadNode and loadNodesByPath.
	 */
	private String contentTable = new StringBuilder().append(FireAccess.CONFIG_PREFIX).append("content").toString();
	private String prompt;
	private String varName;
	private String varStatusName;
	private String dbName;
	private String sql;
	private String pagerVarName;
	private String pageName;
	private String find;
	private String keyword;
	private String thumb;
	private Boolean child;
	private Boolean news;
	private String nodeId;
	private String modelId;
	private String areaId;
	private String departmentId;
	private String source;
	private String userId;
	private String notId;
	private String where;
	private String order;
	private String pattern;
	private String timezoneId;
	private Boolean isFlag;
	/**
	 * Re-read from the "html" request parameter on every doStartTag. When true, paging comes from
	 * request parameters and row urls are built from node url rules.
	 */
	private Boolean html = false;
	/**
	 * Zero means the row and status attributes are removed in doEndTag; a positive value is also
	 * copied into scopeAttr by setScope.
	 */
	private int scope = 0;
	private int scopeAttr = 0;
	private int pagerScope = 0;
	private int size = 0;
	private int page = 0;
	private Map<String, String> params = null;
	private FireAccess fireAccess = null;
	private HttpServletRequest request = null;
	private ActionContext actionContext = null;
	/**
	 * index is the zero-based position of the next row to expose, and count is its one-based
	 * position. advanceLoop advances both together.
	 */
	private int index = 0;
	private int count = 0;
	private List<Map<String, Object>> results;
	private boolean hasResults = false;
	private Status status;

	public listTag() {
		reset();
	}

	/**
	 * Called from the constructor, doEndTag and release, so every attribute and all loop state
	 * return to defaults between uses. Defaults are page scope for row variables, request scope
	 * for the pager, and Pager.PAGESIZE rows.
	 */
	private void reset() {
		this.prompt = "";
		this.varName = null;
		this.varStatusName = null;
		this.scope = 0;
		this.scopeAttr = PageContext.PAGE_SCOPE;
		this.pagerScope = PageContext.REQUEST_SCOPE;
		this.dbName = null;
		this.sql = null;
		this.pagerVarName = null;
		this.pageName = null;
		this.size = Pager.PAGESIZE;
		this.page = 0;
		this.find = null;
		this.keyword = null;
		this.thumb = null;
		this.child = false;
		this.nodeId = null;
		this.modelId = null;
		this.areaId = null;
		this.departmentId = null;
		this.source = null;
		this.userId = null;
		this.notId = null;
		this.where = null;
		this.news = false;
		this.order = null;
		this.pattern = "MM-dd";
		this.timezoneId = null;
		this.isFlag = true;
		this.html = false;
		this.index = 0;
		this.count = 1;
		this.results = null;
		this.hasResults = false;
		this.status = new Status();
		this.actionContext = ActionContext.getContext();
		this.request = null;
		this.params = null;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setVar(String varName) {
		this.varName = varName;
	}

	public void setVarStatus(String varStatusName) {
		this.varStatusName = varStatusName;
	}

	/**
	 * Only a positive scope replaces scopeAttr; zero or a negative value keeps page scope.
	 */
	public void setScope(int scope) {
		this.scope = scope;
		if (this.scope > 0) {
			this.scopeAttr = this.scope;
		}
	}

	public void setDb(String dbName) {
		this.dbName = dbName;
	}

	public void setFind(String find) {
		this.find = find;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setChild(String value) {
		child = Grapes.getBoolean(value);
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setNotId(String notId) {
		this.notId = notId;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public void setNews(String value) {
		this.news = Grapes.getBoolean(value);
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public void setTimezoneid(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	public void setIsflag(String value) {
		this.isFlag = Grapes.getBoolean(value);
	}

	public void setVarPager(String pagerVarName) {
		this.pagerVarName = pagerVarName;
	}

	public void setFilename(String pageName) {
		this.pageName = pageName;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPage(int i) {
		this.page = i;
	}

	@Override
	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();
		html = Grapes.isBoolean(request.getParameter("html"), false);
		// Paging settings are resolved only when a pager variable is named. Otherwise pageName
		// stays as set and page stays as set or 0.
		if (Grapes.isNotEmpty(pagerVarName)) {// 分页
			if (html) {
				if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
					this.pageName = request.getParameter("pageName");
				}
				if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
					this.size = Grapes.isInteger(request.getParameter("pageSize"), Pager.PAGESIZE);
				}
				if (Grapes.isNotEmpty(request.getParameter("page"))) {
					this.page = Grapes.isInteger(request.getParameter("page"), 0);
				}
			}
			if (Grapes.isEmpty(pageName)) {
				this.pageName = request.getRequestURI();
			}
			// A page still at 0 falls back to the "page" request parameter, or 0 when it is absent
			// or not an integer.
			if (page == 0) {
				this.page = Grapes.isInteger(request.getParameter("page"), 0);
			}
		}
		// sql
		this.params = new HashMap<String, String>();
		if (Grapes.isEmpty(dbName)) {
			this.fireAccess = ActionContext.getFireAccess();
		} else {
			this.fireAccess = ActionContext.getFireAccess(dbName);
		}
		// One timestamp is bound to :time for both sides of the window, so a row shows only if it
		// was published before now and is not yet unpublished.
		Long timeMillis = Dates.getTimeMillis();
		StringBuffer sb = new StringBuffer("select * from " + contentTable);
		sb.append(" where status=" + Content.STATUS_PUBLISH);
		sb.append(" and (publish_time < :time and (unpublish_time is null or unpublish_time > :time))");
		params.put("time", timeMillis + "");
		// Snapshot of the unfiltered query, compared against the built query to detect whether any
		// filter was added.
		String sql = sb.toString();
		// Each field is matched against every keyword, all OR-ed. For find "title,summary" and
		// keyword "a,b" this appends " and (`title` like :key0val0 or `title` like :key0val1 or
		// (`summary` like :key1val0 or `summary` like :key1val1))". key0val0 and key1val0 are
		// bound to "%a%", and key0val1 and key1val1 to "%b%".
		if (Grapes.isNotEmpty(find) && Grapes.isNotEmpty(keyword)) {
			sb.append(" and (");
			find = Grapes.removeEnd(find, ",");
			keyword = Grapes.removeEnd(keyword, ",");
			String[] fs = Grapes.split(find);
			String[] ks = Grapes.split(keyword);
			String key = "";
			for (int i = 0; i < fs.length; i++) {
				if (i > 0) {
					sb.append(" or (");
				}
				for (int j = 0; j < ks.length; j++) {
					if (j > 0) {
						sb.append(" or ");
					}
					key = new StringBuilder().append("key").append(i).append("val").append(j).toString();
					sb.append("`" + fs[i] + "` like :" + key);
					params.put(key, "%" + ks[j] + "%");
				}
				if (i > 0) {
					sb.append(")");
				}
			}
			sb.append(")");
		}
		// A thumb value that Grapes.getBoolean reads as false keeps rows with a null or empty
		// thumb; any other non-empty value keeps only rows that have one.
		if (Grapes.isNotEmpty(thumb)) {
			if (!Grapes.getBoolean(thumb)) {
				sb.append(" and ((thumb is null) or thumb='')");
			} else {
				sb.append(" and ((thumb is not null) and thumb!='')");
			}
		}
		// With child set, only the first listed node id is kept, and resolveChildIds replaces it
		// with that node's child id list. If the node is not found, the single id remains.
		if (Grapes.isNotEmpty(nodeId) && child) {
			nodeId = Grapes.split(nodeId)[0];
			resolveChildIds();
		}
		// Each list filter follows the same steps: drop a trailing comma, store the comma list
		// under the placeholder name, and let Compose.inExpress rework the builder. The builder it
		// returns replaces sb.
		if (Grapes.isNotEmpty(nodeId)) { // 栏目
			nodeId = Grapes.removeEnd(nodeId, ",");
			sb.append(" and (node_id in(:nodeId))");
			params.put("nodeId", nodeId);
			sb = Compose.inExpress(sb, "nodeId", params);
		}
		if (Grapes.isNotEmpty(modelId)) { // 模型
			modelId = Grapes.removeEnd(modelId, ",");
			sb.append(" and (model_id in(:modelId))");
			params.put("modelId", modelId);
			sb = Compose.inExpress(sb, "modelId", params);
		}
		if (Grapes.isNotEmpty(areaId)) { // 地区
			areaId = Grapes.removeEnd(areaId, ",");
			sb.append(" and (area_id in(:areaId))");
			params.put("areaId", areaId);
			sb = Compose.inExpress(sb, "areaId", params);
		}
		if (Grapes.isNotEmpty(departmentId)) { // 单位
			departmentId = Grapes.removeEnd(departmentId, ",");
			sb.append(" and (department_id in(:departmentId))");
			params.put("departmentId", departmentId);
			sb = Compose.inExpress(sb, "departmentId", params);
		}
		if (Grapes.isNotEmpty(source)) { // 来源
			source = Grapes.removeEnd(source, ",");
			sb.append(" and (source in(:source))");
			params.put("source", source);
			sb = Compose.inExpress(sb, "source", params);
		}
		if (Grapes.isNotEmpty(userId)) { // 作者
			userId = Grapes.removeEnd(userId, ",");
			sb.append(" and (user_id in(:userId))");
			params.put("userId", userId);
			sb = Compose.inExpress(sb, "userId", params);
		}
		if (Grapes.isNotEmpty(notId)) { // 排除
			notId = Grapes.removeEnd(notId, ",");
			sb.append(" and (id not in(:notId))");
			params.put("notId", notId);
			sb = Compose.inExpress(sb, "notId", params);
		}
		// Appended verbatim inside parentheses, without parameter binding.
		if (Grapes.isNotEmpty(where)) { // 自定义
			sb.append(" and (" + where + ")");
		}
		// With no filter added and news not set, the query is not run; hasResults stays false, so
		// doEndTag writes the prompt.
		if (sql.equals(sb.toString()) && !news) {
			return SKIP_BODY;
		}
		if (Grapes.isNotEmpty(order)) { // 排序
			sb.append(" order by " + order);
		} else {
			// Default order: sort ascending, then newest publish time, then highest id.
			sb.append(" order by sort asc,publish_time desc,id desc");
		}
		this.sql = sb.toString();
		// query
		this.hasResults = query();
		// With no rows, the body is evaluated into a buffer that this tag does not copy to the
		// page, and doAfterBody stops at once.
		if (hasResults) {
			advanceLoop();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	@Override
	public int doAfterBody() throws JspException {
		// size holds the row count after query. For 3 rows, doStartTag exposes index 0, then this
		// method exposes 1 and 2 and stops when index reaches 3.
		if (!hasResults || index >= size) {
			return SKIP_BODY;
		} else {
			advanceLoop();
			return EVAL_BODY_AGAIN;
		}
	}

	@Override
	public int doEndTag() throws JspException {
		// Only unscoped (scope 0) variables are cleaned up. When nothing was listed, the prompt
		// text is written instead.
		if (hasResults) {
			if (scope == 0) {
				if (Grapes.isNotEmpty(varStatusName)) {
					pageContext.removeAttribute(varStatusName, scopeAttr);
				}
				if (Grapes.isNotEmpty(varName)) {
					pageContext.removeAttribute(varName, scopeAttr);
				}
			}
		} else {
			try {
				pageContext.getOut().write(prompt);
			} catch (IOException ex) {
				throw new JspException("IOError while writing the body: " + ex.getMessage(), ex);
			}
		}
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	@SuppressWarnings("unchecked")
	private boolean query() {
		try {
			Object o = null;
			if (Grapes.isNotEmpty(sql) && !Grapes.startsWithIgnoreCase(sql, "select")) {
				log.error("sql is not query");
				throw new JspException("sql is not query");
			}
			QueryPage page = new QueryPage();
			page.setAccess(fireAccess);
			page.setPager(pageName, size, this.page);
			Pager pager = page.getResults(sql, params);
			if (pager.getResults() != null) {
				Map<String, Node> nodes = new HashMap<String, Node>();
				Node node = null;
				Map<String, List<Node>> nodesMap = new HashMap<String, List<Node>>();
				List<Node> subs = null;
				this.results = pager.getResults();
				if (Grapes.isNotEmpty(this.results)) {
					Map<String, Object> r = null;
					Map<String, Object> extMap = null;
					for (int i = 0; i < this.results.size(); i++) {
						r = this.results.get(i);
						// dateTime and friendTime are formatted from publishTime with the tag's
						// pattern and time zone; a failure in either sets only that field to null.
						if (Grapes.isNotEmpty(r.get("publishTime"))) {// 显示日期、好友日期扩展
							try {
								r.put("dateTime", Dates.getDateTime((Long) r.get("publishTime"), pattern, timezoneId));
							} catch (Exception e) {
								r.put("dateTime", null);
							}
							try {
								r.put("friendTime", Dates.getFriendTime((Long) r.get("publishTime"), pattern, timezoneId, isFlag));
							} catch (Exception e) {
								r.put("friendTime", null);
							}
						}
						// The row's "var" column is parsed as JSON into varMap, which is null when
						// the column is empty or does not parse.
						if (Grapes.isNotEmpty(r.get("var"))) {// 自定义
							try {
								extMap = JSON.toObject((String) r.get("var"), Map.class);
							} catch (Exception e) {
								extMap = null;
							}
						} else {
							extMap = null;
						}
						r.put("varMap", extMap);
						// Dynamic base url plus "cms/show.gen?id=" with the row id substituted, so
						// id 42 gives a link ending in "cms/show.gen?id=42".
						r.put("view", new StringBuilder().append(actionContext.getDynamieUrl()).append("cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", r.get("id") + "")).toString());
						// A url is built only for rows lacking one. It defaults to the view link;
						// in html mode it is rebuilt from the node's url rule.
						if (Grapes.isEmpty(r.get("url"))) {
							r.put("url", r.get("view"));
							if (html) {
								String key = (String) r.get("nodeId");
								// Nodes and their path node lists are cached per node id, so each
								// node is loaded at most once per query, even when many rows share
								// it.
								if (!nodes.containsKey(key)) {
									nodes.put(key, loadNode(key));
								}
								node = nodes.get(key);
								if (Grapes.isNotEmpty(node) && !nodesMap.containsKey(key)) {
									nodesMap.put(key, loadNodesByPath(node.getPath()));
								}
								subs = nodesMap.get(key);
								if (Grapes.isNotEmpty(node)) {
									r.put("alias", node.getAlias());
								}
								if (Grapes.isNotEmpty(r.get("publishTime"))) {
									r.put("dateline", r.get("publishTime"));
								}
								if (Grapes.isNotEmpty(node)) {
									// Built from the node's psn and show-url rule, using this
									// row's fields and the nodes on the node's path.
									r.put("url", CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRuleShow(), r, subs));
								}
							}
						}
					}
				}
			}
			if (Grapes.isNotEmpty(pagerVarName)) {
				// Stored even when the page is empty, so pager markup can still render.
				pageContext.setAttribute(pagerVarName, pager, pagerScope);
			}
			if (!Grapes.isNotEmpty(this.results)) {
				return false;
			}
			this.size = this.results.size();
			return true;
		} catch (Throwable ex) {
			log.error(ex.getMessage(), ex);
			return false;
		}
	}

	private void advanceLoop() {
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		// A row is last when its one-based count equals the row count stored in size.
		status.setLast(count == size);
		if (Grapes.isNotEmpty(varStatusName)) {
			pageContext.setAttribute(varStatusName, status, scopeAttr);
		}
		if (Grapes.isNotEmpty(varName)) {
			// Exposes the current row map, including the fields added in query.
			pageContext.setAttribute(varName, this.results.get(index), scopeAttr);
		}
		index++;
		count++;
	}

	private Node loadNode(String id) {
		String sql = new StringBuilder().append("select * from `").append(FireAccess.CONFIG_PREFIX).append("node` where is_hide='0' and id=:id").toString();
		// Only nodes whose is_hide is '0' are returned.
		return (Node) fireAccess.createSQL(sql).setParameter("id", id).unlist(Node.class);
	}

	private List<Node> loadNodesByPath(String path) {
		// The path value is used as a comma list of node ids, and the nodes are returned ordered
		// by level, then sort.
		String sql = new StringBuilder().append("select * from `").append(FireAccess.CONFIG_PREFIX).append("node` where is_hide='0' and `id` in(:path) order by `level` asc,`sort` asc").toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("path", path);
		String hql = Compose.inExpress(sql, "path", params);
		return fireAccess.createSQL(hql).setParameter(params).list(Node.class);
	}

	private void resolveChildIds() {
		// Looks up the single node id left by doStartTag; when no visible node matches, nodeId is
		// left unchanged.
		Node node = loadNode(nodeId);
		if (Grapes.isEmpty(node)) {
			return;
		}
		nodeId = node.getIdChildids();
	}

}
