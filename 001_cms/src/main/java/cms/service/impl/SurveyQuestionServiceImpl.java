/*
 * Survey question service over a SurveyQuestionDao fetched as surveyQuestionDaoImpl, which also
 * backs the generic ServiceImpl methods under ActionContext access. Both list overloads call one
 * three-argument DAO method.
 */
package cms.service.impl;

import cms.dao.SurveyQuestionDao;
import cms.entity.SurveyQuestion;
import cms.service.SurveyQuestionService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class SurveyQuestionServiceImpl extends ServiceImpl<SurveyQuestion, String> implements SurveyQuestionService {
	
	private SurveyQuestionDao dao = (SurveyQuestionDao) FireImpl.getDaoImpl("cms", "surveyQuestionDaoImpl");
	
	public SurveyQuestionServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId) {
		// Both DAO filters after surveyId are null here; the overload below fills only hide, and
		// the third argument stays null in both.
		return dao.getSurveyList(surveyId, null, null);
	}
	
	@Override
	public List<SurveyQuestion> getSurveyList(String surveyId, Integer hide) {
		return dao.getSurveyList(surveyId, hide, null);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		dao.deleteSurvey(surveyId);
	}
	
}
