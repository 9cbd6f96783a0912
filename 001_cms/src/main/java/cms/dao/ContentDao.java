package cms.dao;

import cms.entity.Content;

import fire.dao.Dao;

import java.util.List;

/**
 * 栏目内容管理
 */
public interface ContentDao extends Dao<Content, String> {
	/**
	 * 更新栏目
	 * @param id 内容ID
	 * @param nodeId 栏目ID
	 */
	public void updateNode(String id, String nodeId);

	/**
	 * 更新状态
	 * @param id 内容ID
	 * @param status 状态
	 */
	public void updateStatus(String id, Integer status);

	/**
	 * 删除引用
	 * @param referenceId
	 */
	public void deleteReference(String referenceId);

	/**
	 * 内容引用
	 * @param id
	 * @param referenceId
	 * @return Content
	 */
	public Content getReference(String id, String referenceId);

	/**
	 * 内容引用列表
	 * @param id ID或引用ID
	 * @return List<Content>
	 */
	public List<Content> getReferenceList(final String id);

	/**
	 * 内容URL
	 * @param nodeId
	 * @param url
	 * @return Content
	 */
	public Content getUrl(String nodeId, String url);

	/**
	 * 内容URL列表
	 * @param url
	 * @return List<Content>
	 */
	public List<Content> getUrlList(final String url);

	/**
	 * 前一篇
	 * @param content 内容
	 * @return Content
	 */
	public Content getFront(final Content content);

	/**
	 * 后一篇
	 * @param content 内容
	 * @return Content
	 */
	public Content getAfter(final Content content);

	/**
	 * 获取已发布数量
	 * @param nodeId 栏目ID
	 * @param modelId 模型ID
	 * @param keyword 关键字
	 * @param stick 是否置顶
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return Long
	 */
	public Long getPublishCount(String nodeId, String modelId, String keyword, Integer stick, String startDate, String endDate);

	/**
	 * 获取已发布
	 * @param nodeId 栏目ID
	 * @param modelId 模型ID
	 * @param keyword 关键字
	 * @param stick 是否置顶
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return List<Content>
	 */
	public List<Content> getPublishList(String nodeId, String modelId, String keyword, Integer stick, String startDate, String endDate);

	/**
	 * 获取最近内容
	 * @param nodeId 栏目ID
	 * @param limit 数量
	 * @return List<Content>
	 */
	public List<Content> getLastList(String nodeId, Integer limit);

	/**
	 * 获取指定日期内容
	 * @param nodeId 栏目ID
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param limit 数量
	 * @return List<Content>
	 */
	public List<Content> getDateList(String nodeId, String startDate, String endDate, Integer limit);

	/**
	 * 引用ID列表
	 * @param ids 内容ID集合
	 * @return List<Content>
	 */
	public List<Content> getIdsList(final String ids);
}
