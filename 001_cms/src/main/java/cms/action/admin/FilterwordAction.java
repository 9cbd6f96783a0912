/*
 * Admin handlers for filter words, each holding a pattern, a replacement and a sort value. list
 * and replace both use ascending sort order. replace runs the submitted text through every filter
 * word in turn and returns the result as JSON. save and update collect a status and a message in
 * locals and end with a single json call that carries the filterword field.
 */
package cms.action.admin;

import cms.entity.Filterword;
import cms.service.FilterwordService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

public class FilterwordAction extends BaseAdmin {
	
	private Filterword filterword;
	private FilterwordService filterwordService = (FilterwordService) FireImpl.getServiceImpl("cms", "filterwordServiceImpl");

	@Override
	public String add() {
		return "input";
	}

	@Override
	public String edit() {
		// The check reads the raw "id" request parameter, while the lookup below uses the
		// inherited id field.
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		filterword = (Filterword) filterwordService.get(id);
		if(filterword == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("filterword", filterword);
		return "input";
	}


	@Override
	public String list() {
		Map parameters = getParameterMap(false);
		parameters.put("orderBy", "sort");
		parameters.put("order", "asc");
		pager = filterwordService.findPager(parameters, pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	@Override
	public String delete() {
		filterwordService.delete(ids);
		return "success";
	}
	
	/**
	 * 替换内容中带有的过滤词
	 */
	public String replace() {
		String content = getParameter("content");
		if(Grapes.isEmpty(content)) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}

		// Each word runs on the output of the previous one. So if word A turns "x" into "y" and a
		// later word B turns "y" into "z", an input "x" ends up as "z".
		List list = filterwordService.getList("sort", "asc");
		// A null list returns the content unchanged, still with a success status.
		if(list != null){
			for(Filterword word : (List<Filterword>) list){
				content = Grapes.filter(content, word.getPattern(), word.getReplacement());
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"), content);
	}
	
	@Override
	public String save() {
		Filterword newFilterword = null;
		boolean status = false;
		String message = null;
		String pattern;
		if (Grapes.isEmpty(getParameter("pattern"))) {
			message = getMessageValue("cms.pattern_not_empty");
		}
		else {
			pattern = getParameter("pattern");
			filterword = new Filterword();
			filterword.setPattern(pattern);
			filterword.setReplacement(getParameter("replacement"));
			filterword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			// Creation time and creating user are set only here; update leaves the stored values
			// as they are.
			filterword.setTime(Dates.getTimeMillis());
			filterword.setUserId(getLoginUser().getId());
			filterword = (Filterword) filterwordService.save(filterword);
			message = getMessageValue("global.success");
			status = true;
		}
		return json(status, message, filterword);
	}
	
	@Override
	public String update() {
		boolean status = false;
		String message = null;
		String pattern;
		// The checks run in the order pattern, id, existence, and the first one that fails decides
		// the message.
		if (Grapes.isEmpty(getParameter("pattern"))) {
			message = getMessageValue("cms.pattern_not_empty");
		}
		else if(Grapes.isEmpty(getParameter("id"))) {
			message = getMessageValue("global.id_not_empty");
		}
		else {
			filterword = (Filterword) filterwordService.get(id);
			if(filterword == null) {
				message = getMessageValue("global.data_not_exist");
			}
			else{
				pattern = getParameter("pattern");
				filterword.setPattern(pattern);
				filterword.setReplacement(getParameter("replacement"));
				filterword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
				filterwordService.update(filterword);
				message = getMessageValue("global.success");
				status = true;
			}
		}
		// When the record is not found, filterword is null, so the failure reply carries null
		// data.
		return json(status, message, filterword);
	}
}
