/*
 * Service for comments that adds counts by content ID, with or without a status filter, and a
 * limited list of published comments.
 */
package cms.service;

import cms.entity.Comment;

import fire.service.Service;

import java.util.List;

public interface CommentService extends Service<Comment, String> {
	
	/**
	 * 评论数(全部状态)
	 */
	public Long getCount(String contentId);
	
	public Long getCount(String contentId, Integer status);
	
	public List<Comment> getPublishList(String contentId, Integer limit);
	
}
