/*
 * Service for filter words with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Filterword;

import fire.service.Service;

public interface FilterwordService extends Service<Filterword, String> {
	
}
