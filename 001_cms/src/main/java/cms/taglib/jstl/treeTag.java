/*
 * Renders the tag body once per row of a tree-shaped table chosen by type, binding each row as a
 * column map under var and a Status under varStatus. doStartTag maps type to a prefixed table
 * name, runs loadRows and binds the first row; doAfterBody binds each following row until index
 * reaches size. doEndTag removes the bindings at scope 0 or prints prompt when no rows came back.
 * Setter values and cursor state are cleared by reset at construction, after each end tag and in
 * release.
 */
package cms.taglib.jstl;

import fire.Compose;
import fire.FireAccess;

import grapes.Grapes;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;
import ixnolia.taglib.jstl.Status;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 列表标签
 */
@SuppressWarnings("unchecked")
public class treeTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(treeTag.class);

	//数据表
	private String tableName = "";
	/**
	 * Short type names mapped to table names; any other type is used as the table name itself.
	 * Rebuilt on every reset.
	 */
	private Map<String, String> tableAliases;

	//变量
	private String prompt, varName, varStatus, db, sql;
	private String path, id;//当前节点path和id
	private String parentId;
	private Integer scope, attributeScope, size, level, minlevel, maxlevel;
	private String type;

	//内部变量
	private Map<String, String> sqlParams;

	private FireAccess fireAccess = null;
	/**
	 * index is the zero-based position of the next row to bind and count its one-based number.
	 */
	private int index, count;//记录指针
	private List<Map<String, Object>> rows;//列表值
	private boolean found;//第一次查询结果
	private Status status;//状态

	/**
	 * reset overwrites these values, leaving attributeScope at 1, the page scope.
	 */
	public treeTag() {
		super();
		this.scope = 0;
		this.attributeScope = 0;
		this.size = 0;
		this.reset();
	}

	/**
	 * doEndTag calls this too, because a container may reuse the handler across tags and no
	 * attribute from one use may carry into the next.
	 */
	private void reset() {
		prompt = "";
		varName = null;
		varStatus = null;
		scope = 0;
		attributeScope = 1;
		db = null;
		sql = null;
		size = 0;
		id = null;
		path = null;
		parentId = null;
		level = null;
		minlevel = null;
		maxlevel = null;
		type = null;
		//内部参数
		index = 0;
		count = 1;
		rows = null;
		found = false;
		status = new Status();
		sqlParams = null;
		tableAliases = new HashMap<String, String>();
		tableAliases.put("area", "area");
		tableAliases.put("depa", "department");
		tableAliases.put("dict", "dictionary");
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
	 * 状态名
	 * @param varStatus
	 */
	public void setVarStatus(String varStatus) {
		this.varStatus = varStatus;
	}

	/**
	 * 数据作用域
	 * @param scope
	 */
	public void setScope(int scope) {
		this.scope = scope;
		// A positive scope becomes the binding scope and keeps the last row after the tag; 0 means
		// page scope with removal in doEndTag.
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
	 * 树名
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 当前节点path
	 * @param path
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 父节点ID
	 * @param parentId
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * 取出数目
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * 搜索几级
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * 从多少级
	 * @param minlevel
	 */
	public void setMinlevel(int minlevel) {
		this.minlevel = minlevel;
	}

	/**
	 * 到多少级
	 * @param maxlevel
	 */
	public void setMaxlevel(int maxlevel) {
		this.maxlevel = maxlevel;
	}

	public int doStartTag() throws JspException {
		sqlParams = new HashMap<String, String>();

		//数据库
		if (Grapes.isEmpty(db)) {
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(db);
		}

		//变量
		if (Grapes.isEmpty(varName)) {
			logger.error("var is null");
			throw new JspException("var is null");
		}

		//类别
		if (Grapes.isEmpty(type)) {
			logger.error("type is empty");
			throw new JspException("type is empty");
		}

		//表名
		if (tableAliases.containsKey(type)) {
			tableName = FireAccess.CONFIG_PREFIX + tableAliases.get(type);
		} else {
			tableName = FireAccess.CONFIG_PREFIX + type;
		}

		found = loadRows();
		// With no rows the body is buffered and never written, so only the prompt appears.
		if (found) {
			this.updateStatus();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doAfterBody() throws JspException {
		// size holds the fetched row count, so two rows bind index 0 in doStartTag, index 1 here,
		// then stop.
		if (found && (index < size)) {
			this.updateStatus();
			return EVAL_BODY_AGAIN;
		} else {
			return SKIP_BODY;
		}
	}

	public int doEndTag() throws JspException {
		if (found) {
			//删除状态
			if (scope == 0) {
				if (Grapes.isNotEmpty(varStatus)) {
					pageContext.removeAttribute(varStatus, attributeScope);
				}
				if (Grapes.isNotEmpty(varName)) {
					pageContext.removeAttribute(varName, attributeScope);
				}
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
	private boolean loadRows() {
		try {
			// One filter applies, in this order: id, path, parentId, level, otherwise root rows
			// whose parent_id is null or '0'; all keep only rows with is_hide '0'.
			if (Grapes.isNotEmpty(id)) {
				sql = "select * from " + tableName + " where is_hide='0' and id=:id";
				fireAccess.createSQL(sql).setParameter("id", id);
			} else if (Grapes.isNotEmpty(path)) {
				// The trailing comma is dropped before Compose.inExpress rewrites the :path
				// placeholder, and its returned SQL is bound with the same map.
				path = Grapes.removeEnd(path, ",");
				sql = "select * from " + tableName + " where is_hide='0' and id in(:path)";
				if (Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				// minlevel is exclusive and maxlevel inclusive: 1 and 3 keep levels 2 and 3.
				if (Grapes.isNotEmpty(minlevel)) {
					sql += " and level>" + minlevel;
				}
				if (Grapes.isNotEmpty(maxlevel)) {
					sql += " and level<=" + maxlevel;
				}
				sql += " order by level asc,sort asc";
				sqlParams.put("path", path);
				sql = Compose.inExpress(sql, "path", sqlParams);
				fireAccess.createSQL(sql).setParameter(sqlParams);
			} else if (Grapes.isNotEmpty(parentId)) {
				sql = "select * from " + tableName + " where is_hide='0' and parent_id=:parentId";
				if (Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				if (Grapes.isNotEmpty(minlevel)) {
					sql += " and level>" + minlevel;
				}
				if (Grapes.isNotEmpty(maxlevel)) {
					sql += " and level<=" + maxlevel;
				}
				sql += " order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("parentId", parentId);
			} else if (Grapes.isNotEmpty(level)) {
				sql = "select * from " + tableName + " where is_hide='0' and level=:level order by level asc,sort asc";
				fireAccess.createSQL(sql).setParameter("level", level);
			} else {
				sql = "select * from " + tableName + " where is_hide='0' and ((parent_id is null) or parent_id='0') order by sort asc";
				fireAccess.createSQL(sql);
			}
			// A positive size caps the fetch; 0 leaves it unlimited.
			if (size > 0) {
				fireAccess.setMaxRows(size);
			}
			// Rows come back as column-name maps, so the body reads columns by name.
			rows = (List<Map<String, Object>>) fireAccess.list();
			if (Grapes.isNotEmpty(rows)) {
				// size now bounds the loop and the last flag; asking for 10 and getting 4 makes it
				// 4.
				size = rows.size();
				return true;
			} else {
				return false;
			}

		} catch (Throwable e) {
			// Errors are logged and treated as no rows, so the prompt is printed.
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	//更新状态
	private void updateStatus() {
		// For three rows the calls give index/count 0/1 (first), 1/2 and 2/3 (last).
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		status.setLast(count == size);
		if (Grapes.isNotEmpty(varStatus)) {
			pageContext.setAttribute(varStatus, status, attributeScope);
		}
		//放入当前行
		Map<String, Object> row = rows.get(index);
		pageContext.setAttribute(varName, row, attributeScope);
		index++;
		count++;
	}

}
