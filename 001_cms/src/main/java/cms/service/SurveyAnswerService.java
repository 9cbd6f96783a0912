/*
 * Service for survey answers that lists answers by question, optionally only other-item answers,
 * lists one question's answers within one paper, and deletes every answer of a paper.
 */
package cms.service;

import cms.entity.SurveyAnswer;

import fire.service.Service;

import java.util.List;

public interface SurveyAnswerService extends Service<SurveyAnswer, String> {
	
	public List<SurveyAnswer> getQuestionList(String questionId);
	
	/**
	 * isOther为1只取其它项答案
	 */
	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther);
	
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId);
	
	public void deletePaper(String paperId);
	
}
