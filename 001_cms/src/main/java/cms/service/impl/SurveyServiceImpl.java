/*
 * Survey service with no methods of its own; the constructor wires the surveyDaoImpl DAO, with
 * ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.SurveyDao;
import cms.entity.Survey;
import cms.service.SurveyService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class SurveyServiceImpl extends ServiceImpl<Survey, String> implements SurveyService {
	
	private SurveyDao dao = (SurveyDao) FireImpl.getDaoImpl("cms", "surveyDaoImpl");
	
	public SurveyServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
