/*
 * Describes one survey question: its survey, title, image, genre, hide flag, minimum selection,
 * other-item text, sort order, time and user ID. The participant count, option list and answer
 * list are marked @Transient and are filled by callers, not by this class. getGenreForm renders
 * one HTML radio input for choosing a genre. onSave and onUpdate share the same null-default
 * logic, so a question saved or updated with a missing hide, min or sort gets 0, 0 and the
 * inherited SORT value.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import java.util.List;

/**
 * 调查问题
 */
public class SurveyQuestion extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	/** 问题类型(单选、多选、填空) */
	public static final String[] GENRE = {"radio", "checkbox", "text"};
	
	// 调查ID
	protected String surveyId;
	// 标题
	protected String title;
	// 图片
	protected String image;
	// 类型
	protected String genre;
	// 是否隐藏
	protected Integer hide;
	// 最少选择
	protected Integer min;
	// 其它项
	protected String other;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	// 参与数
	@Transient
	protected Integer count;
	// 选项列表
	@Transient
	protected List <SurveyOption> optionList;
	// 答案列表
	@Transient
	protected List <SurveyAnswer> answerList;
	
	public String getSurveyId () {
		return surveyId;
	}
	
	public void setSurveyId (String surveyId) {
		this.surveyId = surveyId;
	}
	
	public String getTitle () {
		return title;
	}
	
	public void setTitle (String title) {
		this.title = title;
	}
	
	public String getImage () {
		return image;
	}
	
	public void setImage (String image) {
		this.image = image;
	}
	
	public String getGenre () {
		return genre;
	}
	
	public void setGenre (String genre) {
		this.genre = genre;
	}
	
	public Integer getHide () {
		return hide;
	}
	
	public void setHide (Integer hide) {
		this.hide = hide;
	}
	
	public Integer getMin () {
		return min;
	}
	
	public void setMin (Integer min) {
		this.min = min;
	}
	
	public String getOther () {
		return other;
	}
	
	public void setOther (String other) {
		this.other = other;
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
	
	@Transient
	public Integer getCount () {
		return count;
	}
	
	@Transient
	public void setCount (Integer count) {
		this.count = count;
	}
	
	@Transient
	public List <SurveyOption> getOptionList () {
		return optionList;
	}
	
	@Transient
	public void setOptionList (List <SurveyOption> optionList) {
		this.optionList = optionList;
	}
	
	@Transient
	public List <SurveyAnswer> getAnswerList () {
		return answerList;
	}
	
	@Transient
	public void setAnswerList (List <SurveyAnswer> answerList) {
		this.answerList = answerList;
	}
	
	/**
	 * 类型选择框
	 */
	public static String getGenreForm (String genre, String label, boolean checked) {
		// Concatenates the inputs into the markup as given; for example genre "text", label "Fill"
		// and checked true give <label><input type="radio" name="genre" value="text"
		// checked="checked"/>Fill</label>, and checked false omits the checked attribute.
		return "<label><input type=\"radio\" name=\"genre\" value=\"" + genre + "\"" + (checked ? " checked=\"checked\"" : "") + "/>" + label + "</label>";
	}
	
	@Override
	@Transient
	public void onSave () {
		// Only null fields are defaulted, so an explicit value such as hide 1 or min 2 is kept
		// through both save and update.
		if (hide == null) {
			setHide (0);
		}
		if (min == null) {
			setMin (0);
		}
		if (sort == null) {
			// SORT is inherited from Entity, so a question with no sort order takes that shared
			// value.
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Update reuses the save defaults, so a question whose min was cleared to null is written
		// back with 0.
		onSave ();
	}

	@Override
	public String toString () {
		// Lists only the stored fields; count, optionList and answerList are not printed.
		return getClass ().getSimpleName () + "[id=" + id + ",surveyId=" + surveyId + ",title=" + title + ",image=" + image + ",genre=" + genre + 
				",hide=" + hide + ",min=" + min + ",other=" + other + ",sort=" + sort + ",time=" + time + ",userId=" + userId + "]";
	}
}
