/*
 * Binds the generic ServiceImpl to the dao registered as attachmentFolderDaoImpl, attached to the
 * current ActionContext access. It adds a per-user folder list passed straight to that dao.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.AttachmentFolderDao;
import ixnolia.entity.AttachmentFolder;
import ixnolia.service.AttachmentFolderService;

public class AttachmentFolderServiceImpl extends ServiceImpl<AttachmentFolder, String> implements AttachmentFolderService {
	
	private AttachmentFolderDao dao = (AttachmentFolderDao) FireImpl.getDaoImpl("attachmentFolderDaoImpl");
	
	/**
	 * The dao is looked up by the field initializer before this body runs; it gets the access
	 * first and is then shared with the base class.
	 */
	public AttachmentFolderServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<AttachmentFolder> getUserList(String userId) {
		return dao.getUserList(userId);
	}
	
}
