package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;
import ixnolia.dao.AttachmentDao;
import ixnolia.entity.Attachment;
import ixnolia.service.AttachmentService;

/**
 * Binds the generic ServiceImpl to the dao registered as attachmentDaoImpl, attached to the
 * current ActionContext access, and forwards per-user and per-folder list queries to it.
 */
public class AttachmentServiceImpl extends ServiceImpl<Attachment, String> implements AttachmentService {
	
	private AttachmentDao dao = (AttachmentDao) FireImpl.getDaoImpl("attachmentDaoImpl");
	
	/**
	 * The access comes from ActionContext when the service is built, and the same dao then backs
	 * the inherited operations.
	 */
	public AttachmentServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Attachment> getUserList(String userId) {
		return dao.getUserList(userId);
	}
	
	@Override
	public List<Attachment> getFolderList(String folderId) {
		// Forwards folderId unchanged; no default or check is applied here.
		return dao.getFolderList(folderId);
	}
	
}
