/*
 * Stores Area rows as a tree and keeps each row's derived path, level, childids and isParent in
 * step with its parent. Reads find roots, ancestors through the comma path, and children either
 * directly by parent_id or at any depth by path prefix. save, update and delete change rows first
 * and then refresh childids along every affected path, pausing after each twentieth row in the
 * loops.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.dao.AreaDao;
import ixnolia.entity.Area;

/**
 * Areas form a tree, kept like departments. path is the comma-joined ids from the root down to the node itself, and
 * level is the number of commas. For example, parent path "a,b" and id "c" give path "a,b,c" and
 * level 2.
 */
public class AreaDaoImpl extends DaoImpl<Area, String> implements AreaDao {

	/**
	 * Roots are rows whose parent_id is null or '0'. When containHide is false only is_hide='0'
	 * rows are kept, and a size of 0 or less returns every root.
	 */
	@Override
	public List<Area> getRootList(boolean containHide, int size) {
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where ((`parent_id` is null) or `parent_id`='0')").toString();
		if (!containHide) sql += " and is_hide='0'";
		sql += " order by `sort` asc";
		if (size > 0) sql += " limit 0," + size;
		return super.getAccess().createSQL(sql).list(Area.class);
	}

	@Override
	public List<Area> getIdRootList(String allRoot, boolean containHide) {
		// Returns null, not an empty list, for an empty id string; otherwise allRoot is one
		// comma-joined string handed to Compose.inExpress for the in(:ids) clause.
		if (Grapes.isEmpty(allRoot)) return null;
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where ((`parent_id` is null) or `parent_id`='0') and `id` in(:ids)")
				.toString();
		if (!containHide) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("ids", allRoot);
		sql = Compose.inExpress(sql, "ids", parameterMap);
		return getAccess().createSQL(sql).setParameter(parameterMap).list(Area.class);
	}

	@Override
	public List<Area> getParentList(Area area, boolean containHide, int size) {
		if (Grapes.isEmpty(area)) return null;
		// The path holds every ancestor plus the node itself, so the node is in the result too:
		// path "a,b,c" returns rows a, b and c, root first by level.
		String path = Grapes.removeEnd(area.getPath(), ",");
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `id` in(:path)").toString();
		if (!containHide) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		if (size > 0) sql += " limit 0," + size;
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("path", path);
		sql = Compose.inExpress(sql, "path", parameterMap);
		return getAccess().createSQL(sql).setParameter(parameterMap).list(Area.class);
	}

	@Override
	public List<Area> getChildrenList(Area area, boolean usePath, boolean containsHide, int size) {
		if (Grapes.isEmpty(area)) return null;
		String sql = null;
		FireAccess fireAccess = null;
		// The path branch matches descendants at any depth: for path "a,b" the pattern is "a,b,%",
		// which never matches the node's own path. The other branch returns only direct children.
		if (usePath) {
			sql = new StringBuilder("select * from `").append(getTable()).append("` where `path` ").append("like :path").toString();
			if (!containsHide) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if (size > 0) sql += " limit 0," + size;
			fireAccess = getAccess().createSQL(sql).setParameter("path", new StringBuilder(String.valueOf(area.getPath())).append(",").append("%").toString());
		} else {
			sql = new StringBuilder("select * from `").append(getTable()).append("` where `parent_id` = :parentId").toString();
			if (!containsHide) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if (size > 0) sql += " limit 0," + size;
			fireAccess = getAccess().createSQL(sql).setParameter("parentId", area.getId());
		}

		return fireAccess.list(Area.class);
	}

	@Override
	public String getChildrenIds(Area area, boolean usePath, boolean containsHide, int size) {
		StringBuffer ids = new StringBuffer();
		List<Area> childrens = getChildrenList(area, usePath, containsHide, size);
		if (childrens != null) {
			for (int _i = 0; _i < childrens.size(); ++_i) {
				ids.append(Grapes.isEmpty(ids.toString()) ? childrens.get(_i).getId() : new StringBuilder(",").append(
						childrens.get(_i).getId()).toString());
			}
		}
		return ids.toString();
	}

	@Override
	public Area save(Area area) {
		// 上下级关系表
		area.setPath(area.getId());// 当前只保存ID
		// These are placeholder values for the first insert; setPathAndLevel recomputes both from
		// the parent once super.save has returned the stored row.
		area.setLevel(0);
		area = super.save(area);
		// 处理所有相关层级关系
		setPathAndLevel(area);

		// 更新path字段
		super.update(area);
		// 修改相关父层所有地区
		refreshChildIds(area);

		return area;
	}

	@Override
	public void update(Area area) {
		// The row is read before the change, so descendants are found by their old path even when
		// the parent has moved.
		Area stored = super.get(area.getId());

		// 处理path&level
		setPathAndLevel(area);
		super.update(area);

		// 处理所有下级地区
		List<Area> childrens = getChildrenList(stored, true, true, 0);
		if (Grapes.isNotEmpty(childrens)) {
			for (int _i = 0; _i < childrens.size(); _i++) {
				Area child = childrens.get(_i);
				// 处理path&level
				setPathAndLevel(child);
				super.update(child);

				if (_i > 0 && (_i % 20 == 0)) {
					super.sleep(2 * 1000);
				}
			}
		}

		// 修改相关父层所有地区
		refreshChildIds(area);
		// The second refresh walks the old parent's path, so the former ancestors drop the moved
		// subtree from their childids.
		refreshChildIds(super.get(stored.getParentId()));
	}

	@Override
	public void delete(Area area) {
		// 处理所有下级地区
		List<Area> childrens = getChildrenList(area, true, true, 0); // 查询下面所有子地区，包括不显示的
		if (Grapes.isNotEmpty(childrens)) {
			for (Area cur : childrens) {
				// 删除子地区
				super.delete(cur);
			}
		}

		// The node is deleted last. The refresh below then skips its id, which no longer loads,
		// and rewrites childids on each ancestor.
		super.delete(area);

		// 修改相关父层所有地区
		refreshChildIds(area);
	}

	/**
	 * When the parent does not load, as for a root, the node becomes its own path at level 0;
	 * otherwise its path extends the parent's stored path.
	 */
	private void setPathAndLevel(Area area) {
		Area parent = super.get(area.getParentId());
		if (Grapes.isEmpty(parent)) {
			area.setPath(area.getId());
		} else {
			area.setPath(new StringBuilder(String.valueOf(parent.getPath())).append(",").append(area.getId()).toString());
		}
		area.setLevel(area.getPath().split(",").length - 1);
	}

	/**
	 * Walks every id in the path (ancestors and the node itself). For each one it recomputes
	 * childids from all descendants and sets isParent to 1 when any exist, otherwise 0. Ids that
	 * no longer load are skipped.
	 */
	private void refreshChildIds(Area area) {
		if (Grapes.isEmpty(area)) return;
		String[] paths = area.getPath().split(",");
		if (Grapes.isNotEmpty(paths)) {
			String childIds = "";
			for (int _i = 0; _i < paths.length; _i++) {
				Area node = super.get(paths[_i]);
				if (Grapes.isEmpty(node)) continue;
				// A path match with hidden rows included and no limit makes childids list every
				// descendant, not only direct children.
				childIds = getChildrenIds(node, true, true, 0);
				if (Grapes.isEmpty(childIds)) node.setIsParent(0);
				else node.setIsParent(1);
				node.setChildids(childIds);
				super.update(node);

				if (_i > 0 && (_i % 20 == 0)) {
					super.sleep(2 * 1000);
				}
			}
		}
	}

	/**
	 * @describe 分页查询
	 * @arguments parameterMap 参数
	 * @arguments pager 分页对象
	 */
	public Pager findPager(Map<String, String> parameterMap, Pager pager) {
		/* 分页查询动态生成 */
		StringBuffer sbSQL = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());

		// 返回参数拼接SQL
		if (Grapes.isNotEmpty(parameterMap)) {

			/* ids */
			if (Grapes.isNotEmpty(parameterMap.get("ids"))) {
				// Each non-empty key among ids, parentId and isHide adds one condition joined by
				// and; a null map or missing keys leave the query unfiltered.
				sbSQL = Compose.isWhere(sbSQL, "and").append(" `id` in(:ids)");
				sbSQL = Compose.inExpress(sbSQL, "ids", parameterMap);
			}

			/* parentId */
			if (Grapes.isNotEmpty(parameterMap.get("parentId"))) {
				sbSQL = Compose.isWhere(sbSQL, "and").append(" `parent_id`=:parentId");
			}

			/* isHide */
			if (Grapes.isNotEmpty(parameterMap.get("isHide"))) {
				sbSQL = Compose.isWhere(sbSQL, "and").append(" `is_hide`=:isHide");
			}

		}

		return super.findPager(sbSQL, parameterMap, pager);
	}

}

