/*
 * Keeps private notes for the logged-in user. add and edit share the input form, view shows one
 * note, list pages through the user's notes by time, and save and update store them. Every method
 * that loads a note by id compares its userId with the login user before showing or changing it.
 * Both save and update derive the subject from the content instead of reading one from the
 * request.
 */
package ixnolia.action.user;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.entity.Note;
import ixnolia.service.NoteService;

// ----------------------------------------------------------------------------------|
// Action:       NoteAction
// ----------------------------------------------------------------------------------|
public class NoteAction extends BaseUser {
	private Note note;				        // 实体类
	/**
	 * Resolved by bean name through FireImpl when the action is created.
	 */
	private NoteService noteService = (NoteService) FireImpl.getServiceImpl("noteServiceImpl");		// Service注入

	/**
	 * 显示
	 */
	public String view() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		note = (Note) noteService.get(id);
		
		// 判断是否存在
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断是否有权利
		if (!getLoginUser().getId().equals(note.getUserId())) { // 尝试跨用户越权访问
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		setAttribute("note", note);
		return "view";

	}

	/**
	 * 准备添加
	 */
	public String add() {
		return "input";
	}

	/**
	 * 准备修改
	 */
	public String edit() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		note = (Note) noteService.get(id);
		
		// 判断是否存在
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断越权访问
		if (!getLoginUser().getId().equals(note.getUserId())) {		// 尝试跨用户越权修改
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		setAttribute("note", note);
		return "input";
	}

	/**
	 * 查询列表
	 */
	public String list() {
		// 添加参数 用户ID
		Map<String, String> parameterMap = getParameterMap(false);
		// The user filter is forced after the request is read, so a userId sent by the client
		// cannot widen the list.
		parameterMap.put("userId", getLoginUser().getId());
		parameterMap.put("orderBy", "time");
		
	    pager = noteService.findPager(parameterMap, pager);
		setAttribute("pager", pager);

		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {	
		for (String noteId : ids) {
			note = (Note) noteService.get(noteId);
			// Notes that are missing or owned by others are skipped without an error, and the
			// result is still success.
			if (note != null && getLoginUser().getId().equals(note.getUserId())) {			// 判断越权访问
				noteService.delete(note);
			}
		}
		
		return "success";
	}

	/**
	 * 保存添加
	 */
	public String save() {
		String subject = null;		// 标题
		String content = null;		// 内容

		// 判断输入
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		} else {
			content = getParameter("content");
		}

		// The subject is the text of the content cut to 80 characters with an ellipsis, so long
		// notes get a short title.
		subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		
		// 赋值
		note = new Note();
		note.setUserId(getLoginUser().getId());
		note.setSubject(subject);
		note.setContent(content);
		note.setTime(Dates.getTimeMillis());
		note = (Note) noteService.save(note);
		
		return "success";
	}

	/**
	 * 保存修改
	 */
	public String update() {
		String subject = null;		// 标题
		String content = null;		// 内容
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		} else {
			content = getParameter("content");
		}
		
		// The subject is rebuilt from the new content before the lookup, so an edit always brings
		// the subject in line with the content.
		subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		
		// 查找对象
		note = (Note) noteService.get(id);
		
		// 判断是否存在
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
	
		// 判断越权访问
		if (!getLoginUser().getId().equals(note.getUserId())) {		// 尝试跨用户越权修改
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}		
		
		// 赋值
		note.setSubject(subject);
		note.setContent(content);
		// The time is reset on every update, so an edited note changes its place in the
		// time-ordered list.
		note.setTime(Dates.getTimeMillis());
		noteService.update(note);
				
		return "success";
	}

}
