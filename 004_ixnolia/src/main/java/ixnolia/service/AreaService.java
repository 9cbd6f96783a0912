/*
 * Service contract for Area entities with String keys. Beyond the generic Service operations it
 * declares root, id-rooted, parent and children list queries and a children-id query. Each comes
 * as a chain of overloads, from the full argument set down to the fewest arguments, and the
 * implementing class decides which defaults the shorter ones fill in.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Area;

public interface AreaService extends Service<Area, String> {
	
	public List<Area> getRootList(boolean enabled, int order);
	
	public List<Area> getRootList(boolean enabled);
	
	public List<Area> getRootList();
	
	public List<Area> getIdRootList(String id, boolean enabled);
	
	public List<Area> getIdRootList(String id);
	
	/**
	 * Parent queries take level and order but no enabled flag, unlike the children queries.
	 */
	public List<Area> getParentList(Area e, boolean level, int order);
	
	public List<Area> getParentList(Area e, boolean level);
	
	public List<Area> getParentList(Area e);
	
	public List<Area> getChildrenList(Area e, boolean level, boolean enabled, int order);
	
	public List<Area> getChildrenList(Area e, boolean level, boolean enabled);
	
	public List<Area> getChildrenList(Area e, boolean level);
	
	public List<Area> getChildrenList(Area e);
	
	/**
	 * Returns the children's ids as one String rather than a list of entities.
	 */
	public String getChildrenIds(Area e, boolean level, boolean enabled, int order);
	
	public String getChildrenIds(Area e, boolean level, boolean enabled);
	
	public String getChildrenIds(Area e, boolean level);
	
	public String getChildrenIds(Area e);
	
}
