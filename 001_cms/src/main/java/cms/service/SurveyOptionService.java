/*
 * Service for survey options that lists options by question, with an optional hide filter, and
 * deletes options in bulk by survey or by question.
 */
package cms.service;

import cms.entity.SurveyOption;

import fire.service.Service;

import java.util.List;

public interface SurveyOptionService extends Service<SurveyOption, String> {
	
	public List<SurveyOption> getQuestionList(String questionId);
	
	public List<SurveyOption> getQuestionList(String questionId, Integer hide);
	
	public void deleteSurvey(String surveyId);
	
	public void deleteQuestion(String questionId);
	
}
