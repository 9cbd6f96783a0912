/*
 * Service for surveys with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Survey;

import fire.service.Service;

public interface SurveyService extends Service<Survey, String> {
	
}
