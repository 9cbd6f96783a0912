/*
 * Service contract for Purview entities with String keys. Most queries take a String name in
 * addition to the filters that the Area and Department services use. Root, id-rooted, parent and
 * children list queries and a children-id query each come as overload chains that shed trailing
 * arguments. Two single-entity lookups by name close the contract.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Purview;

public interface PurviewService extends Service<Purview, String> {
	
	/**
	 * Here url is a boolean flag and method a separate int.
	 */
	public List<Purview> getRootList(String name, boolean url, int method);
	
	public List<Purview> getRootList(String name, boolean url);
	
	public List<Purview> getRootList(String name);
	
	public List<Purview> getRootList();
	
	public List<Purview> getIdRootList(String name, String id, boolean url);
	
	public List<Purview> getIdRootList(String name, String id);
	
	public List<Purview> getIdRootList(String name);
	
	/**
	 * In the parent overloads the third argument named url is an int, whereas the root and
	 * children queries take url as a boolean.
	 */
	public List<Purview> getParentList(Purview e, boolean level, int url);
	
	public List<Purview> getParentList(Purview e, boolean level);
	
	public List<Purview> getParentList(Purview e);
	
	/**
	 * The children overloads drop method, then url, then level, then name, down to the entity
	 * alone.
	 */
	public List<Purview> getChildrenList(Purview e, String name, boolean level, boolean url, int method);
	
	public List<Purview> getChildrenList(Purview e, String name, boolean level, boolean url);
	
	public List<Purview> getChildrenList(Purview e, String name, boolean level);
	
	public List<Purview> getChildrenList(Purview e, String name);
	
	public List<Purview> getChildrenList(Purview e);
	
	public String getChildrenIds(Purview e, String name, boolean level, boolean url, int method);
	
	public String getChildrenIds(Purview e, String name, boolean level, boolean url);
	
	public String getChildrenIds(Purview e, String name, boolean level);
	
	public String getChildrenIds(Purview e, String name);
	
	public String getChildrenIds(Purview e);
	
	/**
	 * getAppId and getUrl each take only a name and return one Purview rather than a list.
	 */
	public Purview getAppId(String name);
	
	public Purview getUrl(String name);
	
}
