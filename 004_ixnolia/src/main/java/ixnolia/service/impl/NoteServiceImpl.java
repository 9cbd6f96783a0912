/*
 * Service for Note entities with no methods of its own: a NoteDao looked up by name is bound to
 * the current action's access and backs the generic ServiceImpl.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import ixnolia.action.ActionContext;
import ixnolia.dao.NoteDao;
import ixnolia.entity.Note;
import ixnolia.service.NoteService;

/**
 * 笔记
 */
public class NoteServiceImpl extends ServiceImpl<Note, String> implements NoteService {
	private NoteDao dao = (NoteDao)FireImpl.getDaoImpl("noteDaoImpl");

	public NoteServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
}
