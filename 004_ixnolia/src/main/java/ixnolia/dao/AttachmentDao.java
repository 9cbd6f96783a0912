/*
 * Declares lookups of attachments by owning user and by folder id.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Attachment;

/**
 * Attachment 数据访问
 */
public interface AttachmentDao extends Dao<Attachment, String> {

	public List<Attachment> getUserList(String userId);

	public List<Attachment> getFolderList(String folderId);
}
