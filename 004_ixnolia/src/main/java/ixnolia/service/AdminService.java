/*
 * Service contract for Admin entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Admin;

public interface AdminService extends Service<Admin, String> {
	
}
