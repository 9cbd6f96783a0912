package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Note;

/**
 * Note 数据访问
 */
public interface NoteDao extends Dao<Note, String> {
}
