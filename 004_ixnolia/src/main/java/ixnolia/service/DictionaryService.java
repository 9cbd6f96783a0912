/*
 * Service contract for Dictionary entities with String keys. Beyond the generic Service operations
 * it declares root, id-rooted, parent and children list queries plus a children-id query. Each has
 * overloads that drop trailing arguments, and the defaults for those arguments come from the
 * implementing class.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Dictionary;

public interface DictionaryService extends Service<Dictionary, String> {
	
	public List<Dictionary> getRootList(boolean enabled, int order);
	
	public List<Dictionary> getRootList(boolean enabled);
	
	public List<Dictionary> getRootList();
	
	public List<Dictionary> getIdRootList(String id, boolean enabled);
	
	public List<Dictionary> getIdRootList(String id);
	
	/**
	 * The parent overloads take level and order but no enabled flag, unlike the root and children
	 * queries.
	 */
	public List<Dictionary> getParentList(Dictionary e, boolean level, int order);
	
	public List<Dictionary> getParentList(Dictionary e, boolean level);
	
	public List<Dictionary> getParentList(Dictionary e);
	
	public List<Dictionary> getChildrenList(Dictionary e, boolean level, boolean enabled, int order);
	
	public List<Dictionary> getChildrenList(Dictionary e, boolean level, boolean enabled);
	
	public List<Dictionary> getChildrenList(Dictionary e, boolean level);
	
	public List<Dictionary> getChildrenList(Dictionary e);
	
	/**
	 * Same filters as getChildrenList, but returns the ids as one String instead of entities.
	 */
	public String getChildrenIds(Dictionary e, boolean level, boolean enabled, int order);
	
	public String getChildrenIds(Dictionary e, boolean level, boolean enabled);
	
	public String getChildrenIds(Dictionary e, boolean level);
	
	public String getChildrenIds(Dictionary e);
	
}
