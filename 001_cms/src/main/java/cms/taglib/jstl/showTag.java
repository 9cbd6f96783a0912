/*
 * Loads one record by id from a prefixed table, article unless table is given, and binds it as a
 * map under var for the tag body. loadRecord adds derived keys to that map: a parsed varMap for
 * the content table, a publication state when startDate is set, a view link, and a url defaulting
 * to that link. doStartTag includes the body once only when the record exists; doEndTag closes the
 * connection, removes the binding at scope 0 or prints prompt, then resets.
 */
package cms.taglib.jstl;

import fire.FireAccess;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;

import java.io.IOException;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 内容显示标签
 */
@SuppressWarnings("unchecked")
public class showTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(showTag.class);

	//变量
	private String prompt, varName;
	private String db, table, sql;
	private String id;
	private Integer scope, attributeScope;

	//内部变量
	private boolean found;//第一次查询结果

	private FireAccess fireAccess = null;
	private ActionContext actionContext = null;

	public showTag() {
		super();
		this.scope = 0;
		this.attributeScope = 0;
		this.reset();
	}

	/**
	 * Runs at construction, after each end tag and in release; it also takes the ActionContext
	 * current at that moment, which loadRecord later uses for the dynamic URL prefix.
	 */
	private void reset() {
		prompt = "";
		varName = null;
		scope = 0;
		attributeScope = 1;
		db = null;
		table = "article";
		sql = null;
		id = null;
		//内部参数
		actionContext = ActionContext.getContext();
	}

	/**
	 * 空值时提示
	 * @param prompt
	 */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/**
	 * 变量名
	 * @param varName
	 */
	public void setVar(String varName) {
		this.varName = varName;
	}

	/**
	 * 数据作用域
	 * @param scope
	 */
	public void setScope(int scope) {
		this.scope = scope;
		// A positive scope becomes the binding scope and keeps the record bound after the tag; 0
		// means page scope with removal in doEndTag.
		if (this.scope > 0) {
			this.attributeScope = this.scope;
		}
	}

	/**
	 * 数据库
	 * @param db
	 */
	public void setDb(String db) {
		this.db = db;
	}

	/**
	 * 数据表
	 * @param table
	 */
	public void setTable(String table) {
		this.table = table;
	}

	/**
	 * 主键
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	public int doStartTag() throws JspException {
		//数据库
		if (Grapes.isEmpty(db)) {
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(db);
		}

		if (Grapes.isEmpty(table)) {
			logger.error("table is null");
			throw new JspException("table is null");
		}

		//变量
		if (Grapes.isEmpty(varName)) {
			logger.error("var is null");
			throw new JspException("var is null");
		}

		found = loadRecord();
		if (found) {
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	public int doEndTag() throws JspException {
		// The connection is closed first, whether or not a record was found.
		fireAccess.close();
		if (found) {
			//删除状态
			if (scope == 0 && Grapes.isNotEmpty(varName)) {
				pageContext.removeAttribute(varName, attributeScope);
			}
		} else {
			//输出默认值
			try {
				pageContext.getOut().write(this.prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: " + e.getMessage(), e);
			}
		}
		//重置变量
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	//查询数据
	private boolean loadRecord() {
		// A missing id skips the query, so doEndTag prints the prompt.
		if (Grapes.isEmpty(id)) {
			return false;
		}
		try {
			// table follows the configured prefix directly, so the default reads the prefixed
			// article table.
			sql = "select * from " + FireAccess.CONFIG_PREFIX + table + " where id=:id";
			Map<String, Object> map = fireAccess.createSQL(sql).setParameter("id", id).unlist();
			if (Grapes.isNotEmpty(map)) {
				//var返回值
				if ("content".equalsIgnoreCase(table)) {
					//解析json
					Map<String, Object> varMap = null;
					// Only the content table gets varMap; it stays null when the var column is
					// empty or its JSON fails to parse.
					if (Grapes.isNotEmpty(map.get("var"))) {
						try {
							varMap = (Map<String, Object>) JSON.toObject((String) map.get("var"), Map.class);
						} catch (Exception e) {
							varMap = null;
						}
					}
					map.put("varMap", varMap);
				}
				//发布状态，-1未发布,0已发布,1已过期
				if (Grapes.isNotEmpty(map.get("startDate"))) {
					//如果有发布日期
					int state = -1;
					Long date = Dates.getTimeMillis();
					// With startDate 100 and endDate 200: now 50 gives -1, now 150 gives 0, now
					// 250 gives 1; without endDate any time from startDate on gives 0.
					if (date < (Long) map.get("startDate")) {
						//未发布
						state = -1;
					} else if (Grapes.isNotEmpty(map.get("endDate"))) {
						//如果有终止时间，并且小于当前时间
						if (date > (Long) map.get("endDate")) {
							//已过期
							state = 1;
						} else {
							//已发布
							state = 0;
						}
					} else {
						//已发布
						state = 0;
					}
					map.put("state", state);
				}

				//预览地址
				String dynamieUrl = actionContext.getDynamieUrl();
				// For id 42 the link becomes the dynamic URL prefix followed by
				// cms/show.gen?id=42.
				String url = "cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", map.get("id") + "");
				url = dynamieUrl + url;
				map.put("view", url);

				//默认地址
				if (Grapes.isEmpty(map.get("url"))) {
					// A record without its own url links to the preview address.
					map.put("url", map.get("view"));
				}
				pageContext.setAttribute(varName, map, attributeScope);
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			// Errors are logged and the record counts as not found.
			logger.error(e.getMessage(), e);
		}
		return false;
	}

}
