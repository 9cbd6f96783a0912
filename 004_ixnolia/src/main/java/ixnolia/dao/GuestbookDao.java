package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Guestbook;

/**
 * Guestbook 数据访问
 */
public interface GuestbookDao extends Dao<Guestbook, String> {
}
