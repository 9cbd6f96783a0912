/*
 * Service for ad areas with only the generic Service operations, keyed by String.
 */
package cms.service;

import cms.entity.Adarea;

import fire.service.Service;

public interface AdareaService extends Service<Adarea, String> {
	
}
