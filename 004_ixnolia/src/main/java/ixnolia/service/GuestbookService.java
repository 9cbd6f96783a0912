/*
 * Service contract for Guestbook entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Guestbook;

public interface GuestbookService extends Service<Guestbook, String> {
	
}
