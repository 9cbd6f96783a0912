/*
 * Admin actions for tags, in the same shape as the other entity actions. Missing ids or records
 * send edit to "error" and make update return a failure JSON. save builds a new Tag, and update
 * changes a stored one. The service comes from the framework registry and is shared by all methods
 * of the instance.
 */
package cms.action.admin;

import cms.entity.Tag;
import cms.service.TagService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.admin.BaseAdmin;

/**
 * 标签Action
 *
 */
public class TagAction extends BaseAdmin {
	/**
	 * 标签
	 */
	private Tag tag;
	/**
	 * 标签Service
	 */
	private TagService tagService = (TagService) FireImpl.getServiceImpl("cms", "tagServiceImpl");

	// --Add Start
	public String add() {
		return "input";
	}
	// --Add End

	// --Edit Start
	public String edit() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";// ID不能空
		}
		// Looks up by the inherited id field; the check above only proves the id parameter was not
		// empty.
		tag = (Tag) tagService.get(id);
		if (tag == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";// 不存在
		}
		setAttribute("tag", tag);
		return "input";
	}

	// --Edit End

	// --List Start
	public String list() {
		// Filters come from the request parameter map, and the returned pager is stored back and
		// exposed as "pager".
		pager = tagService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}
	// --List End

	// --Delete Start
	public String delete() {
		tagService.delete(ids);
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
		tag = new Tag();
		tag.setName(name);
		tag.setCount(Grapes.isInteger(getParameter("count"), 0));
		// The timestamp is set only when a tag is created; update below never changes it.
		tag.setTime(Dates.getTimeMillis());
		tag.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));

		tag = (Tag) tagService.save(tag);
		return json(true, getMessageValue("global.success"), tag);
	}
	// --Save End

	// --Update Start
	public String update() {
		int result = 0;

		// 数据验证
		if (Grapes.isEmpty(getParameter("name")))
			return json(false, getMessageValue("global.name_not_empty"));
		String name = getParameter("name");
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		tag = (Tag) tagService.get(id);
		if (tag == null) {
			return json(false, getMessageValue("global.data_not_exist"));
		}

		// 处理字段
		tag.setName(name);
		// As in save, a blank or non-integer count becomes 0 and sort becomes Entity.SORT,
		// overwriting the stored values.
		tag.setCount(Grapes.isInteger(getParameter("count"), 0));
		tag.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));

		tagService.update(tag);
		return json(true, getMessageValue("global.success"), tag);
	}
	// --Update End
}
