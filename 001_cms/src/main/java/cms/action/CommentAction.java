/*
 * Serves the public comment features for a content item: listing published comments as a page or
 * as JSON, a count summary, posting a new comment, and agree/disagree voting. stat and post first
 * load the content by contentId and act only when its getIsComment flag is non-zero, while voting
 * works on the comment id alone. Listing goes through listComments, which forces published status
 * and newest-first order, then masks each row's IP, shortens its region and renames anonymous
 * posters. The handlers overwrite the content and comment fields.
 */
package cms.action;

import cms.entity.Comment;
import cms.entity.Content;
import cms.service.CommentService;
import cms.service.ContentService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.User;

/**
 * <p>
 * 系统 评论 Action
 */
public class CommentAction extends BaseView{

    private Content content;
	private Comment comment;
	
    private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
    private CommentService commentService = (CommentService) FireImpl.getServiceImpl("cms", "commentServiceImpl");

    public String execute() {
        return listComments(false);
    }
    
    public String json() {
        return listComments(true);
    }
    
    public String stat(){
    	
		// These defaults are returned when contentId is missing, matches no content, or the
		// content has comments closed: zero counts and a null list.
		Map<String, Object> result = new HashMap<>();
		
		{
			result.put("count", 0);
			result.put("total", 0);
			result.put("list", null);
		}
		
		// This is the number of published comments put in the list, falling back to 10.
		final Integer size = Grapes.isInteger(getParameter("size"), 10);
		
		if(Grapes.isNotEmpty(getParameter("contentId"))){
			content = contentService.get(getParameter("contentId"));
			
			if(content != null && content.getIsComment() != 0){
				
				// count covers only published comments, while total counts every status. For
				// example, 3 published and 2 with another status give count 3 and total 5.
				result.put("count", commentService.getCount(content.getId(), Comment.STATUS_PUBLISH));
				result.put("total", commentService.getCount(content.getId()));
				result.put("list", commentService.getPublishList(content.getId(), size));
			}
		}
		
		return json(Status.TRUE, this.getMessageValue("global.success"), result);
    }
    
    public String post(){
    	
    	User user = this.getLoginUser();
    	
		// The client may supply the comment time as a parameter; otherwise the server's current
		// time in milliseconds is used.
		Long time = Dates.getTimeMillis();
		if(Grapes.isNotEmpty(this.getParameter("time")))
			time = Dates.parseLong(this.getParameter("time"));
		
		String ip = Browser.getIP(this.getRequest());
		String region = ipseeker.getAddress(ip);
		
		if(Grapes.isEmpty(this.getParameter("content"))){
			return json(false, this.getMessageValue("global.content_not_empty"));
		}
		// The stored text passes through Grapes.clearWord, but the emptiness check above runs on
		// the raw parameter.
		String text = Grapes.clearWord(this.getParameter("content"));
		
		String username = this.getParameter("username");
		// An explicit username parameter wins, and the logged-in user's own name is only the
		// fallback. Guests get a null userId below, and anonymous defaults to 0.
		if(Grapes.isEmpty(username) && user != null)
			username = user.getUsername();
		
		if(Grapes.isEmpty(this.getParameter("contentId"))){
			return json(false, this.getMessageValue("cms.content_id_not_empty"));
		}
		
		content = this.contentService.get(this.getParameter("contentId"));
		if(content == null){
			return json(false, this.getMessageValue("cms.content_not_exist"));
		}
		
		if(content.getIsComment() == 0){
			return json(false, this.getMessageValue("cms.content_comment_is_close"));
		}
		
		// A new comment starts with zero votes and status Comment.STATUS, and takes the department
		// of its content.
		comment = new Comment();
		comment.setDepartmentId(content.getDepartmentId());
		comment.setContentId(content.getId());
		comment.setQuote(this.getParameter("quote"));
		comment.setContent(text);
		comment.setAgree(0);
		comment.setDisagree(0);
		comment.setStatus(Comment.STATUS);
		
		comment.setIp(ip);
		comment.setRegion(region);
		
		comment.setTime(time);
		comment.setUserId(user == null ? null : user.getId());
		comment.setUsername(username);

		comment.setAnonymous(Grapes.isInteger(this.getParameter("anonymous"), 0));
		
		comment = commentService.save(comment);
		
		return json(true, this.getMessageValue("global.success"), comment);
    }
    
    public String update(){
    	
		if(Grapes.isEmpty(this.getParameter("id"))){
			return json(Status.FALSE, this.getMessageValue("global.id_not_empty"));
		}
		
		if(Grapes.isEmpty(this.getParameter("genre"))){
			return json(Status.FALSE, this.getMessageValue("global.parameter_not_empty"));
		}
		
		// The class-wide lock makes the read, increment and write happen one request at a time
		// within this JVM, so two votes cannot both read the same count. For example, agree at 4
		// becomes 5, then 6, and only the new count is returned.
		synchronized (CommentAction.class) {
		comment = commentService.get(this.id);
		
		if(comment == null){
			return json(Status.FALSE, this.getMessageValue("global.data_not_exist"));
		}
		
		Integer total = 0;
		
		if("agree".equals(this.getParameter("genre"))){
			total = comment.getAgree() +1;
			comment.setAgree(total);
			
			commentService.update(comment);
		}else if("disagree".equals(this.getParameter("genre"))){
			total = comment.getDisagree()+1;
			comment.setDisagree(total);
			
			commentService.update(comment);
		}else{
			return json(Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		
		return json(Status.TRUE, this.getMessageValue("global.success"), total);
		}
    	
    }
    
    private String listComments(boolean json) {
        Map<String, String> params = this.getParameterMap(false);
        
        if(Grapes.isEmpty(this.getParameter("contentId"))){
        	if(json){
        		return json(Status.FALSE, this.getMessageValue("cms.content_id_not_empty"));
        	}else{
        		this.addActionError(this.getMessageValue("cms.content_id_not_empty"));
        		return ERROR;
        	}
        }
        
        // These are set after the request parameters are copied, so they override any status or
        // ordering a client sends: only published comments, newest first.
        params.put("status", Comment.STATUS_PUBLISH + "");
        params.put("orderBy", "time");
        params.put("order", "desc");

        pager = commentService.findPager(params, pager);
        if (pager.getResults() != null) {

            Map<String, Object> userCacheMap = new HashMap<>();
            User user = null;

            for (Map<String, Object> item : (List<Map<String, Object>>) pager.getResults()) {
            	
                // Browser.hide with 2 masks the stored IP before it reaches the page or the JSON.
                item.put("ip", Browser.hide((String) item.get("ip"), 2));
                
                // The region is cut with substringBeforeLast on a space and then stripped of all
                // spaces. The anonymous name below reads this shortened value, so this step has to
                // come first.
                item.put("region", Grapes.substringBeforeLast(((String) item.get("region")), " ").replaceAll(" ", ""));
                
                // Anonymous rows lose their userId and are shown as the region followed by " 网友".
                if(((Integer)item.get("anonymous")) == 1){
                	item.put("userId", null);
                	item.put("username", item.get("region")+" 网友");
                }else{
                    if(!json){
                        String userId = (String) item.get("userId");
                        // Users are cached per userId for this page, null results included, so
                        // each distinct author is fetched once. JSON output skips the lookup.
                        if (!userCacheMap.containsKey(userId)) {
                            user = userService.get(userId);
                            userCacheMap.put(userId, user);
                        }
                        item.put("user", userCacheMap.get(userId));
                    }
                }
            }
            userCacheMap = null;
        }

        if (json) {
            Map<String, Object> map = new HashMap<>();
            // page is the current page number, total the overall match count, and count the number
            // of pages.
            map.put("page", pager.getPageNumber());
            map.put("total", pager.getTotalCount());
            map.put("count", pager.getPageCount());
            map.put("list", pager.getResults());

            return this.json(Status.TRUE, this.getMessageValue("global.success"), map);
        } else {
            this.setAttribute("pager", pager);
            this.setTemplate("comment.jsp");
            return HTML;
        }
    }
}
