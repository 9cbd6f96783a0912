package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.AttachmentFolder;

public interface AttachmentFolderService extends Service<AttachmentFolder, String> {
	
	/**
	 * Lists the folders that belong to one user id.
	 */
	public List<AttachmentFolder> getUserList(String userId);
	
}
