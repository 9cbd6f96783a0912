/*
 * Service for Purview entries, which form a tree that can be queried by root, by parent and by
 * children. Most methods are overloads that fill in default arguments and delegate to one of four
 * DAO queries. getAppId and getUrl instead look up a single entry by field through
 * ServiceImpl.get.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.PurviewDao;
import ixnolia.entity.Purview;
import ixnolia.service.PurviewService;

/**
 * 权限
 */
public class PurviewServiceImpl extends ServiceImpl<Purview, String> implements PurviewService {
	/**
	 * The field is resolved by name when the instance is built, so it is already set when the
	 * constructor body binds it to the current action's FireAccess.
	 */
	private PurviewDao dao = (PurviewDao)FireImpl.getDaoImpl("purviewDaoImpl");

	public PurviewServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public List<Purview> getRootList(String appId, boolean enabled, int depth) {
		return dao.getRootList(appId, enabled, depth);
	}

	@Override
	public List<Purview> getRootList(String appId, boolean enabled) {
		// Root overloads default enabled to true, depth to 0 and appId to null as they drop
		// parameters, so getRootList() equals getRootList(null, true, 0).
		return dao.getRootList(appId, enabled, 0);
	}

	@Override
	public List<Purview> getRootList(String appId) {
		return dao.getRootList(appId, true, 0);
	}

	@Override
	public List<Purview> getRootList() {
		return dao.getRootList(null, true, 0);
	}

	@Override
	public List<Purview> getIdRootList(String id, String appId, boolean enabled) {
		// Id-root overloads fill appId with null and enabled with true when these are left out.
		return dao.getIdRootList(id, appId, enabled);
	}

	@Override
	public List<Purview> getIdRootList(String id, String appId) {
		return dao.getIdRootList(id, appId, true);
	}

	@Override
	public List<Purview> getIdRootList(String id) {
		return dao.getIdRootList(id, null, true);
	}

	@Override
	public List<Purview> getParentList(Purview parent, boolean enabled, int depth) {
		return dao.getParentList(parent, enabled, depth);
	}

	@Override
	public List<Purview> getParentList(Purview parent, boolean enabled) {
		// Parent overloads default enabled to true and depth to 0.
		return dao.getParentList(parent, enabled, 0);
	}

	@Override
	public List<Purview> getParentList(Purview parent) {
		return dao.getParentList(parent, true, 0);
	}

	@Override
	public List<Purview> getChildrenList(Purview parent, String appId, boolean enabled, boolean exits, int depth) {
		return dao.getChildrenList(parent, appId, enabled, exits, depth);
	}

	@Override
	public List<Purview> getChildrenList(Purview parent, String appId, boolean enabled, boolean exits) {
		return dao.getChildrenList(parent, appId, enabled, exits, 0);
	}

	@Override
	public List<Purview> getChildrenList(Purview parent, String appId, boolean enabled) {
		// Children overloads fill exits with true and depth with 0. When enabled is left out it
		// becomes false, whereas the root and parent overloads use true.
		return dao.getChildrenList(parent, appId, enabled, true, 0);
	}

	@Override
	public List<Purview> getChildrenList(Purview parent, String appId) {
		return dao.getChildrenList(parent, appId, false, true, 0);
	}

	@Override
	public List<Purview> getChildrenList(Purview parent) {
		return dao.getChildrenList(parent, null, false, true, 0);
	}

	@Override
	public String getChildrenIds(Purview parent, String appId, boolean enabled, boolean exits, int depth) {
		// Uses the same defaults as getChildrenList, but the DAO returns the matching ids as one
		// String instead of a list.
		return dao.getChildrenIds(parent, appId, enabled, exits, depth);
	}

	@Override
	public String getChildrenIds(Purview parent, String appId, boolean enabled, boolean exits) {
		return dao.getChildrenIds(parent, appId, enabled, exits, 0);
	}

	@Override
	public String getChildrenIds(Purview parent, String appId, boolean enabled) {
		return dao.getChildrenIds(parent, appId, enabled, true, 0);
	}

	@Override
	public String getChildrenIds(Purview parent, String appId) {
		return dao.getChildrenIds(parent, appId, false, true, 0);
	}

	@Override
	public String getChildrenIds(Purview parent) {
		return dao.getChildrenIds(parent, null, false, true, 0);
	}

	@Override
	public Purview getAppId(String id) {
		// Passes the field name appId and the given value to ServiceImpl.get and casts the result.
		// getUrl below does the same with the url field.
		return (Purview)this.get("appId",id);
	}

	@Override
	public Purview getUrl(String id) {
		return (Purview)this.get("url",id);
	}

}
