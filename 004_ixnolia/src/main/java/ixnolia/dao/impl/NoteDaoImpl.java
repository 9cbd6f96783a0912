/*
 * Builds a paged query over notes, narrowed to one user's rows when the map has a userId, and
 * hands the map to findPager as the parameter source.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.NoteDao;
import ixnolia.entity.Note;

public class NoteDaoImpl extends DaoImpl<Note, String> implements NoteDao {

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map)) {
			if(Grapes.isNotEmpty(map.get("userId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" user_id=:userId");
			}
		}
		return findPager(buffer, map, pager);
	}
	
}
