/*
 * Declares tree queries over Department records: root nodes, roots limited to a string of ids, a
 * node's ancestors, and its children or their ids, most of them with a result limit.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Department;

/**
 * Department 树形数据访问
 */
public interface DepartmentDao extends Dao<Department, String> {

	public List<Department> getRootList(boolean all, int limit);

	public List<Department> getIdRootList(String ids, boolean all);

	public List<Department> getParentList(Department e, boolean all, int limit);

	public List<Department> getChildrenList(Department e, boolean deep, boolean all, int limit);

	public String getChildrenIds(Department e, boolean deep, boolean all, int limit);
}
