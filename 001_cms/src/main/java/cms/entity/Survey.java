/*
 * Holds a survey's settings: a description, an optional start and end time, a participant cap, an
 * interval, a show-results flag and a participant count. A question list is attached by callers.
 * getState classifies the current moment against the time window. onSave and onUpdate fill null
 * numeric settings with 0.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.Dates;
import grapes.annotation.Transient;

import java.util.List;

/**
 * 调查(ID为内容ID)
 */
public class Survey extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 说明
	protected String content;
	// 开始时间
	protected Long startDate;
	// 结束时间
	protected Long endDate;
	// 最大参与数 0:不限
	protected Integer maxCount;
	// 间隔
	protected Integer interval;
	// 是否显示结果
	protected Integer isShow;
	// 参与数
	protected Integer count;
	// 问题列表
	@Transient
	protected List <SurveyQuestion> questionList;
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public Long getStartDate () {
		return startDate;
	}
	
	public void setStartDate (Long startDate) {
		this.startDate = startDate;
	}
	
	public Long getEndDate () {
		return endDate;
	}
	
	public void setEndDate (Long endDate) {
		this.endDate = endDate;
	}
	
	public Integer getMaxCount () {
		return maxCount;
	}
	
	public void setMaxCount (Integer maxCount) {
		this.maxCount = maxCount;
	}
	
	public Integer getInterval () {
		return interval;
	}
	
	public void setInterval (Integer interval) {
		this.interval = interval;
	}
	
	public Integer getIsShow () {
		return isShow;
	}
	
	public void setIsShow (Integer isShow) {
		this.isShow = isShow;
	}
	
	public Integer getCount () {
		return count;
	}
	
	public void setCount (Integer count) {
		this.count = count;
	}
	
	/**
	 * questionList is never loaded by this class; it stays null until a caller sets it, and
	 * toString leaves it out.
	 */
	@Transient
	public List <SurveyQuestion> getQuestionList () {
		return questionList;
	}
	
	@Transient
	public void setQuestionList (List <SurveyQuestion> questionList) {
		this.questionList = questionList;
	}
	
	/**
	 * 状态 -1:未开始 0:进行中 1:已结束
	 */
	@Transient
	public Integer getState () {
		// Both comparisons are strict and a null bound counts as open. Example with startDate 1000
		// and endDate 2000: now 500 gives -1, now 1500 or exactly 2000 gives 0, and now 2500 gives
		// 1. The dates must use the same millisecond scale as Dates.getTimeMillis.
		long now = Dates.getTimeMillis ();
		if (startDate != null && now < startDate) {
			return -1;
		}
		if (endDate != null && now > endDate) {
			return 1;
		}
		return 0;
	}
	
	@Override
	@Transient
	public void onSave () {
		// maxCount defaults to 0, which by the field note means no limit. interval, isShow and
		// count also default to 0, and values already set are kept.
		if (maxCount == null) {
			setMaxCount (0);
		}
		if (interval == null) {
			setInterval (0);
		}
		if (isShow == null) {
			setIsShow (0);
		}
		if (count == null) {
			setCount (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save defaults, so none of the four numbers is stored as null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and the stored settings, without questionList.
		return getClass ().getSimpleName () + "[id=" + id + ",content=" + content + ",startDate=" + startDate + ",endDate=" + endDate + ",maxCount=" + maxCount + 
				",interval=" + interval + ",isShow=" + isShow + ",count=" + count + "]";
	}
}
