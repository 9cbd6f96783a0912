/*
 * Admin pages for system SMS. view, list, delete and clear act on stored SysSms records through
 * SysSmsService, and post sets a cap of 10 numbers for the compose form. save sends the text and
 * then saves a record of it.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.entity.SysSms;
import ixnolia.service.SysSmsService;

/**
 * 短消息 Action
 * @see ixnolia.action.Action
 * @see ixnolia.entity.SysSms
 * @see ixnolia.service.SysSmsService
 */
public class SysSmsAction extends BaseAdmin {

	private SysSms sysSms;
	private SysSmsService sysSmsService = (SysSmsService) FireImpl.getServiceImpl("sysSmsServiceImpl");

	public SysSmsAction() {}

	public String view() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		sysSms = (SysSms) sysSmsService.get(id);
		if(sysSms == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("sysSms", sysSms);
		return "view";
	}

	public String post() {
		setAttribute("toMax", 10);
		return "post";
	}

	public String list() {
		pager = sysSmsService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		sysSmsService.delete(ids);
		return "success";
	}

	public String clear() {
		sysSmsService.clear();
		return "success";
	}

	/**
	 * Content and to are both required. When blank, the subject is filled from the content via
	 * Grapes.text and Grapes.substring at 80. It is only stored, since sendSMS receives just the
	 * numbers, content and time.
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
			// Numbers are lowercased and normalised into a semicolon-separated list before
			// sending.
			to = getParameter("to").toLowerCase();
		}
		time = Dates.getTimeMillis();
		// 接收号码以分号分隔，最多 10 个
		to = Grapes.unsplit(Grapes.split(to, ";", 10), ";");
		boolean flag = sendSMS(to, filter, time);
		sysSms = new SysSms();
		sysSms.setAdminId(getLoginAdmin().getId());
		sysSms.setAdminName(getLoginAdmin().getName());
		sysSms.setTo(to);
		sysSms.setSubject(subject);
		sysSms.setContent(getParameter("content"));
		// A failed send still leaves a record. status becomes 1 only when sendSMS returns true.
		if(flag) sysSms.setStatus(1);
		sysSms.setTime(time);
		sysSmsService.save(sysSms);
		return "success";
	}

}
