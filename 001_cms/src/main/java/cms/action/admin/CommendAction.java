/*
 * Admin handlers for Commend groups and the items linked to them through CommendDataService. add
 * and edit put a Commend on the request for the "input" view, while save and update reply through
 * json(...) instead of action errors. list and content page through groups and through linked
 * items, adding extra entries to each result row before it reaches the view. delete removes each
 * selected group together with its linked items, and remove deletes only linked items.
 */
package cms.action.admin;

import cms.entity.Commend;
import cms.service.CommendDataService;
import cms.service.CommendService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

public class CommendAction extends BaseAdmin {
	
	private Commend commend;
	private CommendService commendService = (CommendService) FireImpl.getServiceImpl("cms", "commendServiceImpl");
	private CommendDataService commendDataService = (CommendDataService) FireImpl.getServiceImpl("cms", "commendDataServiceImpl");

	@Override
	public String add() {
		setAttribute("commend", new Commend());
		return "input";
	}

	@Override
	public String edit() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		commend = (Commend) commendService.get(id);
		if(commend == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("commend", commend);
		return "input";
	}
	
	@Override
	public String list() {
		// Rows are filtered by the request parameters; each row is a Map, so a "posts" count can
		// be added to it for the view.
		pager = commendService.findPager(getParameterMap(false), pager);
		if (pager.getResults() != null) {
			for (Map map : (List<Map>) (List) pager.getResults()) {
				// A failing count for one row, for example because the id is not a String, shows 0
				// posts for that row and does not fail the whole page.
				try {
					map.put("posts", commendDataService.getCommendCount((String) map.get("id")));
				}
				catch (Exception e){
					map.put("posts", 0);
				}
			}
		}
		setAttribute("pager", pager);
		return "list";
	}
	
	@Override
	public String choose() {
		setAttribute("list", commendService.getList());
		return "choose";
	}

	@Override
	public String delete() {
		// ids is the inherited array of selected ids. For each group, the linked items are looked
		// up and deleted before the group itself, so none are left referring to a removed group.
		for (int i = 0; i < ids.length; i++) {
			commendDataService.delete(commendDataService.getCommendList(ids[i]));
			commendService.delete(ids[i]);
		}
		return "success";
	}
	
	public String content() {
		if(Grapes.isEmpty(getParameter("commendId"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		commend = (Commend) commendService.get(getParameter("commendId"));
		if(commend == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("commend", commend);
		
		// The items are paged with the full request parameter map, the same one that supplied
		// commendId.
		pager = commendDataService.findPager(getParameterMap(false), pager);
		if (pager.getResults() != null) {
			List list = pager.getResults();
			if(Grapes.isNotEmpty(list)) {
				for(Map map : (List<Map>)list) {
					// The "${id}" placeholder in the show path is replaced by the row's contentId,
					// so contentId 42 gives the dynamic base plus "cms/show.gen?id=42". A null
					// contentId becomes the text "null" through the + "" concatenation.
					map.put("view", getDynamieUrl() + "cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", map.get("contentId") + ""));
					// Rows without their own url fall back to the generated view link, so the view
					// can always read "url".
					if (Grapes.isEmpty(map.get("url"))) {
						map.put("url", map.get("view"));
					}
				}
			}
		}
		setAttribute("pager", pager);
		
		return "content";
	}
	
	/**
	 * Here ids are linked-item ids and not group ids; the groups themselves stay in place.
	 */
	public String remove() {
		for (int i = 0; i < ids.length; i++) {
			commendDataService.delete(ids[i]);
		}
		return "success";
	}

	@Override
	public String save() {
		Commend newCommend = null;
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		commend = new Commend();
		commend.setName(name);
		commend.setDescription(getParameter("description"));
		commend.setTemplate(getParameter("template"));
		// The object returned by the service replaces the local one, so the JSON reply carries the
		// group as the service returns it.
		commend = (Commend) commendService.save(commend);
		return json(true, getMessageValue("global.success"), commend);
	}

	@Override
	public String update() {
		Commend newCommend = null;
		// Name is checked before id, so a request missing both reports the missing name.
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		if(Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		
		commend = (Commend) commendService.get(id);
		if(commend == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}
		// Only name, description and template are overwritten; every other field of the stored
		// record keeps its value.
		commend.setName(name);
		commend.setDescription(getParameter("description"));
		commend.setTemplate(getParameter("template"));
		commendService.update(commend);
		return json(true, getMessageValue("global.success"), commend);
	}
}
