/*
 * Describes one selectable option of a survey question: its survey and question IDs, name, image,
 * hide flag, vote total, sort order, time and user. A percent string can be attached for display.
 * onSave and onUpdate fill null hide, total and sort with defaults.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 调查选项
 */
public class SurveyOption extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 调查ID
	protected String surveyId;
	// 问题ID
	protected String questionId;
	// 名称
	protected String name;
	// 图片
	protected String image;
	// 是否隐藏
	protected Integer hide;
	// 票数
	protected Integer total;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	// 百分比
	@Transient
	protected String percent;
	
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
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getImage () {
		return image;
	}
	
	public void setImage (String image) {
		this.image = image;
	}
	
	public Integer getHide () {
		return hide;
	}
	
	public void setHide (Integer hide) {
		this.hide = hide;
	}
	
	public Integer getTotal () {
		return total;
	}
	
	public void setTotal (Integer total) {
		this.total = total;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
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
	
	/**
	 * percent is never computed here; it stays null until a caller sets it, and toString does not
	 * print it.
	 */
	@Transient
	public String getPercent () {
		return percent;
	}
	
	@Transient
	public void setPercent (String percent) {
		this.percent = percent;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Defaults apply only to null fields: hide and total become 0, so a new option is not
		// hidden and starts with no votes, and sort takes the inherited SORT constant.
		if (hide == null) {
			setHide (0);
		}
		if (total == null) {
			setTotal (0);
		}
		if (sort == null) {
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save defaults, so a total cleared to null comes back as 0 instead of
		// being stored as null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every stored field in declaration order, without percent.
		return getClass ().getSimpleName () + "[id=" + id + ",surveyId=" + surveyId + ",questionId=" + questionId + ",name=" + name + ",image=" + image + 
				",hide=" + hide + ",total=" + total + ",sort=" + sort + ",time=" + time + ",userId=" + userId + "]";
	}
}
