/*
 * Admin pages for system e-mail. view, list, delete and clear work on stored SysMail records
 * through SysMailService, and post opens the compose form with a recipient cap of 10. save sends a
 * message and then stores a record of it.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.entity.SysMail;
import ixnolia.service.SysMailService;

/**
 * 邮件 Action
 * @see ixnolia.action.Action
 * @see ixnolia.entity.SysMail
 * @see ixnolia.service.SysMailService
 */
public class SysMailAction extends BaseAdmin {

	private SysMail sysMail;
	private SysMailService sysMailService = (SysMailService) FireImpl.getServiceImpl("sysMailServiceImpl");

	public SysMailAction() {}

	public String view() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		sysMail = (SysMail) sysMailService.get(id);
		if(sysMail == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("sysMail", sysMail);
		return "view";
	}

	public String post() {
		setAttribute("toMax", 10);
		return "post";
	}

	public String list() {
		pager = sysMailService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		sysMailService.delete(ids);
		return "success";
	}

	public String clear() {
		sysMailService.clear();
		return "success";
	}

	/**
	 * Content and to are both required. A blank subject is derived from the content through
	 * Grapes.text, cut at 80 by Grapes.substring with an ellipsis.
	 */
	public String save() {
		String to = null;
		String subject = null;
		String filter = null;
		int status = 0;
		Long time = null;
		subject = getParameter("subject");
		if(Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		filter = (getParameter("content"));
		if(Grapes.isEmpty(subject))
			subject = Grapes.substring(Grapes.text(filter, true), 80, "\u2026");
		if(Grapes.isEmpty(getParameter("to"))) {
			addActionError(getMessageValue("global.parameter_error"));
			return "error";
		} else {
			to = getParameter("to").toLowerCase();
		}
		// One timestamp is used for both the send call and the stored record.
		time = Dates.getTimeMillis();
		// 收件人以分号分隔，最多 10 个
		to = Grapes.unsplit(Grapes.split(to, ";", 10), ";");
		boolean flag = sendMail(to, subject, filter, time);
		sysMail = new SysMail();
		sysMail.setAdminId(getLoginAdmin().getId());
		sysMail.setAdminName(getLoginAdmin().getName());
		sysMail.setTo(to);
		sysMail.setSubject(subject);
		sysMail.setContent(getParameter("content"));
		// The record is saved whether or not sending worked. Only a true result from sendMail sets
		// status 1.
		if(flag) sysMail.setStatus(1);
		sysMail.setTime(time);
		sysMailService.save(sysMail);
		return "success";
	}

}
