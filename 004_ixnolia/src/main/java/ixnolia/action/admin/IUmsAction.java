/*
 * Runs private messages between users: viewing, a JSON thread listing, composing, paging, soft and
 * hard deletion, replying and marking as read. A message's fromId and toId decide who may see it,
 * and topId links replies to the first message of a thread. isDelete records one-sided deletion.
 * In this code the recipient marks it 1 and the sender marks it 2, and the row is removed once
 * both sides have deleted. isRead is set to 1 only when the recipient reads the message, and a
 * reply resets the thread root's flag to 0.
 */
package ixnolia.action.admin;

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

public class IUmsAction extends BaseAdmin {

	/**
	 * Each handler overwrites this with the message it loads or creates.
	 */
	private Ums currentUms;
	private UmsService umsService = (UmsService) FireImpl.getServiceImpl("umsServiceImpl");
	
	@Override
	public String view() {
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		currentUms = (Ums) umsService.get(id);
		if (currentUms == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 不能跨账户访问数据
		if (!getLoginUser().getId().equals(currentUms.getFromId())
			&& !getLoginUser().getId().equals(currentUms.getToId())) {
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		// A message without topId is the thread root. Its own id is copied into the in-memory
		// object only, so the view always has a thread id. Nothing is saved here.
		if (Grapes.isEmpty(currentUms.getTopId())) {
			currentUms.setTopId(currentUms.getId());
		}
		
		setAttribute("ums", currentUms);
		
		// 判断原发信息的用户是否存在
		boolean isReply = false;
		// Replying is offered only while the original sender still exists as a user.
		User user = (User) userService.get(currentUms.getFromId());
		if (user  != null) {
			isReply = true;
		}
		setAttribute("isReply", isReply);
		
		return "view";
	}
	
	public String viewJSON() {
		boolean status = false;
		String message = null;
		List list = new ArrayList<Object>();
		
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			message = getMessageValue("global.id_not_empty");
		} else {
			status = true;
			
			Map<String, String> params = getParameterMap(false);
			params.put("userId", getLoginUser().getId());
			
			List<Ums> _umsList = umsService.listAll(params);
			if (Grapes.isNotEmpty(_umsList)) {
				int role = 0;
				for (Ums ums : _umsList) {
					// role is reset for each message. If the user is both sender and recipient,
					// the sender check runs last and role ends as 2.
					role = 0;
					
					// 判断用户是否为收件人
					if (getLoginUser().getId().equals(ums.getToId())) {
						// 1-在用户角度为收件人，2-在用户角度为发件人
						role = 1;
						// 修改原短消息为已读
						if (ums.getIsRead() == 0) {
							ums.setIsRead(1);
							umsService.update(ums);
						}
					}
					
					// 判断用户是否为发件人
					if (getLoginUser().getId().equals(ums.getFromId())) {
						role = 2;
					}
					
					// 跳过用户已删除的短消息
					if (role == ums.getIsDelete()) {
						continue;
					}
					
					Map data = new HashMap();
					data.put("id", ums.getId());
					data.put("fromId", ums.getFromId());
					data.put("fromName", ums.getFromName());
					data.put("toId", ums.getToId());
					data.put("toName", ums.getToName());
					data.put("topId", ums.getTopId());
					data.put("subject", ums.getSubject());
					data.put("content", ums.getContent());
					data.put("url", ums.getUrl());
					data.put("time", ums.getTime() + "");
					data.put("date", Dates.getFriendTime(ums.getTime(), null, getTimezoneid()));
					
					list.add(data);
				}
			}
		}
		
		return json(status, message, list);
	}
	
	@Override
	public String post() {
		// Tells the compose form the same recipient cap of 10 that save enforces.
		setAttribute("toMax", 10);
		
		return "post";
	}
	
	@Override
	public String list() {
		Map params = getParameterMap(false);
		params.put("userId", getLoginUser().getId());
		
		pager = umsService.listPager(params, pager);
		
		setAttribute("pager", pager);
		
		return "list";
	}
	
	@Override
	public String delete() {
		// 1-在用户角度已删除发件，2-在用户角度已删除收件
		int isDelete = 0;
		int isTmpDelete = 0;
		for (String id : ids) {
			Map params = getParameterMap(false);
			params.put("id", id);
			params.put("userId", getLoginUser().getId());
			
			List<Ums> umsList = umsService.listAll(params);
			if (Grapes.isNotEmpty(umsList)) {
				for (Ums ums : umsList) {
					// 判断用户是否为收件人
					if (getLoginUser().getId().equals(ums.getToId())) {
						isDelete = 2;
						isTmpDelete = 1;
					}
					
					// 判断用户是否为发件人
					if (getLoginUser().getId().equals(ums.getFromId())) {
						isDelete = 1;
						isTmpDelete = 2;
					}

					if (ums.getIsDelete() == isDelete) {
						umsService.delete(ums);
					} else {
						ums.setIsDelete(isTmpDelete);
						umsService.update(ums);
					}
				}
			}
		}
		
		return "success";
	}
	
	/**
	 * Same two-sided deletion as delete, applied to every message listAll returns for the user
	 * instead of to chosen ids. Both paths return "success".
	 */
	public String clear() {
		// 1-在用户角度已删除发件，2-在用户角度已删除收件
		int isDelete = 0;
		int isTmpDelete = 0;

		Map params = getParameterMap(false);
		params.put("userId", getLoginUser().getId());
		
		List<Ums> umsList = umsService.listAll(params);
		if (Grapes.isNotEmpty(umsList)) {
			for (Ums ums : umsList) {
				// 判断用户是否为收件人
				if (getLoginUser().getId().equals(ums.getToId())) {
					isDelete = 2;
					isTmpDelete = 1;
				}
				
				// 判断用户是否为发件人
				if (getLoginUser().getId().equals(ums.getFromId())) {
					isDelete = 1;
					isTmpDelete = 2;
				}

				if (ums.getIsDelete() == isDelete) {
					umsService.delete(ums);
				} else {
					ums.setIsDelete(isTmpDelete);
					umsService.update(ums);
				}
			}
			
			return "success";
		}
		
		return "success";
	}
	
	@Override
	public String save() {
		String subject = null;
		String content = null;
		String[] array = null;
		User user = null;
		String account = null;
		String _account = null;
		Long _date = null;
		
		subject = getParameter("subject");
		// 判断参数content是否为空
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		content = getParameter("content");
		
		// 默认使用文本内容前80个字符为主题
		if (Grapes.isEmpty(subject)) {
			subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		}
		
		// 收件人用户名
		if (Grapes.isEmpty(getParameter("to"))) {
			addActionError(getMessageValue("global.parameter_error"));
			return "error";
		}
		// 全角转半角，避免输入中文逗号分隔
		account = Grapes.dbc(getParameter("to").toLowerCase());
		// to参数必须为英文逗号分隔
		array = Grapes.split(account, ",");
		
		// 最多发送给10个收件人
		int toMax = 10;
		// Caps the count at 10. For example, 12 addresses send to the first 10, and 3 addresses
		// send to all 3.
		if (array.length < toMax) {
			toMax = array.length;
		}
		_date = Dates.getTimeMillis();
		List<String> userIds = new ArrayList<String>();
		// 循环添加短消息
		for (int i = 0; i < toMax; i ++) {
			_account = getAccountType(array[i]);
			// An unrecognised account type ends the loop, so any later addresses are not processed
			// either.
			if (Grapes.isEmpty(_account)) {
				break;
			}
			if ("username".equalsIgnoreCase(_account)) {
				// 根据用户名取出用户
				user = userService.getUsername(array[i]);
			} else if ("email".equalsIgnoreCase(_account)) {
				// 根据用户邮箱取出用户
				user = userService.getEmail(array[i]);
			} else if ("mobile".equalsIgnoreCase(_account)) {
				// 根据用户手机取出用户
				user = userService.getMobile(array[i]);
			}
			
			if (user == null) {
				continue;
			}
			// userIds stops a user reached through two addresses, such as a username and an email,
			// from getting two copies.
			if (userIds.contains(user.getId())) {
				continue;
			}
			
			currentUms = new Ums();
			currentUms.setFromId(getLoginUser().getId());
			currentUms.setFromName(getLoginUser().getUsername());
			currentUms.setToId(user.getId());
			currentUms.setToName(user.getUsername());
			currentUms.setSubject(subject);
			currentUms.setContent(content);
			currentUms.setUrl(getParameter("url"));
			currentUms.setIsRead(0);
			currentUms.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
			// Every copy sent in one request shares the same time and lastTime value.
			currentUms.setTime(_date);
			currentUms.setLastTime(_date);
			
			// 自己不能给自己发短消息
			if (!currentUms.getFromId().equals(currentUms.getToId())) {
				umsService.save(currentUms);
				
				userIds.add(user.getId());
			}
		}
		
		return "success";
	}
	
	public String reply() {
		boolean status = false;
		String message = null;
		Map data = null;
		
		String subject = null;
		String content = null;
		String account = null;
		User user = null;
		String _account = null;
		Long _date = null;
		Ums _ums = null;
		String topId = null;

		// 判断参数content是否为空
		if (Grapes.isEmpty(getParameter("content"))) {
			message = getMessageValue("global.content_not_empty");
		} else if (Grapes.isEmpty(getParameter("toId")) || Grapes.isEmpty(getParameter("toName")) 
			|| Grapes.isEmpty(getParameter("topId"))) {
			message = getMessageValue("global.parameter_error");
		} else {
			subject = getParameter("subject");
			content = getParameter("content");
			
			// 默认使用文本内容提取主题
			if (Grapes.isEmpty(subject)) {
				subject = Grapes.substring(Grapes.text(content, true), 80, "…");
			}
			
			account = getParameter("to");
			topId = getParameter("topId");
			_date = Dates.getTimeMillis();
			_account = getAccountType(account);
			if (Grapes.isNotEmpty(_account)) {
				if ("username".equalsIgnoreCase(_account)) {
					// 根据用户名取出用户
					user = userService.getUsername(account);
				} else if ("email".equalsIgnoreCase(_account)) {
					// 根据用户邮箱取出用户
					user = userService.getEmail(account);
				} else if ("mobile".equalsIgnoreCase(_account)) {
					// 根据用户手机取出用户
					user = userService.getMobile(account);
				}
				
				if (user != null) {
					// 同一主题下的回复修改原短消息最后回复时间
					_ums = (Ums) umsService.get(topId);
					// 不能跨账户访问数据
					if (_ums != null && !getLoginUser().getId().equals(_ums.getFromId())
						&& !getLoginUser().getId().equals(_ums.getToId())) {
						_ums = null;
					}
					if (_ums != null) {
						// Updating the root's lastTime and clearing isRead brings the thread back
						// as unread, with the latest activity time.
						_ums.setIsRead(0);
						_ums.setLastTime(_date);
						
						umsService.update(_ums);
					}
					
					currentUms = new Ums();
					currentUms.setFromId(getLoginUser().getId());
					currentUms.setFromName(getLoginUser().getUsername());
					currentUms.setToId(user.getId());
					currentUms.setToName(user.getUsername());
					// 如果同一主题下有回复，则添加主短消息ID
					if (_ums != null) {
						currentUms.setTopId(topId);
					}
					currentUms.setSubject(subject);
					currentUms.setContent(content);
					currentUms.setUrl(getParameter("url"));
					currentUms.setIsRead(0);
					currentUms.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
					currentUms.setTime(_date);
					currentUms.setLastTime(_date);
					
					// 自己不能给自己发短消息
					if (!currentUms.getFromId().equals(currentUms.getToId())) {
						currentUms = (Ums) umsService.save(currentUms);
					}
					
					// status becomes true even when the self-send check skipped saving. In that
					// case data is built from the unsaved object.
					status = true;
					
					data = Beans.beanMap(currentUms);
					data.put("date", Dates.parseString(currentUms.getTime()));
				} else {
					message = getMessageValue("usercenter.user_not_exist");
				}
			} else {
				message = getMessageValue("usercenter.account_type_error");
			}
		}
		
		return json(status, message, data);
	}
		
	public String readJSON() {
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
		}
		
		currentUms = (Ums) umsService.get(id);
		if (currentUms == null) {
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		}
		
		// Only the recipient changes the read flag. For any other caller with an existing id the
		// method still answers success.
		if (getLoginUser().getId().equals(currentUms.getToId())) {
			if (currentUms.getIsRead() == 0) {
				currentUms.setIsRead(1);
				umsService.update(currentUms);
			}
		}
		
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
	
}
