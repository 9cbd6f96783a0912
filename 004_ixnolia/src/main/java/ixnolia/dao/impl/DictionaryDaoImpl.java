/*
 * Keeps a tree of dictionary rows where each row stores its parent id, a comma-separated path of
 * ids from the root to itself, its depth as level, the ids of all its descendants and a parent
 * flag. Queries pick roots, ancestors or children, and when all is false they keep only rows whose
 * is_hide is '0'. save, update and delete rebuild paths with updatePath, and refreshAncestors then
 * recomputes descendant ids along the path.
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

import ixnolia.dao.DictionaryDao;
import ixnolia.entity.Dictionary;

public class DictionaryDaoImpl extends DaoImpl<Dictionary, String> implements DictionaryDao {
	
	@Override
	public List<Dictionary> getRootList(boolean all, int limit) {
		// A root has parent_id null or '0'; a limit of zero or less means no limit.
		String sql = "select * from `" + getTable() + "`"
				+" where ((`parent_id` is null) or `parent_id`='0')";
		if(!all) {
			sql += " and is_hide='0'";
		}
		sql += " order by `sort` asc";
		if(limit > 0) {
			sql += " limit 0,"+ limit;
		}
		return getAccess().createSQL(sql).list(Dictionary.class);
	}

	@Override
	public List<Dictionary> getIdRootList(String ids, boolean all) {
		// Returns null, not an empty list, when ids is empty.
		if(Grapes.isEmpty(ids)) return null;
		String sql = "select * from `" + getTable() + "`"
				+" where ((`parent_id` is null) or `parent_id`='0')"
				+" and `id` in(:ids)";
		if(!all) {
			sql += " and is_hide='0'";
		}
		sql += " order by `level` asc,`sort` asc";
		
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("ids", ids);
		sql = Compose.inExpress(sql, "ids", parameters);
		return getAccess().createSQL(sql).setParameter(parameters).list(Dictionary.class);
	}
	
	@Override
	public List<Dictionary> getParentList(Dictionary dictionary, boolean all, int limit) {
		if (Grapes.isEmpty(dictionary)) return null;
		// The path ends with the row's own id, so the row and all its ancestors are returned, root
		// first.
		String path = Grapes.removeEnd(dictionary.getPath(), ",");
		String sql = "select * from `" + getTable() + "` where `id` in(:path)";
		if(!all) {
			sql += " and is_hide='0'";
		}
		sql += " order by `level` asc,`sort` asc";
		if(limit > 0) {
			sql += " limit 0,"+ limit;
	    }
		Map<String, Object> parameters = new HashMap<>();
		parameters.put("path", path);
		sql = Compose.inExpress(sql, "path", parameters);
		return getAccess().createSQL(sql).setParameter(parameters).list(Dictionary.class);
	}

	@Override
	public List<Dictionary> getChildrenList(Dictionary dictionary, boolean deep, boolean all, int limit) {
		if(Grapes.isEmpty(dictionary)) return null;
		FireAccess access = null;
	    // Deep mode matches paths that start with this path plus a comma, so 'a,b' matches 'a,b,c'
	    // and 'a,b,c,d' but not itself; otherwise only direct children are matched by parent_id.
	    if(deep) {
	    	String sql = "select * from `"+ getTable() +"` where `path` like :path";
		    if(!all) {
		    	sql += " and is_hide='0'";
		    }
	    	sql += " order by `level` asc,`sort` asc";
	    	if(limit > 0) {
		    	sql += " limit 0,"+ limit;
		    }
	    	access = getAccess().createSQL(sql).setParameter("path", dictionary.getPath() +","+ "%");
	    } else {
	    	String sql = "select * from `"+ getTable() +"` where `parent_id` = :parentId";
		    if(!all) {
		    	sql += " and is_hide='0'";
		    }
	    	sql += " order by `level` asc,`sort` asc";
	    	if(limit > 0) {
		    	sql += " limit 0,"+ limit;
		    }
	    	access = getAccess().createSQL(sql).setParameter("parentId", dictionary.getId());
	    }
	    return access.list(Dictionary.class);
	}

	@Override
	public String getChildrenIds(Dictionary dictionary, boolean deep, boolean all, int limit) {
		StringBuffer buffer = new StringBuffer();
		List<Dictionary> children = getChildrenList(dictionary, deep, all, limit);
		if(children != null) {
			for(int i = 0; i < children.size(); i++) {
				// Joins ids with commas, e.g. 'c,d'; no children yields an empty string.
				buffer.append(Grapes.isEmpty(buffer.toString()) ? 
						children.get(i).getId() : "," + children.get(i).getId());
			}
		}
		return buffer.toString();
	}
	
	@Override
	public Dictionary save(Dictionary dictionary) {
		// The real path needs the stored parent, so it is rebuilt and written by a second update
		// after the first save.
		dictionary.setPath(dictionary.getId());
		dictionary.setLevel(0);
		dictionary = super.save(dictionary);
		updatePath(dictionary);
		super.update(dictionary);
		refreshAncestors(dictionary);
		return dictionary;
	}
	
	@Override
	public void update(Dictionary dictionary) {
		// Read before updating so the old path still finds the descendants and the old parent can
		// be refreshed.
		Dictionary entity = get(dictionary.getId());
		updatePath(dictionary);
		super.update(dictionary);
	    // Because descendants come in level order, each parent has its new path before its
	    // children read it; the loop pauses two seconds after every twentieth row.
	    List<Dictionary> children = getChildrenList(entity, true, true, 0);
	    if(Grapes.isNotEmpty(children)) {
	    	for(int i = 0; i < children.size(); i++) {
	    		Dictionary child = children.get(i);
	    		updatePath(child);
	    		super.update(child);
	    		if(i > 0 && i % 20 == 0) {
	    			super.sleep(2 * 1000);
	    		}
	    	}
	    }
	    refreshAncestors(dictionary);
	    refreshAncestors(get(entity.getParentId()));
	}

	@Override
	public void delete(Dictionary dictionary) {
		List<Dictionary> children = getChildrenList(dictionary, true, true, 0);
		if(Grapes.isNotEmpty(children)) {
			for(Dictionary child : children) {
				super.delete(child);
			}
		}
		super.delete(dictionary);
		// The deleted row is no longer found, so only its ancestors are refreshed.
		refreshAncestors(dictionary);
	}
	
	// Rebuilds path and level from the parent's path
	private void updatePath(Dictionary dictionary) {
	    Dictionary parent = get(dictionary.getParentId());
	    if(Grapes.isEmpty(parent)) {
	    	dictionary.setPath(dictionary.getId());
	    } else {
	    	dictionary.setPath(parent.getPath()+","+dictionary.getId());
	    }
	    // Level counts the commas: parent path 'a,b' and id 'c' give 'a,b,c' and level 2; with no
	    // parent found the path is the id alone, at level 0.
	    dictionary.setLevel(dictionary.getPath().split(",").length - 1);
	}
	
	// Refreshes child ids and parent flag of every node on the path
	private void refreshAncestors(Dictionary entity) {
		// Each id on the path, from the root down to the row, gets its full descendant list and
		// isParent set to 1 or 0; ids with no row are skipped.
		if (Grapes.isEmpty(entity)) return;
	    String path = entity.getPath();
	    String[] paths = path.split(",");
	    if(Grapes.isNotEmpty(paths)) {
	    	String childIds = "";
	    	for(int i = 0; i < paths.length; i++) {
	    		Dictionary dictionary = this.get(paths[i]);
	    		if(!Grapes.isEmpty(dictionary)) {
	    			childIds = getChildrenIds(dictionary, true, true, 0);
	    			if(Grapes.isEmpty(childIds)) {
	    				dictionary.setIsParent(0);
	    			} else {
	    				dictionary.setIsParent(1);
	    			}
	    		} else {
	    			continue;
	    		}
	    		dictionary.setChildids(childIds);
	    		super.update(dictionary);
	    		if(i > 0 && i % 20 == 0) {
	    			super.sleep(2 * 1000);
	    		}
	    	}
	    }
	}
	
	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map)) {
			if(Grapes.isNotEmpty(map.get("ids"))) {
				// A filter is added only when its key has a value, and each new filter is joined
				// with 'and'.
				buffer = Compose.isWhere(buffer, "and").append(" `id` in(:ids)");
				buffer = Compose.inExpress(buffer, "ids", map);
			}
			if(Grapes.isNotEmpty(map.get("parentId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" `parent_id`=:parentId");
			}
			if(Grapes.isNotEmpty(map.get("isHide"))) {
				buffer = Compose.isWhere(buffer, "and").append(" `is_hide`=:isHide");
			}
		}
		return findPager(buffer, map, pager);
	}
	
}
