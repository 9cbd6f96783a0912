/*
 * Admin handlers for ad areas. view, add and edit prepare a record for a page, and list pages the
 * areas. delete removes areas together with their ads. save and update copy request parameters
 * into an Adarea and answer with JSON. Both services are obtained through FireImpl; the ad service
 * is used only for the cascade in delete.
 */
package cms.action.admin;

import cms.entity.Ad;
import cms.entity.Adarea;
import cms.service.AdService;
import cms.service.AdareaService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.action.admin.BaseAdmin;

/**
 * <p>Title: AdareaAction.java<／p>
 * <p>Description: 广告位<／p>
 */
public class AdareaAction extends BaseAdmin {
	private Adarea adarea;

	private AdareaService adareaService = (AdareaService) FireImpl.getServiceImpl("cms", "adareaServiceImpl");
	private AdService adService = (AdService) FireImpl.getServiceImpl("cms", "adServiceImpl");

	public String view() {
		// 获取ID
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The presence check reads the id parameter while the lookup uses the inherited id field;
		// edit and update follow the same pattern.
		adarea = (Adarea) adareaService.get(id);

		if (adarea == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "view";
	}

	public String add() {
		// An empty Adarea is set so the shared input form has an object to read when creating.
		setAttribute("adarea", new Adarea());
		return "input";
	}

	public String edit() {
		// 获取ID
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		adarea = (Adarea) adareaService.get(id);

		if (adarea == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "input";
	}

	public String list() {
		pager = adareaService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		// 删除广告位下，需要将广告删除
		for (int i = 0; i < ids.length; i++) {
			List<Ad> adList = adService.getAdareaList(ids[i]);

			adService.delete(adList);
			//最后删除广告位
			adareaService.delete(ids[i]);
		}

		return "success";
	}

	public String save() {
		// 广告名称
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");

		// Only name is required; the other fields are taken from the request as given.
		adarea = new Adarea();
		adarea.setName(name);
		adarea.setDescription(getParameter("description"));
		adarea.setWidth(Grapes.isInteger(getParameter("width"), 0));
		adarea.setHeight(Grapes.isInteger(getParameter("height"), 0));
		adarea.setTemplate(getParameter("template"));
		adarea.setStatus(Grapes.isInteger(getParameter("status"), 0));
		adarea = (Adarea) adareaService.save(adarea);

		return json(true, getMessageValue("global.success"), adarea);
	}

	public String update() {
		// 广告位名称
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		// 广告位ID
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		adarea = (Adarea) adareaService.get(id);

		if (adarea == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}
		// All fields are reassigned from the request, as in save, so update expects the full form.
		adarea.setName(name);
		adarea.setDescription(getParameter("description"));
		adarea.setWidth(Grapes.isInteger(getParameter("width"), 0));
		adarea.setHeight(Grapes.isInteger(getParameter("height"), 0));
		adarea.setTemplate(getParameter("template"));
		adarea.setStatus(Grapes.isInteger(getParameter("status"), 0));

		adareaService.update(adarea);

		return json(true, getMessageValue("global.success"), adarea);
	}
}
