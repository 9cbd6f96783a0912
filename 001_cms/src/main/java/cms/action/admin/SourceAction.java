/*
 * Admin actions for article sources. add returns the empty "input" view and edit loads one record
 * into it. list and choose fill a pager, and delete removes records by ids. save and update copy
 * request parameters onto a Source and answer with JSON. The service is fetched from the framework
 * registry when the action is created, and every method goes through it.
 */
package cms.action.admin;

import cms.entity.Source;
import cms.service.SourceService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import ixnolia.action.admin.BaseAdmin;

/**
 * 文章来源Action
 *
 */
public class SourceAction extends BaseAdmin {
	/**
	 * 文章来源
	 */
	private Source source;
	/**
	 * 文章来源Service
	 */
	private SourceService sourceService = (SourceService) FireImpl.getServiceImpl("cms", "sourceServiceImpl");

	// --Add Start
	public String add() {
		return "input";
	}
	// --Add End

	// --Edit Start
	public String edit() {
		// The check reads the raw request parameter, while the lookup below uses the inherited id
		// field, so this only guards that an id was sent.
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";// ID不能空
		}
		source = (Source) sourceService.get(id);
		if (source == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";// 不存在
		}
		setAttribute("source", source);
		return "input";
	}

	// --Edit End

	// --List Start
	public String list() {
		// getParameterMap(false) supplies the filter criteria, and the pager that comes back
		// replaces the inherited one before the view receives it.
		pager = sourceService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	public String choose() {
		// choose reuses list() to set the same pager attribute and only changes the view name.
		list();
		return "choose";
	}

	// --List End

	// --Delete Start
	public String delete() {
		sourceService.delete(ids);
		return "success";
	}

	// --Delete End

	// --Save Start
	public String save() {
		int result = 0;

		// 数据验证
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		source = new Source();
		source.setName(name);
		source.setLogo(getParameter("logo"));
		source.setUrl(getParameter("url"));
		// An integer parse with a default: a blank or non-numeric count stores 0, and sort falls
		// back to Entity.SORT.
		source.setCount(Grapes.isInteger(getParameter("count"), 0));
		source.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));

		source = (Source) sourceService.save(source);
		return json(true, getMessageValue("global.success"), source);
	}

	// --Save End

	// --Update Start
	public String update() {
		int result = 0;

		// 数据验证
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		// The record must exist before any field is touched, so an unknown id changes nothing and
		// returns a failure JSON.
		source = (Source) sourceService.get(id);
		if (source == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}

		// 处理字段
		source.setName(name);
		// Every editable field is overwritten from the request, so a field missing from the form
		// is replaced rather than kept.
		source.setLogo(getParameter("logo"));
		source.setUrl(getParameter("url"));
		source.setCount(Grapes.isInteger(getParameter("count"), 0));
		source.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));

		sourceService.update(source);
		return json(true, getMessageValue("global.success"), source);
	}

	// --Update End

}
