/*
 * Service contract for Log entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Log;

public interface LogService extends Service<Log, String> {
	
}
