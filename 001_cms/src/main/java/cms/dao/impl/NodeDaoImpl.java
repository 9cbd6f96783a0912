/*
 * Stores the node tree. Each node keeps a comma-separated path of ancestor ids ending in its own
 * id, a level equal to the number of commas in that path, an isParent flag and a childids string.
 * Queries find roots, ancestors and children, either by parent_id or by matching a path prefix.
 * save, updates and delete keep the derived fields consistent: updatePathAndLevel recomputes path
 * and level, and refreshParentFlags then walks each id on a path to rebuild isParent and childids.
 * The batch loops pause two seconds at every twentieth index after the first.
 */
package cms.dao.impl;

import cms.dao.NodeDao;
import cms.entity.Node;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NodeDaoImpl extends DaoImpl<Node, String> implements NodeDao {
	
	/**
	 * 取栏目根列表
	 * @param isHide 是否隐藏栏目也显示
	 * @param limit 查询条数
	 * @return 返回根栏目列表
	 */
	@Override
	public List<Node> getRootList(boolean isHide, int limit) {
		// A root is a node whose parent_id is null or '0'.
		String sql = "select * from `" +getTable()+ "` where ((`parent_id` is null) or `parent_id`='0')";
		// When isHide is false, hidden nodes are left out; when it is true, hidden and visible
		// nodes are returned alike.
		if (isHide == false) sql += " and is_hide='0'";
		sql += " order by `sort` asc";
		// A limit of zero or below means no limit.
		if (limit > 0) sql += " limit 0," + limit;
		return getAccess().createSQL(sql).list(Node.class);
	}
	
	/**
	 * 按栏目编号取栏目根列表
	 * @param ids 栏目编号，多个编号可用逗号分隔
	 * @param isHide 是否隐藏栏目也显示
	 * @return 返回父栏目数据列表
	 */
	@Override
	public List<Node> getIdRootList(String ids, boolean isHide) {
		// Returns null, not an empty list, when no ids are given.
		if (Grapes.isEmpty(ids)) return null;
		String sql = "select * from `" +getTable()+ "` where ((`parent_id` is null) or `parent_id`='0') and `id` in(:ids)";
		if (isHide == false) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		Map params = new HashMap();
		params.put("ids", ids);
		// inExpress is applied to the :ids placeholder and the params map before the query runs,
		// so the comma-separated ids string feeds the in list.
		sql = Compose.inExpress(sql, "ids", params);
		return getAccess().createSQL(sql).setParameter(params).list(Node.class);
	}
	
	/**
	 * 取父栏目列表
	 * @param node 栏目对象
	 * @param isHide 是否隐藏栏目也显示
	 * @param limit 查询条数
	 * @return 返回父栏目列表
	 */
	@Override
	public List<Node> getParentList(Node node, boolean isHide, int limit) {
		if (Grapes.isEmpty(node)) return null;
		// The path holds the node and all its ancestors, so the result includes the node itself.
		// For example, path 1,5,9 yields nodes 1, 5 and 9, ordered by level. A trailing comma is
		// stripped first.
		String path = Grapes.removeEnd(node.getPath(), ",");
		String sql = "select * from `" +getTable()+ "` where `id` in(:path)";
		if (isHide == false) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		if (limit > 0) sql += " limit 0," + limit;
		Map params = new HashMap();
		params.put("path", path);
		sql = Compose.inExpress(sql, "path", params);
		return getAccess().createSQL(sql).setParameter(params).list(Node.class);
	}
	
	/**
	 * 取子栏目列表
	 * @param node 栏目对象
	 * @param byPath 是否按路径查询
	 * @param isHide 是否隐藏栏目也显示
	 * @param limit 查询条数
	 * @return 返回子栏目列表
	 */
	@Override
	public List<Node> getChildrenList(Node node, boolean byPath, boolean isHide, int limit) {
		if (Grapes.isEmpty(node)) return null;
		String sql = null;
		FireAccess access = null;
		if (byPath == true) {
			// Path matching finds descendants at any depth. For path 1,5 the pattern 1,5,% matches
			// 1,5,9 and 1,5,9,12, but not 1,5 itself or 1,50.
			sql =  "select * from `" +getTable()+ "` where `path` like :path";
			if (isHide == false) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if (limit > 0) sql += " limit 0," + limit;
			//取Path取值
			String path = node.getPath();
			//查询数据
			access = getAccess().createSQL(sql).setParameter("path", path + "," + "%");
		} else {
			// Without byPath, only direct children are returned, that is, rows whose parent_id
			// equals this node's id.
			sql = "select * from `" +getTable()+ "` where `parent_id` = :parentId";
			if (isHide == false) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if (limit > 0) sql += " limit 0," + limit;
			access = getAccess().createSQL(sql).setParameter("parentId", node.getId());
		}
		return access.list(Node.class);
	}
	
	/**
	 * 取子栏目字符串
	 * @param node 栏目对象
	 * @param byPath 是否按路径查询
	 * @param isHide 是否隐藏栏目也显示
	 * @param limit 查询条数
	 * @return 返回子栏目字符串
	 */
	@Override
	public String getChildrenIds(Node node, boolean byPath, boolean isHide, int limit) {
		StringBuffer buffer = new StringBuffer();
		//获取子栏目列表
		List<Node> list = getChildrenList(node, byPath, isHide, limit);
		if (list != null) {
			for (int i=0; i<list.size(); i++) {
				// Ids are joined with commas, the first without a leading comma, so three children
				// give a,b,c. No children, or a null list, gives an empty string.
				buffer.append(Grapes.isEmpty(buffer.toString()) ? list.get(i).getId() : "," + list.get(i).getId());
			}
		}
		return buffer.toString();
	}
	
/************************************************* 栏目编号层级列表 ****************************************************/
	
	/**
	 * 取层级栏目单表数据(无子栏目)
	 * @param ids 栏目编号
	 * @param level 栏目层级
	 * @param isHide 是否隐藏栏目也显示
	 * @return 返回层级栏目列表
	 */
	public List<Node> getIdsLevelList(String ids, int level, boolean isHide) {
		if (Grapes.isEmpty(ids)) return null;
		// A trailing comma is stripped so that the in list has no empty entry.
		ids = Grapes.removeEnd(ids, ",");
		String sql = "select * from `" +getTable()+ "` where id in(:ids)";
		if (Grapes.isNotEmpty(level)) sql += " and level=:level";
		if (isHide == false) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		Map params = new HashMap();
		params.put("ids", ids);
		// level is always placed in params, even when the level clause was left out of the SQL.
		params.put("level", level);
		sql = Compose.inExpress(sql, "ids", params);
		return getAccess().createSQL(sql).setParameter(params).list(Node.class);
	}
	
/*********************************************** 栏目操作（取、增、删、改) **************************************************/
	/**
	 * 增加栏目公共处理
	 * @param node 栏目对象
	 * @return 返回增加后的栏目数据
	 */
	@Override
	public Node save(Node node) {
		//默认Path值
		node.setPath(node.getId());
		//默认Level值
		node.setLevel(0);
		//添加
		node = super.save(node);
		//自动更新Path及Lavel
		updatePathAndLevel(node);
		// The path and level set before the first save are provisional. updatePathAndLevel
		// rebuilds them from the node returned by super.save and its parent, and this second write
		// stores the result.
		super.update(node);
		//自动更新当前栏目的IsParent及Childids
		refreshParentFlags(node);
		//返回增加数据
		return node;
	}
	
	/**
	 * 修改栏目
	 * @param node 栏目对象
	 */
	@Override
	public void updates(Node node) {
		//取当前栏目的原父栏目编号
		Node oldNode = get(node.getId());
		//自动更新Path及Lavel
		updatePathAndLevel(node);
		// The node's own path and level are rewritten before any descendant is touched, so that
		// descendants can extend the updated path.
		super.update(node);
		//自动更新所有子栏目的Path及Lavel
		List<Node> children = getChildrenList(oldNode, true, true, 0);
		// Descendants are found through the old node's stored path. After the loop,
		// refreshParentFlags runs on both the new and the old ancestor chains, so each side
		// recounts its isParent and childids.
		if (Grapes.isNotEmpty(children)) {
			// The level-ascending order matters here: each parent is written before its children
			// read it back through get, so a grandchild picks up the new prefix.
			for (int i=0; i<children.size(); i++) {
				Node node2 = children.get(i);
				updatePathAndLevel(node2);
				super.update(node2);
				//避免频繁操作过快，频繁操作等待2秒
				if (i > 0 && i % 20 == 0) super.sleep(2000);
			}
		}
		//自动更新新父栏目的IsParent及Childids
		refreshParentFlags(node);
		//自动更新原父栏目的IsParent及Childids
		refreshParentFlags(get(oldNode.getParentId()));
	}
	
	/**
	 * 删除栏目
	 * @param node 栏目对象
	 */
	@Override
	public void delete(Node node) {
		//获取所有子栏目
		List<Node> children = getChildrenList(node, true, true, 0);
		if (Grapes.isNotEmpty(children)) {
			for (Node node2 : children) {
				// Every descendant is deleted before the node itself. The later refreshParentFlags
				// call skips the node's own id, since get no longer finds it, and recounts the
				// remaining ancestors from its stored path.
				super.delete(node2);
			}
		}
		//删除当前栏目
		super.delete(node);
		//自动更新原父栏目的IsParent及Childids
		refreshParentFlags(node);
	}
	
/************************************************* 自动更新Path及Level的值 ***************************************************/
	
	/**
	 * 自动更新栏目的Path及Level的值
	 * @param node 栏目对象
	 */
	private void updatePathAndLevel(Node node) {
		//获取父栏目编号
		Node nodeParent = get(node.getParentId());
		//默认Path、Level值
		if (Grapes.isEmpty(nodeParent)) {
			// A parent that cannot be found makes the node a root, whose path is just its own id.
			node.setPath(node.getId());
		} else {
			// Example: parent path 1,5 and id 9 give path 1,5,9, which splits into three parts, so
			// level is 2. A root gets level 0.
			node.setPath(nodeParent.getPath() + "," + node.getId());
		}
		//自动更新Level值
		node.setLevel(node.getPath().split(",").length - 1);
	}
	
/************************************************* 自动更新栏目的IsParent和Childids ************************************************/
	
	/**
	 * 自动更新栏目的IsParent和Childids
	 * @param node 栏目对象
	 */
	private void refreshParentFlags(Node node) {
		// A null node is ignored, for example when get finds no old parent.
		if (Grapes.isEmpty(node)) return;
		//获取Path值
		String[] ids = node.getPath().split(",");
		if (Grapes.isNotEmpty(ids)) {
			String s = "";
			//变更当前及所有父级栏目的IsParent和Childids值
			for (int i=0; i<ids.length; i++) {
				// Every id on the path is reloaded, the node itself included. Ids with no row,
				// such as a node that was just deleted, are skipped.
				Node pnode = get(ids[i]);
				if (Grapes.isEmpty(pnode)) continue;
				//获取所有Path相关子栏目
				s = getChildrenIds(pnode, true, true, 0);
				//验证是否存在子栏目
				if (Grapes.isEmpty(s)) {
					// childids lists descendants at any depth, hidden ones included, not just
					// direct children.
					pnode.setIsParent(0);
				} else {
					pnode.setIsParent(1);
				}
				//更新所有子栏目编号
				pnode.setChildids(s);
				//更新当前栏目
				super.update(pnode);
				//避免频繁操作过快，频繁操作等待2秒
				if (i > 0 && i % 20 == 0) super.sleep(2000);
			}
		}
	}
	
/************************************************ 按条件查询栏目分页数据公共方法(后台使用) *******************************************/
	
	/**
	 * 按条件查询栏目分页数据
	 * @param params 查询条件
	 * @param pager 分页参数
	 * @return 返回分页数据
	 */
	public Pager findPager(Map<String, String> params, Pager pager) {
		//声明查询语句
		StringBuffer sql = new StringBuffer("select * from `" +getTable()+ "`");
		//判断是否进行条件查询
		if (Grapes.isNotEmpty(params)) {
			//按IDS查询
			if (Grapes.isNotEmpty(params.get("ids"))) {
				// An ids filter adds an in clause over the comma-separated ids after inExpress
				// processes it.
				sql = Compose.inExpress(Compose.isWhere(sql, "and").append(" `id` in(:ids)"), "ids", params);
			}
			//按上级编号查询
			if (Grapes.isNotEmpty(params.get("parentId"))) {
				// The parentId and ishide filters are bound by name from params.
				sql = Compose.isWhere(sql, "and").append(" `parent_id`=:parentId");
			}
			//是否隐藏栏目
			if (Grapes.isNotEmpty(params.get("ishide"))) {
				sql = Compose.isWhere(sql, "and").append(" `is_hide`=:ishide");
			}
		}
		// Unlike the other paged queries, no orderBy or order defaults are put into params here.
		return super.findPager(sql, params, pager);
	}
	
	/**
	 * 判断别名是否可用
	 * @param id 栏目编号
	 * @param parentId 父栏目编号
	 * @param alias 栏目别名
	 * @return 返回true、false
	 */
	@Override
	public boolean isAlias(String id, String parentId, String alias) {
		List list = null;
		String sql = "select * from `" +getTable()+ "` where `alias`=:alias";
		if (Grapes.isNotEmpty(parentId)) {
			sql += " and `parent_id`=:parentId";
		} else {
			// With no parentId, the alias is checked among root nodes only, so the same alias can
			// appear under different parents.
			sql += " and (`parent_id` is null or `parent_id`=0)";
		}
		if (Grapes.isNotEmpty(id)) {
			// Passing an id excludes that node, so saving an edited node does not clash with its
			// own alias.
			sql += " and `id`!=:id";
		}
		sql += " order by `level` asc,`sort` asc";
		// id and parentId are bound even when their clauses were left out of the SQL.
		list = getAccess().createSQL(sql).setParameter("id", id).setParameter("parentId", parentId).setParameter("alias", alias).list();
		if (list != null) {
			// The alias is available when no row matches; a null result also counts as available.
			return list.isEmpty();
		} else {
			return true;
		}
	}
	
	/**
	 * 按栏目编号、层级、生成Html取栏目列表
	 * @param ids 栏目编号，多个编号可用逗号间隔
	 * @param level 指定栏目层级
	 * @param min 最小栏目层级
	 * @param max 最大栏目层级
	 * @param isHide 是否隐藏置为false，正常为true
	 * @param isHtml 是否不生成Html置为true，正常为false
	 * @return 返回指定栏目列表信息
	 */
	@Override
	public List<Node> getIdsList(String ids, Integer level, Integer min, Integer max, boolean isHide, boolean isHtml) {
		// 0=0 lets every optional filter start with and. min is exclusive and max inclusive, so
		// min 1 and max 3 select levels 2 and 3.
		String sql = "select * from `" +getTable()+ "` where 0=0";
		//按栏目编号查询
		if (Grapes.isNotEmpty(ids)) sql +=  " and `id` in(:ids)";
		//按栏目指定级数查询
		if (Grapes.isNotEmpty(level)) sql +=  " and level=" + level;
		//按栏目最小级数查询
		if (Grapes.isNotEmpty(min)) sql +=  " and level>" + min;
		//按栏目最大级数查询
		if (Grapes.isNotEmpty(max)) sql +=  " and level<=" + max;
		//是否隐藏栏目过滤
		if (isHide == false) {
			sql +=  " and is_hide='0'";
		}
		//是否不生成HTML栏目过滤
		if (isHtml == true) {
			// When isHtml is true, only nodes with is_html '0' are kept; when it is false, no html
			// filter applies.
			sql +=  " and is_html='0'";
		}
		//按层级排序查询
		sql += " order by `level` asc,`sort` asc";
		//创建查询对象
		Map params = new HashMap();
		// ids is put into params even when it is empty, and inExpress still runs on the map.
		params.put("ids", ids);
		sql = Compose.inExpress(sql, "ids", params);
		return getAccess().createSQL(sql).setParameter(params).list(Node.class);
	}
}
