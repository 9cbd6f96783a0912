/*
 * Stores one answer row, tying an answer paper, a survey and a question together with the answer
 * text, a time and an is-other flag. Save and update share one default, for that flag alone.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 调查答案
 */
public class SurveyAnswer extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 答卷ID
	protected String paperId;
	// 调查ID
	protected String surveyId;
	// 问题ID
	protected String questionId;
	// 是否其它项
	protected Integer isOther;
	// 内容
	protected String content;
	// 时间
	protected Long time;
	
	public String getPaperId () {
		return paperId;
	}
	
	public void setPaperId (String paperId) {
		this.paperId = paperId;
	}
	
	public String getSurveyId () {
		return surveyId;
	}
	
	public void setSurveyId (String surveyId) {
		this.surveyId = surveyId;
	}
	
	public String getQuestionId () {
		return questionId;
	}
	
	public void setQuestionId (String questionId) {
		this.questionId = questionId;
	}
	
	public Integer getIsOther () {
		return isOther;
	}
	
	public void setIsOther (Integer isOther) {
		this.isOther = isOther;
	}
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	@Transient
	public void onSave () {
		// isOther becomes 0 only when null. paperId, surveyId, questionId, content and time get no
		// default, so the caller must fill them.
		if (isOther == null) {
			setIsOther (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save default, so isOther cannot be stored as null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every stored field, including the answer content.
		return getClass ().getSimpleName () + "[id=" + id + ",paperId=" + paperId + ",surveyId=" + surveyId + ",questionId=" + questionId + 
				",isOther=" + isOther + ",content=" + content + ",time=" + time + "]";
	}
}
