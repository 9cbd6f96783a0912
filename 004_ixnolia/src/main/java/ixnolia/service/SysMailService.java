/*
 * Service contract for SysMail entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.SysMail;

public interface SysMailService extends Service<SysMail, String> {
	
}
