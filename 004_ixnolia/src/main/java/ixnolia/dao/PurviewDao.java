/*
 * Declares tree queries over Purview records: roots, roots among given ids, ancestors, and
 * children or their ids. Each takes a show flag, most take a String type filter, and most take a
 * limit.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Purview;

/**
 * Purview 树形数据访问
 */
public interface PurviewDao extends Dao<Purview, String> {

	public List<Purview> getRootList(String type, boolean show, int limit);

	public List<Purview> getIdRootList(String ids, String type, boolean show);

	public List<Purview> getParentList(Purview e, boolean show, int limit);

	public List<Purview> getChildrenList(Purview e, String type, boolean deep, boolean show, int limit);

	public String getChildrenIds(Purview e, String type, boolean deep, boolean show, int limit);
}
