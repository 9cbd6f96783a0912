package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Attachment;

public interface AttachmentService extends Service<Attachment, String> {
	
	/**
	 * Lists attachments either by owning user id or by folder id.
	 */
	public List<Attachment> getUserList(String userId);
	
	public List<Attachment> getFolderList(String folderId);
	
}
