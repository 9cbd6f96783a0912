/*
 * Handles admin work on search words: forms, a paged list, batch status change, deletion, clearing
 * all, and JSON save and update. The add, edit and list pages each load the children of dictionary
 * entry "4" as genreList, the choices for a word's genre. Save always inserts a new record, while
 * update needs an existing one found by id.
 */
package cms.action.admin;

import cms.entity.Searchword;
import cms.service.SearchwordService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

/**
 * 功能: 搜索词 Action 
 */
public class SearchwordAction extends BaseAdmin {

	private Searchword searchword;

	private SearchwordService searchwordService = (SearchwordService) FireImpl.getServiceImpl("cms", "searchwordServiceImpl");
	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");
	
	/** 进入 添加 */
	public String add() {
		
		// 搜索词(父)
		Dictionary dictionary = (Dictionary) dictionaryService.get("4");
		// Edit and list pass the same two false flags, so all three pages get the same genre list.
		setAttribute("genreList", dictionaryService.getChildrenList(dictionary, false, false));
		
		return "input";
	}

	/** 进入 更新 */
	public String edit() {
		
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		searchword = (Searchword) searchwordService.get(id);
		if (searchword == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("searchword", searchword);
		
		// 搜索词(父)
		Dictionary dictionary = (Dictionary) dictionaryService.get("4");
		setAttribute("genreList", dictionaryService.getChildrenList(dictionary, false, false));
		
		return "input";
	}

	/** 列表(查询) */
	public String list() {

		Map<String, String> queryMap = this.getParameterMap(false);
		
		queryMap.put("orderBy", "sort");
		// Words are ordered by sort ascending, then pv descending, then newest; the order value
		// begins with a space and carries the extra keys after the direction for sort.
		queryMap.put("order", " asc, pv desc, time desc");
		
		pager = searchwordService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		
		// 搜索词(父)
		Dictionary dictionary = (Dictionary) dictionaryService.get("4");
		setAttribute("genreList", dictionaryService.getChildrenList(dictionary, false, false));
		
		return "list";
	}
	
	/** 状态(批量更新) */
	public String status() {

		// One status value, 1 when the parameter gives no integer, is applied to every selected
		// word; ids that match nothing are skipped.
		Integer status = Grapes.isInteger(this.getParameter("status"), 1);

		for(String p : ids) {
			
			searchword = (Searchword) searchwordService.get(p);
			if(searchword != null) {
				
				searchword.setStatus(status);
				searchwordService.update(searchword);
			}
		}
		return "success";
	}

	public String delete() {
		
		searchwordService.delete(ids);
		
		return "success";
	}
	
	/** 清空 */
	public String clear() {
		
		// Empties the store through the service's clear; no ids are read.
		searchwordService.clear();
		
		return "success";
	}

	/** 添加 */
	public String save() {
		
		if(Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		
		// A new word is always created and no id is read, so repeated submissions make separate
		// records.
		searchword = new Searchword();
		
		searchword.setGenre(getParameter("genre"));
		searchword.setName(name);
		searchword.setContent(getParameter("content"));
		// pv defaults to 0, status to 1 and sort to Entity.SORT, the same defaults update uses.
		searchword.setPv(Grapes.isInteger(getParameter("pv"), 0));
		searchword.setStatus(Grapes.isInteger(getParameter("status"), 1));
		searchword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		
		searchword.setTime(Dates.getTimeMillis());
		// time and userId are set only here; update leaves both as stored.
		searchword.setUserId(getLoginUser().getId());
		searchword = (Searchword) searchwordService.save(searchword);
		
		return json(true, this.getMessageValue("global.success"), searchword);
	}

	/** 更新 */
	public String update() {

		if(Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");

		// The name is validated before the id, so a request missing both reports the name error.
		if(Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		searchword = (Searchword) searchwordService.get(id);
		if (searchword == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}

		searchword.setGenre(getParameter("genre"));
		searchword.setName(name);
		searchword.setContent(getParameter("content"));
		searchword.setPv(Grapes.isInteger(getParameter("pv"), 0));
		searchword.setStatus(Grapes.isInteger(getParameter("status"), 1));
		searchword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		
		searchwordService.update(searchword);
		
		return json(true, this.getMessageValue("global.success"), searchword);
	}
}
