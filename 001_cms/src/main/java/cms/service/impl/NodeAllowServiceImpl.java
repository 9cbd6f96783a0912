/*
 * Node allow service with no methods of its own; the constructor wires the nodeAllowDaoImpl DAO,
 * with ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.NodeAllowDao;
import cms.entity.NodeAllow;
import cms.service.NodeAllowService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class NodeAllowServiceImpl extends ServiceImpl<NodeAllow, String> implements NodeAllowService {
	
	private NodeAllowDao dao = (NodeAllowDao) FireImpl.getDaoImpl("cms", "nodeAllowDaoImpl");
	
	public NodeAllowServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
