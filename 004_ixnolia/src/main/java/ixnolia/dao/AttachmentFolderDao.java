/*
 * Data access for AttachmentFolder records with String ids, adding a query that lists folders by
 * user id.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.AttachmentFolder;

/**
 * AttachmentFolder 数据访问
 */
public interface AttachmentFolderDao extends Dao<AttachmentFolder, String> {

	public List<AttachmentFolder> getUserList(String userId);
}
