/*
 * Service contract for UserDetail entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserDetail;

public interface UserDetailService extends Service<UserDetail, String> {
	
}
