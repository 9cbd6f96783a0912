/*
 * Survey option service that forwards to a SurveyOptionDao fetched as surveyOptionDaoImpl, which
 * also backs the generic ServiceImpl methods under ActionContext access. The bulk deletes act by
 * survey ID or question ID rather than by option ID.
 */
package cms.service.impl;

import cms.dao.SurveyOptionDao;
import cms.entity.SurveyOption;
import cms.service.SurveyOptionService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class SurveyOptionServiceImpl extends ServiceImpl<SurveyOption, String> implements SurveyOptionService {
	
	private SurveyOptionDao dao = (SurveyOptionDao) FireImpl.getDaoImpl("cms", "surveyOptionDaoImpl");
	
	public SurveyOptionServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<SurveyOption> getQuestionList(String questionId) {
		// Passes null as hide, while the two-argument overload forwards the caller's hide value.
		return dao.getQuestionList(questionId, null);
	}
	
	@Override
	public List<SurveyOption> getQuestionList(String questionId, Integer hide) {
		return dao.getQuestionList(questionId, hide);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		dao.deleteSurvey(surveyId);
	}
	
	@Override
	public void deleteQuestion(String questionId) {
		dao.deleteQuestion(questionId);
	}
	
}
