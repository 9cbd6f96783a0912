/*
 * Service contract for Note entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.Note;

public interface NoteService extends Service<Note, String> {
	
}
