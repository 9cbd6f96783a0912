/*
 * Service for node allow records with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.NodeAllow;

import fire.service.Service;

public interface NodeAllowService extends Service<NodeAllow, String> {
	
}
