/*
 * A JSP body tag that builds a select over a table chosen by the type attribute, runs it one page
 * at a time through QueryPage, and evaluates its body once per returned row. doStartTag assembles
 * the SQL and its named parameters, queryResults fetches the rows and adds date strings and
 * view/url links to each, and advance publishes the current row and a Status under varName and
 * varStatus. doAfterBody keeps calling advance until index reaches size. doEndTag removes those
 * attributes or writes prompt, then reset restores every default so the handler can be used again.
 */
package cms.taglib.jstl;

import cms.entity.Content;
import cms.entity.Node;
import cms.util.CMSCommon;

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

public class dataTag extends BodyTagSupport {
	private static final long serialVersionUID = 1L;
	private static Logger log = LoggerFactory.getLogger(dataTag.class);
	/**
	 * Maps the types commend, special and related to their table names; any other type is used
	 * directly as the table name after the config prefix.
	 */
	private Map<String, String> tableAliases;
	private String prompt;
	private String varName;
	private String varStatus;
	private String db;
	private String sql;
	private String varPager;
	private String fileName;
	private String type;
	private String thumb;
	private String id; // commend_id、special_id和related_content_id
	private String columnId;
	private String where;
	private String order;
	private String pattern;
	private String timezoneId;
	private Boolean isFlag;
	private Boolean html = false;
	private int scope = 0;
	private int scopeLevel = 0;
	private int pagerScope = 0;
	/**
	 * Holds the requested page size before the query, and the number of rows actually returned
	 * once queryResults succeeds.
	 */
	private int size = 0;
	private int page = 0;
	private Map<String, String> queryParams = null;
	private FireAccess access = null;
	private HttpServletRequest request = null;
	private ActionContext actionContext = null;
	private int index = 0;
	private int count = 0;
	private List<Map<String, Object>> records;
	private boolean found = false;
	private Status status;

	public dataTag() {
		reset();
	}

	/**
	 * Called from the constructor, doEndTag and release, so attribute values from one use of the
	 * tag never carry into the next.
	 */
	private void reset() {
		prompt = "";
		varName = null;
		varStatus = null;
		scope = 0;
		// The defaults follow PageContext scope numbers: loop variables go to page scope (1) and
		// the pager goes to request scope (2).
		scopeLevel = 1;
		pagerScope = 2;
		db = null;
		sql = null;
		varPager = null;
		fileName = null;
		size = 1;
		page = 0;
		type = null;
		thumb = null;
		id = null;
		columnId = null;
		where = null;
		order = null;
		pattern = "MM-dd";
		timezoneId = null;
		isFlag = true;
		html = false;
		index = 0;
		// count is the 1-based position while index is the 0-based row pointer; advance increments
		// both together.
		count = 1;
		records = null;
		found = false;
		status = new Status();
		actionContext = ActionContext.getContext();
		tableAliases = new HashMap<String, String>();
		tableAliases.put("commend", "commend_data");
		tableAliases.put("special", "special_data");
		tableAliases.put("related", "related");

		request = null;
		queryParams = null;
	}

	public void setPrompt(String value) {
		this.prompt = value;
	}

	public void setVar(String value) {
		this.varName = value;
	}

	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	/**
	 * A positive value also becomes the scope for var and varStatus. Any nonzero value, negative
	 * ones included, stops doEndTag from removing those attributes.
	 */
	public void setScope(int value) {
		scope = value;
		if (scope > 0)
			scopeLevel = scope;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setThumb(String value) {
		this.thumb = value;
	}

	public void setId(String value) {
		this.id = value;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPattern(String value) {
		this.pattern = value;
	}

	public void setTimezoneid(String timezoneId) {
		this.timezoneId = timezoneId;
	}

	public void setIsflag(String value) {
		this.isFlag = Grapes.getBoolean(value);
	}

	public void setVarPager(String varPager) {
		this.varPager = varPager;
	}

	public void setFilename(String fileName) {
		this.fileName = fileName;
	}

	public void setSize(int value) {
		this.size = value;
	}

	public void setPage(int value) {
		this.page = value;
	}

	public int doStartTag() throws JspException {
		request = (HttpServletRequest) pageContext.getRequest();
		// The html request flag enables request-driven paging parameters and rule-based url
		// building in queryResults.
		html = Grapes.isBoolean(request.getParameter("html"), false);
		if (Grapes.isNotEmpty(varPager)) {
			if (html) {
				if (Grapes.isNotEmpty(request.getParameter("pageName")))
					fileName = request.getParameter("pageName");
				if (Grapes.isNotEmpty(request.getParameter("pageSize")))
					size = Grapes.isInteger(request.getParameter("pageSize"),
							Pager.PAGESIZE);
				if (Grapes.isNotEmpty(request.getParameter("page")))
					page = Grapes.isInteger(request.getParameter("page"), 0);
			}
			if (Grapes.isEmpty(fileName)) {
				fileName = request.getRequestURI();
			}
			// Even when html is false, a page of 0 is taken from the request's page parameter.
			if (page == 0)
				page = Grapes.isInteger(request.getParameter("page"), 0);
		}

		queryParams = new HashMap<String, String>();
		if (Grapes.isEmpty(db)) {
			access = ActionContext.getFireAccess();
		} else {
			access = ActionContext.getFireAccess(db);
		}
		if (Grapes.isEmpty(type)) {
			log.error("type is empty");
			throw new JspException("type is empty");
		}

		final StringBuffer buffer;
		// For example, type special selects from the prefixed special_data table, while type news
		// selects from the prefixed news table.
		if (tableAliases.containsKey(type))
			buffer = new StringBuffer("select * from "
					+ FireAccess.CONFIG_PREFIX + tableAliases.get(type));
		else
			buffer = new StringBuffer("select * from " + FireAccess.CONFIG_PREFIX + type);
		// The always-true condition lets every later filter begin with " and".
		buffer.append(" where 0=0");
		// thumb is read as a boolean: false keeps rows without a thumbnail, true keeps rows with
		// one, and an empty value adds no filter.
		if (Grapes.isNotEmpty(thumb)) {
			if (!Grapes.getBoolean(thumb)) {
				buffer.append(" and ((thumb is null) or thumb='')");
			} else {
				buffer.append(" and ((thumb is not null) and thumb!='')");
			}
		}
		// The three aliased types require id and bind it to a different foreign-key column; other
		// types get no id filter.
		if ("commend".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			buffer.append(" and commend_id=:id");
			queryParams.put("id", id);
		} else if ("special".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			buffer.append(" and special_id=:id");
			queryParams.put("id", id);
			if (Grapes.isNotEmpty(columnId)) {
				buffer.append(" and column_id=:columnId");
				queryParams.put("columnId", columnId);
			}
		} else if ("related".equalsIgnoreCase(type)) {
			if (!Grapes.isNotEmpty(id)) {
				log.error("id is empty");
				throw new JspException("id is empty");
			}
			buffer.append(" and related_content_id=:id");
			queryParams.put("id", id);
		}
		// where and order are appended to the SQL verbatim, without parameter binding.
		if (Grapes.isNotEmpty(where)) {
			buffer.append(" and (" + where + ")");
		}

		if (Grapes.isNotEmpty(order)) {
			buffer.append(" order by " + order);
		} else {
			buffer.append(" order by sort asc,time desc");
		}

		sql = buffer.toString();
		found = queryResults();
		// When rows were found, the first row is published before the body runs. Otherwise the
		// body is evaluated into a buffer that doEndTag never writes out, and prompt is printed in
		// its place.
		if (found) {
			advance();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doAfterBody() throws JspException {
		// advance has already incremented index. With 3 rows, doStartTag shows row 0, this method
		// shows rows 1 and 2, and it stops once index equals 3.
		if (found && (index < size)) {
			advance();
			return EVAL_BODY_AGAIN;
		} else {
			return SKIP_BODY;
		}
	}

	public int doEndTag() throws JspException {
		if (found) {
			// Attributes are cleared only when no scope was set; with a scope they stay visible to
			// later page code.
			if (scope == 0) {
				if (Grapes.isNotEmpty(varStatus))
					pageContext.removeAttribute(varStatus, scopeLevel);
				if (Grapes.isNotEmpty(varName))
					pageContext.removeAttribute(varName, scopeLevel);
			}
		} else {
			try {
				pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: "
						+ e.getMessage(), e);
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

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean queryResults() {
		try {
			String finalSql = null;
			// A statement that does not start with select throws, and the catch below turns that
			// into a not-found result.
			if (Grapes.isNotEmpty(sql)
					&& !Grapes.startsWithIgnoreCase(sql, "select")) {
				log.error("sql is not query");
				throw new JspException("sql is not query");
			} else {
				finalSql = sql;
			}
			QueryPage query = new QueryPage();
			query.setAccess(access);
			// Page size and page number come from the attributes or the request values chosen in
			// doStartTag.
			query.setPager(fileName, size, page);
			Pager results = query.getResults(finalSql, queryParams);
			if (results.getResults() != null) {
				String view = null, url = null, dateTime = null, friendTime = null;
				Map<String,Node> nodes=new HashMap<String, Node>();
				Map<String,List<Node>> paths=new HashMap<String, List<Node>>();
				Map<String, Content> contents = new HashMap<String, Content>();
				Content content = null;
				Long time = null;
				String contentId=null,nodeId=null;
				Node node; List<Node> list; Map<String, Object> map;
				records = results.getResults();
				if (Grapes.isNotEmpty(records)) {
					for (Map<String, Object> entry : records) {
						// The time column is cast to Long and formatted with pattern and
						// timezoneId into two extra row keys.
						if (Grapes.isNotEmpty(entry.get("time"))) {
							time = (Long) entry.get("time");
							dateTime = Dates.getDateTime(time, pattern,
									timezoneId);
							friendTime = Dates.getFriendTime(time, pattern,
									timezoneId, isFlag);
							entry.put("dateTime", dateTime);
							entry.put("friendTime", friendTime);
						}
						if (tableAliases.containsKey(type)) {
							// Builds the dynamic base URL plus cms/show.gen?id=<contentId>;
							// contentId 42 gives a view ending in show.gen?id=42. A missing
							// contentId becomes the text "null".
							view = new StringBuilder()
									.append(String.valueOf(actionContext.getDynamieUrl()))
									.append("cms/show.gen?id=${id}".replaceAll(
											"\\$\\{id\\}",
											entry.get("contentId") + ""))
									.toString();
							entry.put("view", view);
							// A row's stored url is kept when present. Otherwise it falls back to
							// view and, when html is set, is rebuilt from its node's show rule.
							if (Grapes.isEmpty(entry.get("url"))) {
								entry.put("url", view);
								if (html) {
									contentId = (String) entry.get("contentId");
									// These maps cache content, nodes and node paths for this
									// call, so rows that share a content or node trigger only one
									// lookup.
									if (!contents.containsKey(contentId)) {
										contents.put(contentId,
												loadContent(contentId));
									}
									content = contents.get(contentId);
									// When the content or its node cannot be loaded, the row keeps
									// view as its url.
									if (content == null)
										continue;
									nodeId = content.getNodeId();
									if(!nodes.containsKey(nodeId)){
										nodes.put(nodeId,
												loadNode(nodeId));
									}
									node = nodes.get(nodeId);
									if (node == null)
										continue;
									if(!paths.containsKey(nodeId)){
										paths.put(nodeId,
												loadNodes(node.getPath()));
									}
									list=paths.get(nodeId);
									map=CMSCommon.ruleRegister(node, content);
									// The content's publish time, when present, is exposed to the
									// url rule as dateline.
									if(Grapes.isNotEmpty(content.getPublishTime()))
										map.put("dateline", content.getPublishTime());
									url = CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRuleShow(), map, list);
									entry.put("url", url);
								}
							}
						}
					}
				}
			}
			if (Grapes.isNotEmpty(varPager)) {
				// The pager is published even when the page holds no rows.
				pageContext.setAttribute(varPager, results, pagerScope);
			}
			if (!Grapes.isNotEmpty(records)) {
				return false;
			}
			// size is narrowed to the real row count. With a page size of 10 and 4 rows, the loop
			// stops after 4 rows and the last flag is set at count 4.
			size = records.size();
			return true;
		} catch (Throwable e) {
			log.error(e.getMessage(),e);
			return false;
		}
	}

	/**
	 * Fills status from the current counters before incrementing them. On the first call index is
	 * 0 and count is 1, so first is true, and last is true only when size is 1.
	 */
	private void advance() {
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		status.setLast(count == size);
		if (Grapes.isNotEmpty(varStatus))
			pageContext.setAttribute(varStatus, status, scopeLevel);
		if (Grapes.isNotEmpty(varName))
			pageContext.setAttribute(varName, records.get(index), scopeLevel);
		index++;
		count++;
	}
	
	private Content loadContent(String id) {
		String sql = new StringBuilder()
				.append("select * from `")
				.append(FireAccess.CONFIG_PREFIX)
				.append("content` where id=:id").toString();
		return access.createSQL(sql).setParameter("id", id)
				.unlist(Content.class);
	}
	
	private Node loadNode(String id) {
		String sql = new StringBuilder()
				.append("select * from `")
				.append(FireAccess.CONFIG_PREFIX)
				.append("node` where is_hide='0' and id=:id").toString();
		return access.createSQL(sql).setParameter("id", id)
				.unlist(Node.class);
	}

	private List<Node> loadNodes(String path) {
		String sql = new StringBuilder()
				.append("select * from `")
				.append(FireAccess.CONFIG_PREFIX)
				.append("node` where is_hide='0' and `id` in(:path) order by `level` asc,`sort` asc")
				.toString();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("path", path);
		// Compose.inExpress receives the path value under the path key and expands the in(:path)
		// list; matching visible nodes come back ordered by level, then sort.
		sql=Compose.inExpress(sql, "path", params);
		return access.createSQL(sql).setParameter(params).list(Node.class);
	}
}
