/*
 * Declares tree queries over Dictionary records: root nodes, roots limited to a string of ids, a
 * node's ancestors, and its children or their ids, most of them with a result limit.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Dictionary;

/**
 * Dictionary 树形数据访问
 */
public interface DictionaryDao extends Dao<Dictionary, String> {

	public List<Dictionary> getRootList(boolean all, int limit);

	public List<Dictionary> getIdRootList(String ids, boolean all);

	public List<Dictionary> getParentList(Dictionary e, boolean all, int limit);

	public List<Dictionary> getChildrenList(Dictionary e, boolean deep, boolean all, int limit);

	public String getChildrenIds(Dictionary e, boolean deep, boolean all, int limit);
}
