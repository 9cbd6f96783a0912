/*
 * Service contract for Department entities with String keys. Beyond the generic Service operations
 * it declares root, id-rooted, parent and children list queries plus a children-id query. Each has
 * overloads that drop trailing arguments one at a time, and the implementation supplies the
 * dropped values.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Department;

public interface DepartmentService extends Service<Department, String> {
	
	public List<Department> getRootList(boolean enabled, int order);
	
	public List<Department> getRootList(boolean enabled);
	
	public List<Department> getRootList();
	
	public List<Department> getIdRootList(String id, boolean enabled);
	
	public List<Department> getIdRootList(String id);
	
	/**
	 * The parent overloads take level and order only; there is no enabled argument here, unlike
	 * the root and children queries.
	 */
	public List<Department> getParentList(Department e, boolean level, int order);
	
	public List<Department> getParentList(Department e, boolean level);
	
	public List<Department> getParentList(Department e);
	
	public List<Department> getChildrenList(Department e, boolean level, boolean enabled, int order);
	
	public List<Department> getChildrenList(Department e, boolean level, boolean enabled);
	
	public List<Department> getChildrenList(Department e, boolean level);
	
	public List<Department> getChildrenList(Department e);
	
	/**
	 * Same filters as getChildrenList, but the result is a single String of ids rather than a
	 * list.
	 */
	public String getChildrenIds(Department e, boolean level, boolean enabled, int order);
	
	public String getChildrenIds(Department e, boolean level, boolean enabled);
	
	public String getChildrenIds(Department e, boolean level);
	
	public String getChildrenIds(Department e);
	
}
