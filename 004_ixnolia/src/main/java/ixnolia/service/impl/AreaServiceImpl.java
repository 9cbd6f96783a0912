/*
 * Implements AreaService by forwarding each tree query to the AreaDao registered as areaDaoImpl.
 * The shorter overloads fill in fixed defaults before forwarding: a missing order becomes 0 and a
 * missing enabled becomes true. The argument-free parent query passes level true, while the
 * argument-free children queries pass level false. Inherited generic operations use the same dao,
 * which the constructor hands to ServiceImpl after attaching the ActionContext access.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.AreaDao;
import ixnolia.entity.Area;
import ixnolia.service.AreaService;

public class AreaServiceImpl extends ServiceImpl<Area, String> implements AreaService {
	
	/**
	 * The field initializer runs before the constructor, so the dao already exists when setAccess
	 * is called; the cast throws ClassCastException if the object under that name is not an
	 * AreaDao.
	 */
	private AreaDao dao = (AreaDao) FireImpl.getDaoImpl("areaDaoImpl");
	
	/**
	 * The access is read from ActionContext once, here. The same dao then serves both the
	 * inherited methods and the overloads below, so all of them share that access.
	 */
	public AreaServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Area> getRootList(boolean enabled, int order) {
		return dao.getRootList(enabled, order);
	}
	
	@Override
	public List<Area> getRootList(boolean enabled) {
		// Example: getRootList(false) becomes dao.getRootList(false, 0).
		return dao.getRootList(enabled, 0);
	}
	
	@Override
	public List<Area> getRootList() {
		return dao.getRootList(true, 0);
	}
	
	@Override
	public List<Area> getIdRootList(String id, boolean enabled) {
		// No order argument exists for id-rooted queries, so only enabled is forwarded.
		return dao.getIdRootList(id, enabled);
	}
	
	@Override
	public List<Area> getIdRootList(String id) {
		return dao.getIdRootList(id, true);
	}
	
	@Override
	public List<Area> getParentList(Area e, boolean level, int order) {
		return dao.getParentList(e, level, order);
	}
	
	@Override
	public List<Area> getParentList(Area e, boolean level) {
		// Example: getParentList(e, false) becomes dao.getParentList(e, false, 0).
		return dao.getParentList(e, level, 0);
	}
	
	@Override
	public List<Area> getParentList(Area e) {
		// Defaults level to true, whereas the one-argument children overloads default it to false.
		return dao.getParentList(e, true, 0);
	}
	
	@Override
	public List<Area> getChildrenList(Area e, boolean level, boolean enabled, int order) {
		return dao.getChildrenList(e, level, enabled, order);
	}
	
	@Override
	public List<Area> getChildrenList(Area e, boolean level, boolean enabled) {
		return dao.getChildrenList(e, level, enabled, 0);
	}
	
	@Override
	public List<Area> getChildrenList(Area e, boolean level) {
		// Example: getChildrenList(e, true) becomes dao.getChildrenList(e, true, true, 0).
		return dao.getChildrenList(e, level, true, 0);
	}
	
	@Override
	public List<Area> getChildrenList(Area e) {
		// Unlike getParentList(e), this passes level false, with enabled true and order 0.
		return dao.getChildrenList(e, false, true, 0);
	}
	
	@Override
	public String getChildrenIds(Area e, boolean level, boolean enabled, int order) {
		return dao.getChildrenIds(e, level, enabled, order);
	}
	
	@Override
	public String getChildrenIds(Area e, boolean level, boolean enabled) {
		return dao.getChildrenIds(e, level, enabled, 0);
	}
	
	@Override
	public String getChildrenIds(Area e, boolean level) {
		// Example: getChildrenIds(e, true) becomes dao.getChildrenIds(e, true, true, 0).
		return dao.getChildrenIds(e, level, true, 0);
	}
	
	@Override
	public String getChildrenIds(Area e) {
		// Same defaults as getChildrenList(e): level false, enabled true, order 0.
		return dao.getChildrenIds(e, false, true, 0);
	}
	
}
