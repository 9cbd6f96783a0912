/*
 * Admin handlers for keywords, each linking a name to a URL and carrying a sort value. add can
 * pre-fill a new keyword from an existing content. replace wraps occurrences of each keyword name
 * in the submitted text in an anchor pointing to the keyword's URL. It does this between
 * startReplace and endReplace calls on one CMSKeyword instance. Form actions return views and save
 * and update reply with JSON.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.Keyword;
import cms.service.ContentService;
import cms.service.KeywordService;
import cms.util.CMSKeyword;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

public class KeywordAction extends BaseAdmin {
	
	private Keyword keyword;
	private KeywordService keywordService = (KeywordService) FireImpl.getServiceImpl("cms", "keywordServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");

	@Override
	public String add() {
		keyword = new Keyword();
		// When contentId names an existing content, its title becomes the name and its own url is
		// preferred, with its view link as the fallback. Otherwise the form starts empty.
		if (Grapes.isNotEmpty(getParameter("contentId"))) {
			Content content = (Content) contentService.get(getParameter("contentId"));
			if (content != null) {
				keyword.setName(content.getTitle());
				if (Grapes.isNotEmpty(content.getUrl())) {
					keyword.setUrl(content.getUrl());
				}
				else {
					keyword.setUrl(content.getView());
				}
			}
		}
		setAttribute("keyword", keyword);
		return "input";
	}

	@Override
	public String edit() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The check above reads the raw "id" parameter, while the lookup uses the inherited id
		// field.
		keyword = (Keyword) keywordService.get(id);
		if(keyword == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("keyword", keyword);
		return "input";
	}

	@Override
	public String list() {
		Map parameters = getParameterMap(false);
		parameters.put("orderBy", "sort");
		parameters.put("order", "asc");
		pager = keywordService.findPager(parameters, pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	@Override
	public String delete() {
		keywordService.delete(ids);
		return "success";
	}
	
	/**
	 * 替换内容中带有的关键字
	 */
	public String replace() {
		String content = getParameter("content");
		if(Grapes.isEmpty(content)) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}

		// Keywords are applied in ascending sort order, each one to the output of the ones before
		// it, and every occurrence is replaced, not only the first.
		List list = keywordService.getList("sort", "asc");
		if(list != null){
			// startReplace must run before the loop and endReplace after it, both on the same
			// cKeyword instance.
			CMSKeyword cKeyword = new CMSKeyword();
			content = cKeyword.startReplace(content);
			// For name "Java" and url "/j", each "Java" becomes <a href="/j"
			// target="_blank">Java</a>.
			for(Keyword keyword : (List<Keyword>) list){
				// The name and the link are taken literally, so metacharacters, $ and \ are copied
				// as they are.
				content = content.replace(keyword.getName(), "<a href=\"" + keyword.getUrl() + "\" target=\"_blank\">" + keyword.getName() + "</a>");
			}
			content = cKeyword.endReplace(content);
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"), content);
	}
	
	@Override
	public String save() {
		Keyword newKeyword = null;
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		keyword = new Keyword();
		keyword.setName(name);
		keyword.setUrl(getParameter("url"));
		keyword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		// Creation time and creating user are set only on save; update keeps the stored values.
		keyword.setTime(Dates.getTimeMillis());
		keyword.setUserId(getLoginUser().getId());
		// The reply carries the keyword as the service returns it.
		keyword = (Keyword) keywordService.save(keyword);
		
		return json(true, getMessageValue("global.success"), keyword);
	}
	
	@Override
	public String update() {
		// update checks id before name, while save checks only name.
		if(Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		keyword = (Keyword) keywordService.get(id);
		if(keyword == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}
		// Only name, url and sort are overwritten on the stored record.
		keyword.setName(name);
		keyword.setUrl(getParameter("url"));
		keyword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		keywordService.update(keyword);
		return json(true, getMessageValue("global.success"), keyword);
	}
}
