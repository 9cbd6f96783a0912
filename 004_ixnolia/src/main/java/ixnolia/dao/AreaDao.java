/*
 * Declares tree lookups for areas: roots, roots by ids, ancestors, and direct or deep children,
 * with flags for inactive entries and result limits.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Area;

/**
 * Area 树形数据访问
 */
public interface AreaDao extends Dao<Area, String> {

	public List<Area> getRootList(boolean all, int limit);

	public List<Area> getIdRootList(String ids, boolean all);

	public List<Area> getParentList(Area e, boolean all, int limit);

	public List<Area> getChildrenList(Area e, boolean deep, boolean all, int limit);

	public String getChildrenIds(Area e, boolean deep, boolean all, int limit);
}
