/*
 * Admin pages for system messages aimed at a user group or admin role. view, list, delete and
 * clear work on stored SysUms records through SysUmsService, and add loads the group and role
 * lists for the input form. save stores a new message built from request parameters.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.entity.SysUms;
import ixnolia.service.SysUmsService;

/**
 * 短消息 Action
 * @see ixnolia.action.Action
 * @see ixnolia.entity.SysUms
 * @see ixnolia.service.SysUmsService
 */
public class SysUmsAction extends BaseAdmin {

	private SysUms sysUms;
	private SysUmsService sysUmsService = (SysUmsService) FireImpl.getServiceImpl("sysUmsServiceImpl");

	public SysUmsAction() {}

	public String view() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		sysUms = (SysUms) sysUmsService.get(id);
		if(sysUms == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("sysUms", sysUms);
		boolean isRole = false;
		// isRole is true only when the stored groupId is exactly "1", and the view receives it as
		// a flag.
		if("1".equals(sysUms.getGroupId())) isRole = true;
		setAttribute("isRole", isRole);
		return "view";
	}

	public String add() {
		setAttribute("userGroupList", userGroupService.getList());
		setAttribute("adminRoleList", adminRoleService.getList());
		return "input";
	}

	public String list() {
		pager = sysUmsService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		sysUmsService.delete(ids);
		return "success";
	}

	public String clear() {
		sysUmsService.clear();
		return "success";
	}

	/**
	 * Only content is required. A blank subject comes from the content via Grapes.text and
	 * Grapes.substring at 80 with an ellipsis. Group and role ids and names are copied from
	 * request parameters as sent, with no lookups. Nothing is sent here; the record is only saved
	 * with the current time.
	 */
	public String save() {
		String subject = null;
		String filter = null;
		subject = getParameter("subject");
		if(Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		filter = (getParameter("content"));
		if(Grapes.isEmpty(subject))
			subject = Grapes.substring(Grapes.text(filter, true), 80, "\u2026");
		sysUms = new SysUms();
		sysUms.setAdminId(getLoginAdmin().getId());
		sysUms.setAdminName(getLoginAdmin().getName());
		sysUms.setGroupId(getParameter("groupId"));
		sysUms.setGroupName(getParameter("groupName"));
		sysUms.setRoleId(getParameter("roleId"));
		sysUms.setRoleName(getParameter("roleName"));
		sysUms.setSubject(subject);
		sysUms.setContent(getParameter("content"));
		sysUms.setUrl(getParameter("url"));
		sysUms.setTime(Dates.getTimeMillis());
		sysUmsService.save(sysUms);
		return "success";
	}

}
