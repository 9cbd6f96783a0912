/*
 * Service for keywords with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Keyword;

import fire.service.Service;

public interface KeywordService extends Service<Keyword, String> {
	
}
