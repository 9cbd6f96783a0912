/*
 * Handles private messages between users: sending, replying, listing, viewing and two-sided
 * deletion. Each Ums record has a sender and a recipient. isRead stays 0 until the recipient reads
 * it. isDelete records which side removed the message (1 for the recipient, 2 for the sender), and
 * the row is deleted outright only when the second side removes it. A conversation is grouped by
 * topId, which points at its first message, and reply moves that root's lastTime and resets its
 * isRead. The logged-in user's id is compared with fromId and toId to decide what that user may
 * see or change.
 */
package ixnolia.action.user;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Ums;
import ixnolia.entity.User;
import ixnolia.service.UmsService;

/**
 * @说明：站内消息-Action控制器.
 */
public class UmsAction extends BaseUser {

	private Ums ums;
	private UmsService umsService = (UmsService) FireImpl.getServiceImpl("umsServiceImpl");

	/**
	 * @说明：预览.
	 * @return view 预览模板.
	 */
	public String view() {
		// Id
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		ums = (Ums) umsService.get(id);
		if (ums == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		String loginUserId = getLoginUser().getId();
		// Only the sender or the recipient may view a message; anyone else gets the same not-exist
		// error as for a missing record, so the two cases look alike.
		if (!loginUserId.equals(ums.getFromId()) && !loginUserId.equals(ums.getToId())) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// A message with no topId is the root of its own thread, so its own id is exposed as topId
		// for replies.
		if (Grapes.isEmpty(ums.getTopId())) {
			ums.setTopId(ums.getId());
		}
		setAttribute("ums", ums);
		boolean isReply = false;
		// Replying is offered only while the sender still resolves to a user.
		User user = (User) userService.get(ums.getFromId());
		if (user != null) {
			isReply = true;
		}
		setAttribute("isReply", isReply);
		return "view";
	}

	/**
	 * @说明：预览-json.
	 * @return jsonlist 显示列表.
	 */
	public String viewJSON() {
		boolean status = false;
		String message = null;
		List<Map<String, String>> jsonlist = new ArrayList<Map<String, String>>();
		if (Grapes.isEmpty(getParameter("id"))) {
			message = getMessageValue("global.id_not_empty");
		} else {
			status = true;
			Map map = getParameterMap(false);
			map.put("userId", getLoginUser().getId());
			List<Ums> list = umsService.listAll(map);
			if (Grapes.isNotEmpty(list)) {
				// type is 1 when the user is the recipient and 2 when the user is the sender; for
				// a message sent to oneself the later check wins and type ends as 2.
				int type = 0;
				Map<String, String> json = null;
				for (Ums ums : list) {
					type = 0;
					if (getLoginUser().getId().equals(ums.getToId())) {
						type = 1;
						// Fetching the thread counts as reading it, so unread messages addressed
						// to this user are marked read and saved.
						if (ums.getIsRead() == 0) {
							ums.setIsRead(1);
							umsService.update(ums);
						}
					}
					if (getLoginUser().getId().equals(ums.getFromId())) {
						type = 2;
					}
					// Skip messages deleted on this user's side
					if (type == ums.getIsDelete()) {
						continue;
					}
					json = new HashMap<String, String>();
					json.put("id", ums.getId());
					json.put("fromId", ums.getFromId());
					json.put("fromName", ums.getFromName());
					json.put("toId", ums.getToId());
					json.put("toName", ums.getToName());
					json.put("topId", ums.getTopId());
					json.put("subject", ums.getSubject());
					json.put("content", ums.getContent());
					json.put("url", ums.getUrl());
					json.put("time", String.valueOf(ums.getTime()));
					json.put("date", Dates.getFriendTime(ums.getTime(), null, getTimezoneid()));
					jsonlist.add(json);
				}
			}
		}
		return json(status, message, jsonlist);
	}

	/**
	 * @说明：发布.
	 * @return post jsp.
	 */
	public String post() {
		// Matches the cap of ten recipients that save enforces.
		setAttribute("toMax", 10);
		return "post";
	}

	/**
	 * @说明：显示列表.
	 * @return list jsp.
	 */
	public String list() {
		Map map = getParameterMap(false);
		map.put("userId", getLoginUser().getId());
		pager = umsService.listPager(map, pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * @说明：删除.
	 * @return success.
	 */
	public String delete() {
		// type holds the flag the other party would have set and isDelete the flag for this user:
		// a recipient checks for 2 and writes 1, a sender checks for 1 and writes 2.
		int type = 0;
		int isDelete = 0;
		for (String umsId : ids) {
			Map map = getParameterMap(false);
			map.put("id", umsId);
			map.put("userId", getLoginUser().getId());
			List<Ums> list = umsService.listAll(map);
			if (Grapes.isNotEmpty(list)) {
				for (Ums ums : list) {
					if (getLoginUser().getId().equals(ums.getToId())) {
						type = 2;
						isDelete = 1;
					}
					if (getLoginUser().getId().equals(ums.getFromId())) {
						type = 1;
						isDelete = 2;
					}
					// If the other side already deleted the message (e.g. a recipient deleting one
					// whose isDelete is 2), the record is removed; otherwise only this user's flag
					// is stored, e.g. 0 becomes 1.
					if (ums.getIsDelete() == type) {
						umsService.delete(ums);
					} else {
						ums.setIsDelete(isDelete);
						umsService.update(ums);
					}
				}
			}
		}
		return "success";
	}

	/**
	 * @说明：全部删除.
	 * @return success.
	 */
	public String clear() {
		// Applies the same two-sided rule as delete to every message listAll returns for the
		// current user.
		int type = 0;
		int isDelete = 0;
		Map map = getParameterMap(false);
		map.put("userId", getLoginUser().getId());
		List<Ums> list = umsService.listAll(map);
		if (Grapes.isNotEmpty(list)) {
			for (Ums ums : list) {
				if (getLoginUser().getId().equals(ums.getToId())) {
					type = 2;
					isDelete = 1;
				}
				if (getLoginUser().getId().equals(ums.getFromId())) {
					type = 1;
					isDelete = 2;
				}
				if (ums.getIsDelete() == type) {
					umsService.delete(ums);
				} else {
					ums.setIsDelete(isDelete);
					umsService.update(ums);
				}
			}
		}
		return "success";
	}

	/**
	 * @说明：发送.
	 * @return success or error.
	 */
	public String save() {
		User user = null;
		String subject = getParameter("subject");
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		String content = getParameter("content");
		// Without a subject, one is built from the content text, cut at 80 characters with an
		// ellipsis added.
		if (Grapes.isEmpty(subject)) {
			subject = Grapes.substring(Grapes.text(content, true), 80, "\u2026");
		}
		if (Grapes.isEmpty(getParameter("to"))) {
			addActionError(getMessageValue("global.parameter_error"));
			return "error";
		}
		int toMax = 10;
		// Recipients come as a comma-separated list, lowercased and passed through Grapes.dbc
		// before splitting; e.g. "Alice,bob" becomes two entries, and at most the first ten are
		// processed.
		String[] to = Grapes.split(Grapes.dbc(getParameter("to").toLowerCase()), ",");
		if (to.length < toMax) {
			toMax = to.length;
		}
		// All messages from one send share this timestamp.
		Long time = Dates.getTimeMillis();
		String type = null;
		List<String> toUserId = new ArrayList<String>();
		for (int i = 0; i < toMax; i++) {
			type = getAccountType(to[i]);
			// An entry with no recognised account type ends the loop, so entries after it are not
			// sent either.
			if (Grapes.isEmpty(type)) {
				break;
			}
			user = null;
			if ("username".equalsIgnoreCase(type)) {
				user = userService.getUsername(to[i]);
			} else if ("email".equalsIgnoreCase(type)) {
				user = userService.getEmail(to[i]);
			} else if ("mobile".equalsIgnoreCase(type)) {
				user = userService.getMobile(to[i]);
			}
			if (user == null) {
				continue;
			}
			// Entries that resolve to the same user produce only one message.
			if (toUserId.contains(user.getId())) {
				continue;
			}
			ums = new Ums();
			ums.setFromId(getLoginUser().getId());
			ums.setFromName(getLoginUser().getUsername());
			ums.setToId(user.getId());
			ums.setToName(user.getUsername());
			ums.setSubject(subject);
			ums.setContent(content);
			ums.setUrl(getParameter("url"));
			ums.setIsRead(0);
			ums.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
			ums.setTime(time);
			ums.setLastTime(time);
			// Messages to oneself are skipped; the check runs after both ids are set on the
			// object.
			if (ums.getFromId().equals(ums.getToId())) {
				continue;
			}
			umsService.save(ums);
			toUserId.add(user.getId());
		}
		// success is returned even when no message was saved.
		return "success";
	}

	/**
	 * @说明：回复.
	 * @return json.
	 */
	public String reply() {
		User user = null;
		String type = null;
		boolean status = false;
		String message = null;
		Map<String, String> map = null;
		if (Grapes.isEmpty(getParameter("content"))) {
			message = getMessageValue("global.content_not_empty");
		} else if (Grapes.isEmpty(getParameter("toId")) || Grapes.isEmpty(getParameter("toName")) || Grapes.isEmpty(getParameter("topId"))) {
			message = getMessageValue("global.parameter_error");
		} else {
			String subject = getParameter("subject");
			String content = getParameter("content");
			if (Grapes.isEmpty(subject)) {
				subject = Grapes.substring(Grapes.text(content, true), 80, "\u2026");
			}
			String to = getParameter("to");
			String topId = getParameter("topId");
			Long time = Dates.getTimeMillis();
			// The recipient is resolved from the to parameter; toId and toName are only checked
			// for presence.
			type = getAccountType(to);
			if (Grapes.isNotEmpty(type)) {
				user = null;
				if ("username".equalsIgnoreCase(type)) {
					user = userService.getUsername(to);
				} else if ("email".equalsIgnoreCase(type)) {
					user = userService.getEmail(to);
				} else if ("mobile".equalsIgnoreCase(type)) {
					user = userService.getMobile(to);
				}
				if (user == null) {
					message = getMessageValue("usercenter.user_not_exist");
				} else {
					Ums topUms = (Ums) umsService.get(topId);
					// 不能跨账户访问数据
					if (topUms != null && !getLoginUser().getId().equals(topUms.getFromId())
						&& !getLoginUser().getId().equals(topUms.getToId())) {
						// A root that belongs to other users is ignored, so the reply is saved
						// without a topId instead of joining that thread.
						topUms = null;
					}
					if (topUms != null) {
						// The root takes the reply's time as lastTime and reads as unread again.
						topUms.setIsRead(0);
						topUms.setLastTime(time);
						umsService.update(topUms);
					}
					ums = new Ums();
					ums.setFromId(getLoginUser().getId());
					ums.setFromName(getLoginUser().getUsername());
					ums.setToId(user.getId());
					ums.setToName(user.getUsername());
					if (topUms != null) {
						ums.setTopId(topId);
					}
					ums.setSubject(subject);
					ums.setContent(content);
					ums.setUrl(getParameter("url"));
					ums.setIsRead(0);
					ums.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
					ums.setTime(time);
					ums.setLastTime(time);
					// A reply to oneself is not saved, yet status is still true and the unsaved
					// object is returned.
					if (!ums.getFromId().equals(ums.getToId())) {
						ums = (Ums) umsService.save(ums);
					}
					status = true;
					map = (Map) Beans.beanMap(ums);
					map.put("date", Dates.parseString(ums.getTime()));
				}
			}else{
				message = getMessageValue("usercenter.account_type_error");
			}
		}
		return json(status, message, map);
	}

	/**
	 * @说明：阅读.
	 * @return json.
	 */
	public String readJSON() {
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
		}
		ums = (Ums) umsService.get(id);
		if (ums == null) {
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		}
		// Only the recipient changes isRead; a sender opening the message leaves it as it is.
		if (getLoginUser().getId().equals(ums.getToId())) {
			if (ums.getIsRead() == 0) {
				ums.setIsRead(1);
				umsService.update(ums);
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
}
