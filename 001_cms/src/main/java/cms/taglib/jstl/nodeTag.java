/*
 * Renders the tag body once per navigation node read from the prefixed node table, exposing the
 * current Node under var and a Status under varStatus. doStartTag picks the FireAccess connection,
 * runs loadNodes and binds the first node. doAfterBody binds each next node until index reaches
 * size, and doEndTag removes the bindings or prints prompt when nothing was found. Setter values,
 * the cursor and the query state all live in fields that reset clears at construction, after each
 * end tag and in release, so a reused handler starts each use with defaults.
 */
package cms.taglib.jstl;

import cms.entity.Node;
import cms.util.CMSCommon;

import fire.Compose;
import fire.FireAccess;

import grapes.Grapes;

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

/**
 * 导航列表标签
 */
@SuppressWarnings("unchecked")
public class nodeTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger logger = LoggerFactory.getLogger(nodeTag.class);

	/**
	 * Prefixed node table queried by loadNodes; loadChildren builds the same prefixed name itself,
	 * with backtick quoting.
	 */
	private String tableName = FireAccess.CONFIG_PREFIX + "node";

	//变量
	private String prompt, varName, varStatus, db, sql;
	private String id, alias, path, parentId;
	private Integer scope, attributeScope, size, level, minlevel, maxlevel;
	private Boolean html;

	//内部变量
	private Map<String, String> sqlParams;

	private FireAccess fireAccess = null;
	private HttpServletRequest request = null;
	/**
	 * index is the zero-based position of the next node to bind and count its one-based number;
	 * updateStatus advances both together.
	 */
	private int index, count;//记录指针
	private List<Node> nodes;//列表值
	private boolean found;//第一次查询结果
	private Status status;//状态

	/**
	 * The values assigned here are overwritten by reset, which leaves attributeScope at 1,
	 * PageContext's page scope.
	 */
	public nodeTag() {
		super();
		this.scope = 0;
		this.attributeScope = 0;
		this.size = 0;
		this.html = false;
		this.reset();
	}

	/**
	 * Runs at construction, at the end of doEndTag and in release, because a container may reuse
	 * one handler for several tags without releasing it between uses.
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
		alias = null;
		path = null;
		parentId = null;
		level = null;
		minlevel = null;
		maxlevel = null;
		html = false;
		//内部参数
		index = 0;
		count = 1;
		nodes = null;
		found = false;
		status = new Status();
		request = null;
		sqlParams = null;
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
		// A positive scope also becomes the PageContext scope for the bindings, and doEndTag then
		// leaves them in place; scope 0 keeps page scope and the bindings are removed at the end
		// tag.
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
	 * 当前节点ID
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 当前节点别名
	 * @param alias
	 */
	public void setAlias(String alias) {
		this.alias = alias;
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
		request = (HttpServletRequest) pageContext.getRequest();
		// The html request parameter, not a tag attribute, decides whether loadNodes builds
		// formatted static URLs; false is passed as the fallback.
		html = Grapes.isBoolean(request.getParameter("html"), false);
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

		found = loadNodes();
		// When nothing is found the body is buffered rather than included, so it runs once but
		// doEndTag never writes that buffer and only the prompt is output.
		if (found) {
			this.updateStatus();
			return EVAL_BODY_INCLUDE;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	public int doAfterBody() throws JspException {
		// size already holds the real node count from loadNodes, so with three nodes the body is
		// bound at index 0, then 1 and 2 here, and index 3 stops the loop.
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
				// Reached when loadNodes returned false, which includes a query that threw.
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
	private boolean loadNodes() {
		try {
			// One filter applies, chosen in this order: id, alias, path, parentId, level, and
			// otherwise the top-level nodes whose parent_id is null or '0'; every branch keeps
			// only rows with is_hide '0'.
			if (Grapes.isNotEmpty(id)) {
				sql = "select * from " + tableName + " where is_hide='0' and id=:id";
				fireAccess.createSQL(sql).setParameter("id", id);
			} else if (Grapes.isNotEmpty(alias)) {
				sql = "select * from " + tableName + " where is_hide='0' and alias=:alias";
				fireAccess.createSQL(sql).setParameter("alias", alias);
			} else if (Grapes.isNotEmpty(path)) {
				// The trailing comma is dropped before the id list goes to Compose.inExpress,
				// whose returned SQL replaces the one built here and is bound with the same map.
				path = Grapes.removeEnd(path, ",");
				sql = "select * from " + tableName + " where is_hide='0' and id in(:path)";
				if (Grapes.isNotEmpty(level)) {
					sql += " and level=" + level;
				}
				// minlevel is exclusive and maxlevel inclusive: minlevel 1 with maxlevel 3 keeps
				// levels 2 and 3.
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
			// A positive size only caps the rows fetched; 0 leaves the query unlimited.
			if (size > 0) {
				fireAccess.setMaxRows(size);
			}
			nodes = (List<Node>) fireAccess.list(Node.class);
			if (Grapes.isNotEmpty(nodes)) {
				for (Node node : nodes) {
					if (Grapes.isEmpty(node.getUrl())) {
						// A node with no url of its own falls back to its view value, and in html
						// mode that fallback is replaced by a URL from CMSCommon built from the
						// node's rule map and the nodes listed in its path.
						node.setUrl(node.getView());
						//如果是静态
						if (html) {
							List<Node> children = loadChildren(node.getPath());
							Map<String, Object> ruleMap = CMSCommon.ruleRegister(node);
							String url = CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRule(), ruleMap, children);
							node.setUrl(url);
						}
					}
				}
				// From here size is the actual node count, the bound for doAfterBody and for the
				// last flag; a size of 10 that matches 4 nodes becomes 4.
				size = nodes.size();
				return true;
			} else {
				return false;
			}

		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	//更新状态
	private void updateStatus() {
		// For three nodes the calls give index/count 0/1 (first), 1/2 and 2/3 (last); the
		// increments below then point at the next node.
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		status.setLast(count == size);
		if (Grapes.isNotEmpty(varStatus)) {
			pageContext.setAttribute(varStatus, status, attributeScope);
		}
		if (Grapes.isNotEmpty(varName)) {
			pageContext.setAttribute(varName, nodes.get(index), attributeScope);
		}
		index++;
		count++;
	}

	//查询路径上的导航
	private List<Node> loadChildren(String path) {
		// Returns the visible nodes whose ids appear in the given path, ordered by level then
		// sort, using its own parameter map and the path exactly as passed.
		String sql = "select * from `" + FireAccess.CONFIG_PREFIX + "node` where is_hide='0' and `id` in(:path) order by `level` asc,`sort` asc";
		Map<String, String> sqlParams = new HashMap<String, String>();
		sqlParams.put("path", path);
		sql = Compose.inExpress(sql, "path", sqlParams);
		return fireAccess.createSQL(sql).setParameter(sqlParams).list(Node.class);
	}

}
