/*
 * Survey answer service that maps its lookups onto a SurveyAnswerDao fetched as
 * surveyAnswerDaoImpl, which also backs the generic ServiceImpl methods under ActionContext
 * access. The one-argument list and the paper lookup fill unused DAO filters with null.
 */
package cms.service.impl;

import cms.dao.SurveyAnswerDao;
import cms.entity.SurveyAnswer;
import cms.service.SurveyAnswerService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class SurveyAnswerServiceImpl extends ServiceImpl<SurveyAnswer, String> implements SurveyAnswerService {
	
	private SurveyAnswerDao dao = (SurveyAnswerDao) FireImpl.getDaoImpl("cms", "surveyAnswerDaoImpl");
	
	public SurveyAnswerServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<SurveyAnswer> getQuestionList(String questionId) {
		// Passes null as isOther, while the two-argument overload forwards the caller's value.
		return dao.getQuestionList(questionId, null);
	}
	
	@Override
	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther) {
		return dao.getQuestionList(questionId, isOther);
	}
	
	@Override
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId) {
		// The DAO takes a third filter that this service does not expose; it is always null here.
		return dao.getPaperQuestionList(paperId, questionId, null);
	}
	
	@Override
	public void deletePaper(String paperId) {
		dao.deletePaper(paperId);
	}
	
}
