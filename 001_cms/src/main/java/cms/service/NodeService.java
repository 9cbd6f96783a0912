/*
 * Service for the node tree that adds root lists, roots chosen by IDs, the parents of a node,
 * direct or all children, an update that also maintains path, level and parent, and an alias
 * check. The overloads without an isHide argument include hidden nodes.
 */
package cms.service;

import cms.entity.Node;

import fire.service.Service;

import java.util.List;

public interface NodeService extends Service<Node, String> {
	
	/**
	 * 根栏目(含隐藏)
	 */
	public List<Node> getRootList();
	
	public List<Node> getRootList(boolean isHide);
	
	public List<Node> getIdRootList(String ids, boolean isHide);
	
	public List<Node> getParentList(Node node);
	
	/**
	 * byPath为true取所有下级，false取直接下级(含隐藏)
	 */
	public List<Node> getChildrenList(Node node, boolean byPath);
	
	public List<Node> getChildrenList(Node node, boolean byPath, boolean isHide);
	
	/**
	 * 修改栏目(更新路径、层级及上级栏目)
	 */
	public void updates(Node node);
	
	/**
	 * 别名在上级栏目下是否可用
	 */
	public boolean isAlias(String id, String parentId, String alias);
	
}
