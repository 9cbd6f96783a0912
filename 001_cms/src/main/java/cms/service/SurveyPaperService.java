/*
 * Service for survey answer sheets with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.SurveyPaper;

import fire.service.Service;

public interface SurveyPaperService extends Service<SurveyPaper, String> {
	
}
