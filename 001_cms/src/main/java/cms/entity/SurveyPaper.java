/*
 * Holds one submitted answer sheet for a survey: the survey ID, the submitter's IP, user ID and
 * username, and a Long time value, each with a plain getter and setter. The id printed by toString
 * is inherited from Entity.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 调查答卷
 */
public class SurveyPaper extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 调查ID
	protected String surveyId;
	// IP
	protected String ip;
	// 用户ID
	protected String userId;
	// 用户名
	protected String username;
	// 时间
	protected Long time;
	
	public String getSurveyId () {
		return surveyId;
	}
	
	public void setSurveyId (String surveyId) {
		this.surveyId = surveyId;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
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
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	public String toString () {
		// Builds a one-line debug string from the simple class name, the inherited id and every
		// field here; a null field prints as the text null.
		return getClass ().getSimpleName () + "[id=" + id + ",surveyId=" + surveyId + ",ip=" + ip + ",userId=" + userId + ",username=" + username + 
				",time=" + time + "]";
	}
}
