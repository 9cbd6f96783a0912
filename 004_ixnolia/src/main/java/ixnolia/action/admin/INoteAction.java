/*
 * Handles the logged-in user's own notes: showing one, opening the input form, a paged list, batch
 * delete, create and update. Handlers that work on a single note load it by the inherited id
 * field. They answer "error" with a message unless the note's userId equals the logged-in user's
 * id. Create and update both build the subject from Grapes.text of the content, shortened by
 * Grapes.substring to 80 with "…", and stamp the time in milliseconds. Each handler returns the
 * name of the result to render.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.entity.Note;
import ixnolia.service.NoteService;

public class INoteAction extends BaseAdmin {

	/**
	 * Each handler overwrites this with the note it loads or builds, so it never carries state
	 * between requests.
	 */
	private Note note;
	private NoteService noteService = (NoteService) FireImpl.getServiceImpl("noteServiceImpl");
	
	@Override
	public String view() {
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// The emptiness check reads the request parameter, but the lookup uses the inherited id
		// field, so both must refer to the same value.
		note = (Note) noteService.get(id);
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}

		// 不能跨账户访问数据
		if (!getLoginUser().getId().equals(note.getUserId())) {
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		setAttribute("note", note);
		
		return "view";
	}

	@Override
	public String add() {
		// The form gets no note attribute here, while edit returns the same "input" result with
		// the loaded note set.
		return "input";
	}
	
	@Override
	public String edit() {
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		note = (Note) noteService.get(id);
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}

		// 不能跨账户访问数据
		if (!getLoginUser().getId().equals(note.getUserId())) {
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		setAttribute("note", note);
		
		return "input";
	}

	@Override
	public String list() {
		Map params = getParameterMap(false);
		// These are put after the request parameters are copied, so a userId sent by the client is
		// overwritten and only the user's own notes are listed.
		params.put("userId", getLoginUser().getId());
		params.put("orderBy", "time");
		
		pager = noteService.findPager(params, pager);
		
		setAttribute("pager", pager);
		
		return "list";
	}

	@Override
	public String delete() {
		// Ids that match no note or belong to another user are skipped without a message, and the
		// result is always "success".
		for (String id : ids) {
			note = (Note) noteService.get(id);
			// 只能删除自己的
			if (note != null && getLoginUser().getId().equals(note.getUserId())) {
				noteService.delete(note);
			}
		}
		
		return "success";
	}
	
	@Override
	public String save() {
		String content = null;
		String subject = null;
		
		// 判断参数content是否为空
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		content = getParameter("content");
		// 提取主题
		subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		
		note = new Note();
		note.setUserId(getLoginUser().getId());
		note.setSubject(subject);
		note.setContent(content);
		note.setTime(Dates.getTimeMillis());
		
		note = (Note) noteService.save(note);
		
		return "success";
	}
	
	@Override
	public String update() {
		String content = null;
		String subject = null;
		
		// 判断参数id是否为空
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// 判断参数content是否为空
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}
		content = getParameter("content");
		// Checks run in this order: id present, content present, note exists, then ownership. The
		// subject is derived before the note is loaded.
		subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		
		note = (Note) noteService.get(id);
		if (note == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 不能跨账户访问数据
		if (!getLoginUser().getId().equals(note.getUserId())) {
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		// 主题
		note.setSubject(subject);
		// 内容
		note.setContent(content);
		// 更新时间
		note.setTime(Dates.getTimeMillis());
		
		noteService.update(note);
		
		return "success";
	}
				
}
