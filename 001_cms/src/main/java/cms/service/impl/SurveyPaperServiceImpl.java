/*
 * Survey answer sheet service with no methods of its own; the constructor wires the
 * surveyPaperDaoImpl DAO, with ActionContext access, into ServiceImpl for the generic operations.
 */
package cms.service.impl;

import cms.dao.SurveyPaperDao;
import cms.entity.SurveyPaper;
import cms.service.SurveyPaperService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;

public class SurveyPaperServiceImpl extends ServiceImpl<SurveyPaper, String> implements SurveyPaperService {
	
	private SurveyPaperDao dao = (SurveyPaperDao) FireImpl.getDaoImpl("cms", "surveyPaperDaoImpl");
	
	public SurveyPaperServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
}
