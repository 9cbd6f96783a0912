/*
 * Service for commends with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Commend;

import fire.service.Service;

public interface CommendService extends Service<Commend, String> {
	
}
