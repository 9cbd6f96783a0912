package cms.dao;

import cms.entity.Node;

import fire.dao.Dao;

import java.util.List;

/**
 * 栏目管理
 */
public interface NodeDao extends Dao<Node, String> {
	/**
	 * 获取根栏目
	 * @param showHidden 是否显示隐藏栏目
	 * @param authority 是否有操作权限
	 * @return List<Node>
	 */
	public List<Node> getRootList(boolean showHidden, int authority);

	/**
	 * 获取指定根栏目
	 * @param nodeId 栏目ID
	 * @param showHidden 是否显示隐藏栏目
	 * @return List<Node>
	 */
	public List<Node> getIdRootList(String nodeId, boolean showHidden);

	/**
	 * 获取上级节点列表
	 * @param node 栏目
	 * @param showHidden 是否显示隐藏栏目
	 * @param authority 是否有操作权限
	 * @return List<Node>
	 */
	public List<Node> getParentList(final Node node, boolean showHidden, int authority);

	/**
	 * 获取所有子节点列表
	 * @param node 栏目ID
	 * @param showHidden 是否显示隐藏栏目
	 * @param showChildren 是否显示子栏目
	 * @return List<Node>
	 */
	public List<Node> getChildrenList(final Node node, boolean showHidden, boolean showChildren, int authority);

	/**
	 * 获取所有子节点ID
	 * @param node 栏目ID
	 * @param showHidden 是否显示隐藏栏目
	 * @param showChildren 是否显示子栏目
	 * @return String
	 */
	public String getChildrenIds(final Node node, boolean showHidden, boolean showChildren, int authority);

	/**
	 * 更新数据
	 * @param node
	 */
	public void updates(Node node);

	/**
	 * 栏目是否存在
	 * @param id
	 * @param alias
	 * @param siteId
	 * @return boolean
	 */
	public boolean isAlias(String id, String alias, String siteId);

	/**
	 * 栏目ID列表
	 * @param ids 栏目ID集合
	 * @param type 类别
	 * @param status 状态
	 * @param control 是否站点栏目
	 * @param showHidden 是否显示隐藏栏目
	 * @param showChildren 是否显示子栏目
	 * @return List<Node>
	 */
	public List<Node> getIdsList(final String ids, final Integer type, final Integer status, final Integer control, boolean showHidden, boolean showChildren);
}
