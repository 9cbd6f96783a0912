package cms.dao;

import cms.entity.Comment;

import fire.dao.Dao;

import java.util.List;

/**
 * 评论管理
 */
public interface CommentDao extends Dao<Comment, String> {
	/**
	 * 获取评论数量
	 * @param contentId 内容ID
	 * @param userId 用户ID
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param status 状态
	 * @return Long
	 */
	public Long getCount(String contentId, String userId, String startDate, String endDate, Integer status);

	/**
	 * 获取已发布
	 * @param contentId 内容ID
	 * @return List<Comment>
	 */
	public List<Comment> getPublishList(String contentId, Integer limit);
}
