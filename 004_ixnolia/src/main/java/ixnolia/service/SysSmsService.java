/*
 * Service contract for SysSms entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.SysSms;

public interface SysSmsService extends Service<SysSms, String> {
	
}
