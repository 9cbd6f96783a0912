/*
 * Service for ads that adds two lookups by ad area ID to the generic Service operations.
 */
package cms.service;

import cms.entity.Ad;

import fire.service.Service;

import java.util.List;

public interface AdService extends Service<Ad, String> {
	
	public List<Ad> getAdareaList(String adareaId);
	
	public List<Ad> getAdareaShowList(String adareaId);
	
}
