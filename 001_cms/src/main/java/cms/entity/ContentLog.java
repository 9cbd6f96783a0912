/*
 * One logged action on a content item, recording which content, the action code, a message, the
 * client IP, a time and the acting user. The ACTION_ constants are the action codes this class
 * defines. ACTION_COLOR maps each of them to a colour name for display, and the static initializer
 * fills that map once when the class loads.
 */
package cms.entity;

import fire.entity.Entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容操作日志
 */
public class ContentLog extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 操作_添加
	public static final String ACTION_ADD = "add";
	
	// 操作_编辑
	public static final String ACTION_EDIT = "edit";
	
	// 操作_提交审核
	public static final String ACTION_AUDIT = "audit";
	
	// 操作_发布审核
	public static final String ACTION_CHECKED = "checked";
	
	// 操作_删除
	public static final String ACTION_REMOVE = "remove";
	
	// 操作_还原
	public static final String ACTION_RESTORE = "restore";
	
	// 操作_生成静态页面
	public static final String ACTION_HTML = "html";
	
	// 操作_引用相关数据
	public static final String ACTION_REFERENCE = "reference";
	
	// 操作_移动内容
	public static final String ACTION_MOVE = "move";
	
	// 操作_发布
	public static final String ACTION_PUBLISH = "publish";
	// 操作_下线
	public static final String ACTION_UNPUBLISH = "unpublish";
	
	// 操作_锁定
	public static final String ACTION_LOCK = "lock";
	
	// 操作_解锁
	public static final String ACTION_UNLOCK = "unlock";
	
	// 操作_推荐
	public static final String ACTION_COMMEND = "commend";
	
	// 操作_取消推荐
	public static final String ACTION_UNCOMMEND = "uncommend";
	
	// 操作_专题
	public static final String ACTION_SPECIAL = "special";
	
	// 操作_取消专题
	public static final String ACTION_UNSPECIAL = "unspecial";
	
	// 操作消息颜色
	public static final Map <String, String> ACTION_COLOR = new HashMap <String, String> ();
	static {
		// Every ACTION_ code defined above gets one entry here, and several codes share a colour:
		// blue, green, yellow, purple or red. Looking up a code that is not among these constants
		// returns null from the HashMap, so callers need their own fallback colour.
		ACTION_COLOR.put (ACTION_ADD, "blue");
		ACTION_COLOR.put (ACTION_EDIT, "green");
		ACTION_COLOR.put (ACTION_AUDIT, "yellow");
		ACTION_COLOR.put (ACTION_CHECKED, "purple");
		
		// Remove is red and restore is blue, so opposite actions show in different colours.
		ACTION_COLOR.put (ACTION_REMOVE, "red");
		ACTION_COLOR.put (ACTION_RESTORE, "blue");
		
		ACTION_COLOR.put (ACTION_HTML, "green");
		ACTION_COLOR.put (ACTION_REFERENCE, "yellow");
		
		ACTION_COLOR.put (ACTION_MOVE, "purple");
		
		// Publish and unpublish follow the same rule, and so do lock and unlock: green for the
		// enabling action and red for the disabling one.
		ACTION_COLOR.put (ACTION_PUBLISH, "green");
		ACTION_COLOR.put (ACTION_UNPUBLISH, "red");
		
		ACTION_COLOR.put (ACTION_LOCK, "red");
		ACTION_COLOR.put (ACTION_UNLOCK, "green");
		
		// Both pairs use yellow for the applying action and purple for the cancelling one.
		ACTION_COLOR.put (ACTION_COMMEND, "yellow");
		ACTION_COLOR.put (ACTION_UNCOMMEND, "purple");
		ACTION_COLOR.put (ACTION_SPECIAL, "yellow");
		ACTION_COLOR.put (ACTION_UNSPECIAL, "purple");
	}
	
	// 内容ID
	protected String contentId;
	
	// 操作
	protected String action;
	// 描述消息
	protected String info;
	
	// 操作IP
	protected String ip;
	// 操作时间
	protected Long time;
	
	// 操作用户ID
	protected String userId;
	
	public String getContentId () {
		return contentId;
	}
	
	public void setContentId (String contentId) {
		this.contentId = contentId;
	}
	
	public String getAction () {
		return action;
	}
	
	public void setAction (String action) {
		this.action = action;
	}
	
	public String getInfo () {
		return info;
	}
	
	public void setInfo (String info) {
		this.info = info;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString () {
		// The string lists every stored column, which makes it usable as a complete one-line dump
		// of a log entry.
		return getClass ().getSimpleName () + "[id=" + id + ",contentId=" + contentId + ",action=" + action + ",info=" + info + ",ip=" + ip + ",time=" + time + ",userId=" + userId + "]";
	}
}
