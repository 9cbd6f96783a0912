/*
 * Stores a reader comment tied to a content ID and a department, with quoted text, the comment
 * body, agree and disagree counts, a review status, the poster's IP, region, time and user
 * identity, and an anonymity flag. The public constants give the status values. onSave, which
 * onUpdate also runs, fills null counters and the flag with 0 and a null status with STATUS. A new
 * comment therefore starts pending until something sets STATUS_PUBLISH.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 评论
 */
public class Comment extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	/** 新评论状态(待审) */
	public static final Integer STATUS = 0;
	/** 已发布 */
	public static final Integer STATUS_PUBLISH = 1;
	
	// 部门ID
	protected String departmentId;
	// 内容ID
	protected String contentId;
	// 引用
	protected String quote;
	// 评论内容
	protected String content;
	// 顶
	protected Integer agree;
	// 踩
	protected Integer disagree;
	// 状态
	protected Integer status;
	// IP
	protected String ip;
	// 地区
	protected String region;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	// 用户名
	protected String username;
	// 是否匿名
	protected Integer anonymous;
	
	public String getDepartmentId () {
		return departmentId;
	}
	
	public void setDepartmentId (String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getContentId () {
		return contentId;
	}
	
	public void setContentId (String contentId) {
		this.contentId = contentId;
	}
	
	public String getQuote () {
		return quote;
	}
	
	public void setQuote (String quote) {
		this.quote = quote;
	}
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public Integer getAgree () {
		return agree;
	}
	
	public void setAgree (Integer agree) {
		this.agree = agree;
	}
	
	public Integer getDisagree () {
		return disagree;
	}
	
	public void setDisagree (Integer disagree) {
		this.disagree = disagree;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public String getRegion () {
		return region;
	}
	
	public void setRegion (String region) {
		this.region = region;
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
	
	public String getUsername () {
		return username;
	}
	
	public void setUsername (String username) {
		this.username = username;
	}
	
	public Integer getAnonymous () {
		return anonymous;
	}
	
	public void setAnonymous (Integer anonymous) {
		this.anonymous = anonymous;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Null-only defaults: agree and disagree become 0, so both counters are non-null after
		// this hook, and values already set are left alone.
		if (agree == null) {
			setAgree (0);
		}
		if (disagree == null) {
			setDisagree (0);
		}
		if (status == null) {
			// A comment saved without a status gets STATUS (0, pending), not STATUS_PUBLISH. To
			// publish straight away, the caller must set status before saving.
			setStatus (STATUS);
		}
		// The anonymity flag defaults to 0 when unset.
		if (anonymous == null) {
			setAnonymous (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates reuse the save defaults, so clearing a counter or status before an update
		// refills it instead of storing null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every field, including ip and username, in declaration order.
		return getClass ().getSimpleName () + "[id=" + id + ",departmentId=" + departmentId + ",contentId=" + contentId + ",quote=" + quote + 
				",content=" + content + ",agree=" + agree + ",disagree=" + disagree + ",status=" + status + ",ip=" + ip + 
				",region=" + region + ",time=" + time + ",userId=" + userId + ",username=" + username + ",anonymous=" + anonymous + "]";
	}
}
