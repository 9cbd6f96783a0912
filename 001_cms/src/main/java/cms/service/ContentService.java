/*
 * Service for content that adds neighbour lookups before and after a given content, lookup and
 * deletion by a reference string, bulk node and status changes over a set of node IDs, and a count
 * filtered by department, node, model and date range.
 */
package cms.service;

import cms.entity.Content;

import fire.service.Service;

public interface ContentService extends Service<Content, String> {
	
	public Content getFront(Content content);
	
	public Content getAfter(Content content);
	
	public Content getReference(String nodeId, String reference);
	
	public void deleteReference(String reference);
	
	public void updateNode(String nodeIds, String nodeId);
	
	public void updateStatus(String nodeIds, Integer status);
	
	/**
	 * 已发布内容数(不限是否生成HTML)
	 */
	public Long getPublishCount(String departmentIds, String nodeIds, String modelIds, String startDate, String endDate);
	
}
