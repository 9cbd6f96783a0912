/*
 * Comment service over a CommentDao fetched from FireImpl as commentDaoImpl, given ActionContext
 * access and shared with ServiceImpl. Both count overloads map onto one five-argument DAO count.
 */
package cms.service.impl;

import cms.dao.CommentDao;
import cms.entity.Comment;
import cms.service.CommentService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class CommentServiceImpl extends ServiceImpl<Comment, String> implements CommentService {
	
	private CommentDao dao = (CommentDao) FireImpl.getDaoImpl("cms", "commentDaoImpl");
	
	public CommentServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public Long getCount(String contentId) {
		// The three middle DAO arguments are null in both overloads; only contentId and, in the
		// next overload, status are filled, and here status is null as well.
		return dao.getCount(contentId, null, null, null, null);
	}
	
	@Override
	public Long getCount(String contentId, Integer status) {
		return dao.getCount(contentId, null, null, null, status);
	}
	
	@Override
	public List<Comment> getPublishList(String contentId, Integer limit) {
		return dao.getPublishList(contentId, limit);
	}
	
}
