/*
 * Keeps Purview rows as a tree. parent_id points to the parent, path joins the ids from the root
 * down to the node with commas, and level counts those commas. The queries read roots, ancestors
 * or descendants from these columns. save, update and delete rewrite path and level, then refresh
 * isParent and childids along the affected path.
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

import ixnolia.dao.PurviewDao;
import ixnolia.entity.Purview;

public class PurviewDaoImpl extends DaoImpl<Purview, String> implements PurviewDao {

	public List<Purview> getRootList(String type, boolean show, int limit) {
		// Roots have parent_id null or '0'. The type filter still admits rows with no type, and
		// show false keeps only rows with is_hide '0'.
		String sql = "select * from `"+ getTable() +"` where ((`parent_id` is null) or `parent_id`='0')";
		if(type != null) sql += " and (`type` is null or `type`=:type)";
		if(!show) sql += " and is_hide='0'";
		sql += " order by `sort` asc";
		if(limit > 0) sql += " limit 0," + limit;
		FireAccess fa = getAccess().createSQL(sql);
		if(type != null) fa.setParameter("type", type);
		return fa.list(Purview.class);
	}

	public List<Purview> getIdRootList(String path, String type, boolean isHide) {
		if(Grapes.isEmpty(path)) return null;
		String sql = "select * from `"+ getTable() +"` where ((`parent_id` is null) or `parent_id`='0') and `id` in(:ids)";
		if(type != null) sql += " and (`type` is null or `type`=:type)";
		if(!isHide) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("ids", path);
		String _sql = Compose.inExpress(sql, "ids", map);
		
		FireAccess fa = getAccess().createSQL(_sql).setParameter(map);
		if(type != null) fa.setParameter("type", type);
		return fa.list(Purview.class);
	}
	
	public List<Purview> getParentList(Purview pre, boolean show, int limit) {
		if(Grapes.isEmpty(pre)) return null;
		// Since path ends with the node's own id, the result is its ancestors plus the node
		// itself, shallowest first.
		String path = Grapes.removeEnd(pre.getPath(), ",");
		String sql = "select * from `"+ getTable() +"` where `id` in(:path)";
		if(!show) sql += " and is_hide='0'";
		sql += " order by `level` asc,`sort` asc";
		if(limit > 0) sql += " limit 0," + limit;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("path", path);
		String _sql = Compose.inExpress(sql, "path", map);
		
		return getAccess().createSQL(_sql).setParameter(map).list(Purview.class);
	}

	public List<Purview> getChildrenList(Purview pre, String type, boolean isPath, boolean show, int limit) {
		if(Grapes.isEmpty(pre)) return null;
		FireAccess fa = null;
		String sql = null;
		// Matching on the path prefix returns descendants at any depth. For path '1,5' the pattern
		// '1,5,%' matches '1,5,9' and '1,5,9,12' but not '1,50'. The else branch returns only
		// direct children by parent_id.
		if(isPath) {
			sql = "select * from `"+ getTable() +"` where `path` like :path";
			if(type != null) sql += " and (`type` is null or `type`=:type)";
			if(!show) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if(limit > 0) sql += " limit 0," + limit;
			fa = getAccess().createSQL(sql)
			.setParameter("path", pre.getPath() +","+ "%");
		} else {
			sql = "select * from `"+ getTable() +"` where `parent_id` = :parentId";
			if(type != null) sql += " and (`type` is null or `type`=:type)";
			if(!show) sql += " and is_hide='0'";
			sql += " order by `level` asc,`sort` asc";
			if(limit > 0) sql += " limit 0," + limit;
			fa = getAccess().createSQL(sql)
			.setParameter("parentId", pre.getId());
		}
		if(type != null) fa.setParameter("type", type);
		return fa.list(Purview.class);
	}

	public String getChildrenIds(Purview pre, String type, boolean isPath, boolean show, int limit) {
		// Gives for example '3,7,9', or an empty string when no children are found.
		StringBuffer sb = new StringBuffer();
		List<Purview> list = getChildrenList(pre, type, isPath, show, limit);
		if(list != null) {
			for(int i = 0; i < list.size(); i ++) {
				sb.append(Grapes.isEmpty(sb.toString()) ? 
					list.get(i).getId() : 
					("," + list.get(i).getId())
				);
			}
		}
		return sb.toString();
	}
	
	public Purview save(Purview entity) {
		// Provisional path and level let the first insert go through. Afterwards setPathAndLevel
		// derives the real values from the parent, and a second update stores them.
		entity.setPath(entity.getId());
		entity.setLevel(0);
		entity = super.save(entity);
		
		setPathAndLevel(entity);
		super.update(entity);
		
		refreshPathNodes(entity);
		
		return entity;
	}

	public void update(Purview entity) {
		// The stored row is read before the write because descendants are still saved under the
		// old path, which the query below matches.
		Purview oldEntity = super.get(entity.getId());
		setPathAndLevel(entity);
		super.update(entity);
		
		// Level order means each parent's new path is written before its children read it. After
		// every twentieth node the loop pauses 2000 ms.
		List<Purview> list = getChildrenList(oldEntity, null, true, true, 0);
		if(Grapes.isNotEmpty(list)) {
			for(int i = 0; i < list.size(); i ++) {
				Purview p = list.get(i);
				setPathAndLevel(p);
				super.update(p);
				if(i > 0 && i % 20 == 0) {
					super.sleep(2000);
				}
			}
		}
		
		refreshPathNodes(entity);
		
		// Refreshing the former parent's chain drops the moved node from its old ancestors'
		// childids.
		oldEntity = super.get(oldEntity.getParentId());
		refreshPathNodes(oldEntity);
	}

	public void delete(Purview entity) {
		List<Purview> list = getChildrenList(entity, null, true, true, 0);
		if(Grapes.isNotEmpty(list)) {
			for(Purview p : list) {
				super.delete(p);
			}
		}
		super.delete(entity);
		
		// The deleted node no longer resolves and is skipped, so only its ancestors change.
		refreshPathNodes(entity);
	}
	
	private void setPathAndLevel(Purview entity) {
		// A parent path '1,5' and id '9' give path '1,5,9' and level 2. With no stored parent, the
		// path is just the id and the level is 0.
		Purview e = super.get(entity.getParentId());
		if(Grapes.isEmpty(e)) {
			entity.setPath(entity.getId());
		} else {
			entity.setPath(e.getPath() + "," + entity.getId());
		}
		entity.setLevel(entity.getPath().split(",").length - 1);
	}
	
	// Recomputes isParent and childids for every node on the entity's path
	private void refreshPathNodes(Purview entity) {
		if(Grapes.isEmpty(entity)) return;

		String[] ss = entity.getPath().split(",");
		if(Grapes.isNotEmpty(ss)) {
			String ids = "";
			for(int i = 0; i < ss.length; i ++) {
				Purview p = super.get(ss[i]);
				if(Grapes.isEmpty(p)) continue;
				// childids lists all descendants, not only direct children, and isParent is 1 when
				// that list is non-empty.
				String _ids = getChildrenIds(p, null, true, true, 0);
				if(Grapes.isEmpty(_ids)) {
					p.setIsParent(0);
				} else {
					p.setIsParent(1);
				}
				p.setChildids(_ids);
				super.update(p);
				
				if(i > 0 && i % 20 == 0) {
					super.sleep(2000);
				}
			}
		}
	}

	public Pager findPager(Map<String, String> param, Pager pager) {
		// Each filter key present adds one condition, and super.findPager binds the values from
		// the same map.
		StringBuffer sb = new StringBuffer("select * from `"+ getTable() +"`");
		if(Grapes.isNotEmpty(param)) {
			if(Grapes.isNotEmpty(param.get("ids"))) {
				sb = Compose.isWhere(sb, "and").append(" `id` in(:ids)");
				sb = Compose.inExpress(sb, "ids", param);
			}
			if(Grapes.isNotEmpty(param.get("parentId"))) {
				sb = Compose.isWhere(sb, "and").append(" `parent_id`=:parentId");
			}
			if(Grapes.isNotEmpty(param.get("type"))) {
				sb = Compose.isWhere(sb, "and").append(" `type`=:type");
			}
			if(Grapes.isNotEmpty(param.get("isHide"))) {
				sb = Compose.isWhere(sb, "and").append(" `is_hide`=:isHide");
			}
		}
		pager = super.findPager(sb, param, pager);
		return pager;
	}
}
