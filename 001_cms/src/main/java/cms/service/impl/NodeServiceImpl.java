/*
 * Node tree service over a NodeDao fetched as nodeDaoImpl, given ActionContext access and shared
 * with ServiceImpl. The overloads differ only in the flags they pass: forms without isHide pass
 * true, and root, parent and children lookups fix the trailing DAO argument at 0.
 */
package cms.service.impl;

import cms.dao.NodeDao;
import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class NodeServiceImpl extends ServiceImpl<Node, String> implements NodeService {
	
	private NodeDao dao = (NodeDao) FireImpl.getDaoImpl("cms", "nodeDaoImpl");
	
	public NodeServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Node> getRootList() {
		// Same call as getRootList(true); the trailing 0 is fixed for every root, parent and
		// children lookup in this class.
		return dao.getRootList(true, 0);
	}
	
	@Override
	public List<Node> getRootList(boolean isHide) {
		return dao.getRootList(isHide, 0);
	}
	
	@Override
	public List<Node> getIdRootList(String ids, boolean isHide) {
		return dao.getIdRootList(ids, isHide);
	}
	
	@Override
	public List<Node> getParentList(Node node) {
		// Always passes true and 0, so callers cannot narrow the parent list through this service.
		return dao.getParentList(node, true, 0);
	}
	
	@Override
	public List<Node> getChildrenList(Node node, boolean byPath) {
		// The two-argument form passes isHide true, so getChildrenList(node, b) equals
		// getChildrenList(node, b, true).
		return dao.getChildrenList(node, byPath, true, 0);
	}
	
	@Override
	public List<Node> getChildrenList(Node node, boolean byPath, boolean isHide) {
		return dao.getChildrenList(node, byPath, isHide, 0);
	}
	
	@Override
	public void updates(Node node) {
		dao.updates(node);
	}
	
	@Override
	public boolean isAlias(String id, String parentId, String alias) {
		return dao.isAlias(id, parentId, alias);
	}
	
}
