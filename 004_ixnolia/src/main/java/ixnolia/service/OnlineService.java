/*
 * Service contract for Online entities, adding a lookup by user id and listing and deleting of
 * expired entries for an int interval.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Online;

public interface OnlineService extends Service<Online, String> {
	
	public Online getUserId(String userId);
	
	public List<Online> getExpired(int interval);
	
	public void deleteExpired(int interval);
	
}
