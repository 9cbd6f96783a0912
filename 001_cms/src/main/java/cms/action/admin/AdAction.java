/*
 * Admin handlers for ads that belong to ad areas. add and edit load the records an input form
 * needs, and list pages ads and tags each row with its schedule state. save and update copy
 * request parameters into an Ad and answer with JSON. The two services are obtained through
 * FireImpl by module and bean name when the action is created. Each handler stores its outputs as
 * attributes under fixed names (ad, adarea, pager) for the view named by its return string.
 */
package cms.action.admin;

import cms.entity.Ad;
import cms.entity.Adarea;
import cms.service.AdService;
import cms.service.AdareaService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * <p>Title: AdAction.java<／p>
 * <p>Description: 广告<／p>
 */
public class AdAction extends BaseAdmin {
	/**
	 * Set by edit, save and update; save and update also return it in their JSON reply.
	 */
	private Ad ad;
	private Adarea adarea;

	private AdService adService = (AdService) FireImpl.getServiceImpl("cms", "adServiceImpl");
	private AdareaService adareaService = (AdareaService) FireImpl.getServiceImpl("cms", "adareaServiceImpl");

	/**
	 * A missing or unknown adareaId stops here with an error, so the new-ad form opens only when
	 * its area exists.
	 */
	public String add() {
		// 获取广告位ID
		if (Grapes.isEmpty(getParameter("adareaId"))) {
			addActionError(getMessageValue("cms.adarea_not_empty"));
			return "error";
		}
		adarea = (Adarea) adareaService.get(getParameter("adareaId"));

		if (adarea == null) {
			addActionError(getMessageValue("cms.adarea_not_exist"));
			return "error";
		}
		setAttribute("adarea", adarea);
		return "input";
	}

	public String edit() {
		// 获取广告ID
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The presence check reads the id request parameter, but the lookup uses the inherited id
		// field.
		ad = (Ad) adService.get(id);

		if (ad == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("ad", ad);
		// The area comes from the stored ad's own adareaId, not from the request, and the
		// attribute is set even if that lookup returns null.
		adarea = (Adarea) adareaService.get(ad.getAdareaId());
		setAttribute("adarea", adarea);
		return "input";
	}

	public String list() {
		// 获取广告位ID
		if (Grapes.isNotEmpty(getParameter("adareaId"))) {
			setAttribute("adarea", (Adarea) adareaService.get(getParameter("adareaId")));
		}
		pager = adService.findPager(getParameterMap(false), pager);
		// 时间处理
		if (pager.getResults() != null) {
			// limit marks each row's schedule state: -1 before startTime, 1 after endTime,
			// otherwise 0, and either bound may be absent. Example: with now = 1000, startTime =
			// 2000 gives -1 and endTime = 500 gives 1. The end check runs second, so a row that
			// meets both conditions ends with 1.
			Integer limit = 0;
			Long nowTimeMillis = Dates.getTimeMillis();
			for (Map map : (List<Map>) (List) pager.getResults()) {
				// Reset for every row so that one row's state does not carry over into the next.
				limit = 0;
				Long startTime = (Long) map.get("startTime");
				Long endTime = (Long) map.get("endTime");
				// 开始时间
				if (Grapes.isNotEmpty(startTime)) {
					if (nowTimeMillis < startTime) {
						limit = -1;
					}
				}
				// 结束时间
				if (Grapes.isNotEmpty(endTime)) {
					if (nowTimeMillis > endTime) {
						limit = 1;
					}
				}
				map.put("limit", limit);
			}
		}
		setAttribute("pager", pager);
		return "list";
	}

	public String delete() {
		adService.delete(ids);
		return "success";
	}

	public String save() {
		Adarea adarea = null;
		// 广告位Id
		if (Grapes.isEmpty(getParameter("adareaId"))) {
			return json(false, getMessageValue("cms.adarea_not_empty"));
		}
		String adareaId = getParameter("adareaId");
		// 广告名称
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");

		// A fresh Ad is filled from the parameters. Only adareaId and name are required, and
		// unlike in add, the area is not checked to exist.
		ad = new Ad();
		ad.setName(name);
		ad.setAdareaId(adareaId);
		ad.setGenre(getParameter("genre"));
		ad.setFile(getParameter("file"));
		ad.setCode(getParameter("code"));
		ad.setUrl(getParameter("url"));
		ad.setStatus(Grapes.isInteger(getParameter("status"), 0));
		ad.setStartTime(Dates.parseLong(getParameter("startTime")));
		ad.setEndTime(Dates.parseLong(getParameter("endTime")));
		ad.setPv(Grapes.isInteger(getParameter("pv"), 0));
		ad.setClicks(Grapes.isInteger(getParameter("clicks"), 0));

		// ad is replaced by the service's return value, so the JSON reply carries what save
		// returned.
		ad = (Ad) adService.save(ad);

		return json(true, getMessageValue("global.success"), ad);
	}

	public String update() {
		Adarea adarea = null;
		// 广告位Id
		if (Grapes.isEmpty(getParameter("adareaId"))) {
			return json(false, getMessageValue("cms.adarea_not_empty"));
		}
		String adareaId = getParameter("adareaId");
		// 广告名称
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		// 广告ID
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		// The required-field checks run before this lookup, so a missing name or area is reported
		// even when the id is unknown.
		ad = (Ad) adService.get(id);
		if (ad == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}

		// Every editable field is reassigned from the request exactly as in save, so the form is
		// expected to send all of them.
		ad.setName(name);
		ad.setAdareaId(adareaId);
		ad.setGenre(getParameter("genre"));
		ad.setFile(getParameter("file"));
		ad.setCode(getParameter("code"));
		ad.setUrl(getParameter("url"));
		ad.setStatus(Grapes.isInteger(getParameter("status"), 0));
		ad.setStartTime(Dates.parseLong(getParameter("startTime")));
		ad.setEndTime(Dates.parseLong(getParameter("endTime")));
		ad.setPv(Grapes.isInteger(getParameter("pv"), 0));
		ad.setClicks(Grapes.isInteger(getParameter("clicks"), 0));

		adService.update(ad);

		return json(true, getMessageValue("global.success"), ad);
	}
}
