package cms.dao;

import cms.entity.SurveyAnswer;

import fire.dao.Dao;

import java.util.List;

/**
 * 调查答案
 */
public interface SurveyAnswerDao extends Dao<SurveyAnswer, String> {
	/**
	 * 调查答案列表
	 * @param surveyId 调查ID
	 * @param choiceId 选择ID
	 * @return List<SurveyAnswer>
	 */
	public List<SurveyAnswer> getSurveyList(String surveyId, Integer choiceId);

	/**
	 * 调查答案列表
	 * @param choiceId 选择ID
	 * @param questionId 问题ID
	 * @return List<SurveyAnswer>
	 */
	public List<SurveyAnswer> getQuestionList(String questionId, Integer choiceId);

	/**
	 * 调查答卷
	 * @param paperId 答卷ID
	 * @param choiceId 选择ID
	 * @return List<SurveyAnswer>
	 */
	public List<SurveyAnswer> getPaperList(String paperId, Integer choiceId);

	/**
	 * 获取指定调查问题列表
	 * @param paperId 答卷ID
	 * @param questionId 问题ID
	 * @param choiceId 选择ID
	 * @return List<SurveyAnswer>
	 */
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer choiceId);

	/**
	 * 删除指定调查
	 * @param surveyId
	 */
	public void deleteSurvey(String surveyId);

	/**
	 * 删除指定问题
	 * @param questionId
	 */
	public void deleteQuestion(String questionId);

	/**
	 * 删除指定答卷
	 * @param paperId 答卷ID
	 */
	public void deletePaper(String paperId);
}
