/*
 * Handles admin requests for content models: showing one, opening the add or edit form, a paged
 * list, deleting and saving. Each read looks a model up through ModelService by the inherited id
 * and hands it to the view as the model attribute. Save and update both go through saveModel. It
 * inserts or updates depending on whether a model with that id already exists, then replies with
 * JSON.
 */
package cms.action.admin;

import cms.entity.Model;
import cms.service.ModelService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * 功能: 模型 Action 
 */
public class ModelAction extends BaseAdmin {

	private Model model;
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");

	public String view() {

		// The check reads the raw id request parameter, while the lookup below uses the inherited
		// id field.
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		model = (Model) modelService.get(id);
		if (model == null) {
			addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("model", model);
		return "view";
	}
	
	/** 进入 添加 */
	public String add() {
		
		return "input";
	}

	/** 进入 更新 */
	public String edit() {
		
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		model = (Model) modelService.get(id);
		if (model == null) {
			addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("model", model);
		return "input";
	}

	/** 列表(查询) */
	public String list() {

		Map<String, String> queryMap = this.getParameterMap(false);
		
		// The order value starts with a space and adds time desc after the asc direction for sort,
		// so equal sort values list newest first.
		queryMap.put("orderBy", "sort");
		queryMap.put("order", " asc, time desc");
		
		pager = modelService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		
		return "list";
	}
	
	public String delete() {
		
		for(String p : ids) {
			
			model = (Model) modelService.get(p);
			// Ids with no model, and models whose isSystem flag is nonzero, are skipped silently;
			// the action still returns success.
			if(model != null && model.getIsSystem() == 0) { // 系统模型不允许删除
				modelService.delete(p);
			}		
		}
		
		return "success";
	}

	/** 添加 */
	public String save() {
		return saveModel();
	}

	/** 更新 */
	public String update() {
		return saveModel();
	}
	
	/** 保存模型 */
	private String saveModel() {
		
		boolean updateFlag = false;
		
		if(Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		
		if(Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		// An unknown id leads to a new model keyed by the submitted id, so the client chooses the
		// id on both save and update.
		model = (Model) modelService.get(id);
		if (model == null) {
			model = new Model();
		} else {
			updateFlag = true;
		}
		
		model.setId(getParameter("id"));
		
		model.setName(name);
		model.setDescription(getParameter("description"));
		model.setTemplate(getParameter("template"));
		// The second argument is the fallback when the parameter gives no integer: 0 for the
		// flags, 0L for release and Entity.SORT for sort below.
		model.setIsTemplate(Grapes.isInteger(getParameter("isTemplate"), 0));
		model.setIsSystem(Grapes.isInteger(getParameter("isSystem"), 0));
		model.setIsDisabled(Grapes.isInteger(getParameter("isDisabled"), 0));
		
		model.setTemplate(getParameter("template"));
		model.setRelease(Grapes.isLong(getParameter("release"), 0L));
		
		model.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		
		if(updateFlag) {
			
			modelService.update(model);
		} else {
			
			// Creation time is stamped only on insert; an update keeps the stored time.
			model.setTime(Dates.getTimeMillis());
			model = (Model) modelService.save(model);
		}
		return json(true, getMessageValue("global.success"), model);
	}
}
