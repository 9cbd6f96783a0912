/*
 * Maintains the area tree through JSON calls. listJSON returns one level at a time, either the
 * children of an area or the root areas. dropJSON moves an area under a new parent, and updateJSON
 * creates or edits an area and answers with the node map that listJSON uses. choose and delete
 * work on a single area picked by parameter.
 */
package ixnolia.action.admin;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Area;
import ixnolia.service.AreaService;

/**
 * 地区管理 BaseAdmin
 */
public class AreaAction extends BaseAdmin {
	
	private Area area;
	private AreaService areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
	
	/**
	 * 分类输入
	 * 
	 * @return 字符串:字符串
	 */
	public String input() {
		return "input";
	}
	
	/**
	 * listJSON
	 * 
	 * @return JSON字符串
	 */
	public String listJSON() {
		Map<String, Object> map = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<Area> childrenList = null;
		// A missing id, or an id that matches no area, leaves area null, so the root list is
		// returned. For example, a request with no id lists the roots.
		if(Grapes.isNotEmpty(this.id)) {
			this.area = (Area) areaService.get(this.id);
		}
		if(this.area != null) {
			childrenList = areaService.getChildrenList(this.area, false);
		}else{
			childrenList = areaService.getRootList();
		}
		// A null child list gives an empty JSON array rather than an error.
		if(childrenList != null) {
			for(Area item : childrenList) {
				map = new HashMap<String, Object>();
				map.put("id", 			item.getId());
				map.put("pid", 			item.getParentId());
				map.put("name", 		item.getName());
				map.put("path", 		item.getPath());
				// The integer flags are turned into booleans for the client, while sort and the
				// text fields go out unchanged.
				map.put("isParent", 	Grapes.getBoolean(item.getIsParent()));
				map.put("isHide", 	Grapes.getBoolean(item.getIsHide()));
				map.put("sort", 	item.getSort());
				map.put("display",	item.getDisplay());
				map.put("zipcode",	item.getZipcode());
				map.put("telcode",	item.getTelcode());
				list.add(map);
			}
		}
		
		return json(list);
	}
	
	/**
	 * 列表选择
	 * 
	 * @return 字符串:字符串
	 */
	public String choose() {
		if(Grapes.isNotEmpty(getParameter("pid"))) {
			// The "tree" attribute is set only when pid is given, so a bare request opens the
			// chooser with no preselected node.
			setAttribute("tree",		areaService.get(getParameter("pid")));
		}
		return "choose";
	}
	
	/**
	 * 删除
	 * 
	 * @return 字符串:字符串
	 */
	public String delete() {
		// Deletes the single area named by id, not the ids array that other list pages use.
		areaService.delete(this.id);
		return "success";
	}
	
	/**
	 * 更新jSON
	 * 
	 * @return JSON字符串
	 */
	public String dropJSON() {
		
		// Both the moved node and its new parent must be named. The parent is stored as given,
		// without a lookup.
		if(Grapes.isEmpty(getParameter("id")) || Grapes.isEmpty(getParameter("pid"))) {			// ID不能为空
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));								// 参数错误
		}
		this.area = (Area) areaService.get(this.id);
		if(this.area == null) {
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));								// 数据不存在
		}
		// Only the parent link changes before the update; name, sort and the other fields keep
		// their stored values.
		this.area.setParentId(getParameter("pid"));
		areaService.update(this.area);
		return json(Action.Status.TRUE, getMessageValue("global.success"));															// 成功
	}
	
	/**
	 * 更新jSON
	 * 
	 * @return JSON字符串
	 */
	public String updateJSON() {
		boolean flag = false;
		String msg = null;
		int sort = 0;
		Map<String, Object> map = null;
		if(Grapes.isEmpty(getParameter("name"))) {						// 地区不能为空
			msg = getMessageValue("global.name_not_empty");
		}else{
			// The sort is parsed once for both branches and falls back to Entity.SORT when missing
			// or non-numeric.
			sort = Grapes.isInteger(getParameter("sort"), Entity.SORT);
			// A request without an id creates a new area, and one with an id edits it; a parentId
			// given for a new area is stored as is.
			if(Grapes.isEmpty(getParameter("id"))) {			// 无ID则新建
				this.area = new Area();
				this.area.setParentId(getParameter("parentId"));
				this.area.setName(getParameter("name"));
				this.area.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
				this.area.setSort(sort);
				this.area.setDisplay(getParameter("display"));
				this.area.setZipcode(getParameter("zipcode"));
				this.area.setTelcode(getParameter("telcode"));
				this.area = (Area) areaService.save(this.area);
				msg = getMessageValue("global.success");															// 成功
				flag = true;
			}else{
				this.area = (Area) areaService.get(this.id);
				if(this.area != null) {
					this.area.setParentId(getParameter("parentId"));
					this.area.setName(getParameter("name"));
					this.area.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
					this.area.setSort(sort);
					this.area.setDisplay(getParameter("display"));
					this.area.setZipcode(getParameter("zipcode"));
					this.area.setTelcode(getParameter("telcode"));
					areaService.update(this.area);
					msg = getMessageValue("global.success");															// 成功
					flag = true;
				}else{
					msg = getMessageValue("global.data_not_exist");														// 数据不存在
				}
			}
			// The node map is built only on success, so failures reply with null data beside the
			// message.
			if(this.area != null && flag) {
				map = new HashMap<String, Object>();
				map.put("id", 			this.area.getId());
				map.put("pid", 			this.area.getParentId());
				map.put("name", 		this.area.getName());
				map.put("path", 		this.area.getPath());
				map.put("isParent", 	Grapes.getBoolean(this.area.getIsParent()));
				map.put("isHide", 	Grapes.getBoolean(this.area.getIsHide()));
				map.put("sort", 	this.area.getSort());
				map.put("display",	this.area.getDisplay());
				map.put("zipcode",	this.area.getZipcode());
				map.put("telcode",	this.area.getTelcode());
			}
		}
		return json(flag, msg, map);
	}
	
}
