package cms.dao;

import cms.entity.SurveyQuestion;

import fire.dao.Dao;

import java.util.List;

/**
 * 调查问题表
 */
public interface SurveyQuestionDao extends Dao<SurveyQuestion, String> {
	/**
	 * 调查问题列表
	 * @param surveyId 问卷ID
	 * @param enabled 启用状态
	 * @param choiceId 选择ID
	 * @return List<SurveyQuestion>
	 */
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer enabled, Integer choiceId);

	/**
	 * 删除指定调查
	 * @param surveyId
	 */
	public void deleteSurvey(String surveyId);
}
