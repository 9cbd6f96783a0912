package ixnolia.taglib.jstl;

import fire.FireAccess;

import grapes.Grapes;
import grapes.page.Pager;
import grapes.page.QueryPage;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class queryTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(queryTag.class);

	// ---queryTag attribute---
	private String prompt, var, varStatus;
	private int scope = 0, effectiveScope = 0, pagerScope = 0;
	private String db, sql, table, where, order, varPager, filename;
	private int pageSize = 0, page = 0;

	private FireAccess fireAccess = null;
	private HttpServletRequest request = null;
	private int index = 0, count = 0;
	private List<?> results;
	private boolean hasRows = false;
	private Status status;

	public queryTag() {
		reset();
	}

	private void reset() {
		this.prompt = "";
		this.var = null;
		this.varStatus = null;
		this.scope = 0;
		this.effectiveScope = PageContext.PAGE_SCOPE;
		this.pagerScope = PageContext.REQUEST_SCOPE;

		this.db = null;
		this.sql = null;
		this.table = null;
		this.where = null;
		this.order = null;
		this.varPager = null;
		this.filename = null;
		this.pageSize = Pager.PAGESIZE;
		this.page = 0;

		this.index = 0;
		this.count = 1;
		this.results = null;
		this.hasRows = false;
		this.status = new Status();
		this.request = null;
	}

	// --- attribute value ---
	/** The text to display when there is no data to show */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/** The name of the exposed variable containing the corresponding Row instance. */
	public void setVar(String var) {
		this.var = var;
	}

	/** Name of the exported scoped variable for the status of the iteration */
	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	/** Scope for var containing the corresponding Row. */
	public void setScope(int scope) {
		this.scope = scope;
		if (this.scope > 0)
			this.effectiveScope = this.scope;
	}

	/** The dataSource associated with the result set produced by executing the given SQL query */
	public void setDb(String db) {
		this.db = db;
	}

	/** SQL statement to execute. */
	public void setSql(String sql) {
		this.sql = sql;
	}

	/** table name to query. */
	public void setTable(String table) {
		this.table = table;
	}

	/** sql where clause */
	public void setWhere(String where) {
		this.where = where;
	}

	/** sql order clause */
	public void setOrder(String order) {
		this.order = order;
	}

	/** Name of the exported scoped variable for the pager of the iteration */
	public void setVarPager(String varPager) {
		this.varPager = varPager;
	}

	/** page file name used by the pager, defaults to the request uri */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/** page size */
	public void setSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/** the page number */
	public void setPage(int page) {
		this.page = page;
	}

	// --- start tag process ---
	@Override
	public int doStartTag() throws JspException {
		// 分页参数
		request = (HttpServletRequest) this.pageContext.getRequest();
		if (Grapes.isNotEmpty(varPager)) {
			if (Grapes.isBoolean(request.getParameter("html"), false)) {
				// ---自定义页面名,方便静态html生成
				if (Grapes.isNotEmpty(request.getParameter("pageName")))
					this.filename = request.getParameter("pageName");

				if (Grapes.isNotEmpty(request.getParameter("pageSize")))
					this.pageSize = Grapes.isInteger(request.getParameter("pageSize"), Pager.PAGESIZE);

				if (Grapes.isNotEmpty(request.getParameter("page")))
					this.page = Grapes.isInteger(request.getParameter("page"), 0);
			}
			if (Grapes.isEmpty(this.filename))
				this.filename = request.getRequestURI();

			// 未指定页码时, 取请求中的分页参数
			if (this.page == 0)
				this.page = Grapes.isInteger(request.getParameter("page"), 0);
		}

		if (Grapes.isEmpty(db))
			fireAccess = ActionContext.getFireAccess();
		else
			fireAccess = ActionContext.getFireAccess(db);
		// without a sql attribute, build the SQL from table, where and order
		if (Grapes.isEmpty(sql)) {
			StringBuffer buffer = new StringBuffer("select * from ").append(FireAccess.CONFIG_PREFIX);
			if (Grapes.isEmpty(table)) {
				logger.error("sql and table is both empty");
				throw new JspException("sql and table is both empty");
			}
			buffer.append(table);
			if (Grapes.isNotEmpty(where))
				buffer.append(" where ").append(where);
			if (Grapes.isNotEmpty(order))
				buffer.append(" order by ").append(order);
			sql = buffer.toString();
		}

		// execute query
		this.hasRows = this.executeQuery();

		// process body
		if (this.hasRows) {
			this.exposeRow();
			return EVAL_BODY_INCLUDE;
		} else
			return EVAL_BODY_BUFFERED;
	}

	@Override
	public int doAfterBody() throws JspException {
		// re-eval body?
		if (this.hasRows && index < pageSize) {
			this.exposeRow();
			return EVAL_BODY_AGAIN;
		} else
			return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		if (this.hasRows) {
			// variables are removed only when no scope was given
			if (this.scope == 0) {
				if (Grapes.isNotEmpty(this.varStatus))
					this.pageContext.removeAttribute(this.varStatus, this.effectiveScope);
				if (Grapes.isNotEmpty(this.var))
					this.pageContext.removeAttribute(this.var, this.effectiveScope);
			}
		} else {
			try {
				this.pageContext.getOut().write(this.prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: " + e.getMessage(), e);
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

	// --- execute query sql ---
	@SuppressWarnings("unchecked")
	private boolean executeQuery() {
		try {
			Pager pager = null;
			Object value = null;
			Map<String, Object> params = new HashMap<String, Object>();
			if (Grapes.isNotEmpty(sql)) {
				if (!Grapes.startsWithIgnoreCase(sql, "select")) {
					logger.error("sql is not query");
					throw new JspException("sql is not query");
				}
				// :param is bound to the value of the request parameter of that name
				Enumeration<String> enu = request.getParameterNames();
				String name;
				while (enu.hasMoreElements()) {
					name = enu.nextElement();
					if (FireAccess.CONFIG_PREFIX.equals(name))
						continue;
					// :param
					params.put(name, request.getParameter(name));
				}
			}
			// [query] execute
			QueryPage queryPage = new QueryPage();
			queryPage.setAccess(this.fireAccess);
			queryPage.setPager(this.filename, this.pageSize, this.page);
			pager = queryPage.getResults(sql, params);
			// 可选行， pager expose
			if (Grapes.isNotEmpty(varPager))
				this.pageContext.setAttribute(varPager, pager, this.pagerScope);
			// 获得pager间的数据, <c:forEach var='map' items='${pager.results}' .../>
			this.results = pager.getResults();

			if (!Grapes.isNotEmpty(results))
				return false;
			this.pageSize = results.size();
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	// --- expose row data ---
	private void exposeRow() {
		// expose the status for the iteration
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		status.setLast(count == pageSize);
		if (Grapes.isNotEmpty(this.varStatus))
			this.pageContext.setAttribute(this.varStatus, this.status, this.effectiveScope);

		// expose the Row
		if (Grapes.isNotEmpty(this.var))
			this.pageContext.setAttribute(this.var, this.results.get(index), this.effectiveScope);

		// update the index for the next iteration
		index++;
		count++;
	}
}
