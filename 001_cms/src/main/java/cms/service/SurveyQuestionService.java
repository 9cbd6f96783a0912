/*
 * Service for survey questions that lists questions by survey, with an optional hide filter, and
 * deletes every question of a survey.
 */
package cms.service;

import cms.entity.SurveyQuestion;

import fire.service.Service;

import java.util.List;

public interface SurveyQuestionService extends Service<SurveyQuestion, String> {
	
	public List<SurveyQuestion> getSurveyList(String surveyId);
	
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer hide);
	
	public void deleteSurvey(String surveyId);
	
}
