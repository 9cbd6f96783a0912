package cms.dao;

import cms.entity.SurveyOption;

import fire.dao.Dao;

import java.util.List;

/**
 * 调查选项
 */
public interface SurveyOptionDao extends Dao<SurveyOption, String> {
	/**
	 * 调查选项列表
	 * @param surveyId 调查ID
	 * @param enabled 启用状态
	 * @return List<SurveyOption>
	 */
	public List<SurveyOption> getSurveyList(String surveyId, Integer enabled);

	/**
	 * 调查选项列表
	 * @param questionId 问题ID
	 * @param enabled 启用状态
	 * @return List<SurveyOption>
	 */
	public List<SurveyOption> getQuestionList(String questionId, Integer enabled);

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
}
