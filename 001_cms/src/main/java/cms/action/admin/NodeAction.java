/*
 * Serves the admin node tree: add and edit forms, a filtered JSON list of one tree level,
 * deletion, drag-to-move, and JSON save and update. Nodes go through NodeService. ModelService
 * supplies the form's model choices, NodeAllowService the per-admin node permissions used by
 * listJSON, and ContentService the status change made on delete. Alias availability under a parent
 * is checked with isAlias before save, update and move, and by isNodeAliasJSON. Save and update
 * gather every validation error before writing, and update can copy chosen settings down to child
 * nodes.
 */
package cms.action.admin;

import cms.entity.Content;
import cms.entity.Node;
import cms.entity.NodeAllow;
import cms.service.ContentService;
import cms.service.ModelService;
import cms.service.NodeAllowService;
import cms.service.NodeService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

/**
 * 功能: 节点 Action 
 */
public class NodeAction extends BaseAdmin {

	private Node node;

	private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
	
	/** 进入 添加 */
	public String add() {
		
		// modelList holds what getList(0) returns; the blank Node gives the shared input form a
		// node attribute in add as well as edit.
		setAttribute("modelList", modelService.getList(0));
		setAttribute("node", new Node());
		
		return "input";
	}

	/** 进入 更新 */
	public String edit() {

		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		node = (Node) nodeService.get(id);
		if (node == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("node", node);
		setAttribute("modelList", modelService.getList(0));
		
		return "input";
	}
	
	/** 列表(JSON返回) */
	public String listJSON() {
		
		List<Node> fnodeList = null;
		List<Map<String, Object>> rtnList = new ArrayList<Map<String, Object> >();
		
		// With no id the node field is not replaced here; with an id that matches nothing it
		// becomes null. A null node lists the top level, otherwise that node's children.
		if(Grapes.isNotEmpty(id)) {
			node = (Node) nodeService.get(id);
		}
		
		if(node != null) { // 取子节点
			fnodeList = nodeService.getChildrenList(node, false);
		} else { // 取顶层节点
			fnodeList = nodeService.getRootList();
		}
		
		if(fnodeList != null) {
			
			String model = getParameter("model");
			String genre = Grapes.isEmpty(getParameter("genre")) ? Node.GENRE_ALLOW : getParameter("genre"); // 默认取允许节点
			// Permissions are looked up with the login admin's id as the NodeAllow key; its
			// nodeIds string is split into the list of node ids this admin may use.
			NodeAllow nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
			List<String> nidsList = null;
			if(nodeAllow != null) {
				nidsList = Grapes.splitList(nodeAllow.getNodeIds());
			}
			
			// A node is skipped in two cases. First, it is a leaf and Grapes.indexOf finds the
			// requested model absent from its models; parent nodes ignore the model filter.
			// Second, genre is not GENRE_ALL and one of these holds: for GENRE_CONTRIBUTE,
			// isContribute is 0; for GENRE_ALLOW, getPlatAdmin() is false and the node id is not
			// in the allowed list, or there is no NodeAllow record; for any other genre, always.
			// Example: default genre, non-platform admin allowed a,b: node c is dropped, a is
			// kept.
			for(Node fnode : fnodeList) {
				
				// 过滤
				if(
					(fnode.getIsParent() == 0 && Grapes.isNotEmpty(model) && Grapes.indexOf(fnode.getModel(), model) < 0) || // 不包含该模型
					(!Node.GENRE_ALL.equals(genre) && (
							Node.GENRE_CONTRIBUTE.equals(genre) ? fnode.getIsContribute() == 0 : // 无投稿权
							(!Node.GENRE_ALLOW.equals(genre) || !getPlatAdmin() && (nidsList == null || !nidsList.contains(fnode.getId()))) // 无权操作节点
					))
						
				) {
					continue;
				}
				// Each kept node becomes a map with the same keys that save and update return for
				// a single node.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", fnode.getId());
				map.put("pid", fnode.getParentId());
				map.put("isParent", Grapes.getBoolean(fnode.getIsParent()));
				map.put("name", fnode.getName());
				map.put("path", fnode.getPath());
				map.put("isHide", fnode.getIsHide());
				map.put("sort", fnode.getSort());
				
				rtnList.add(map);
			}
		}
		return json(rtnList);
	}

	/** 列表(树) */
	public String list() {
		
		return "list";
	}
	
	/** 选择(树) */
	public String choose() {
		
		if(Grapes.isNotEmpty(getParameter("pid"))) {
			setAttribute("tree", nodeService.get(getParameter("pid")));
		}
		return "choose";
	}
	
	/** 删除(节点) */
	public String delete() {
		
		for(String nid : ids) {
			
			Node node = (Node) nodeService.get(nid);
			if(node != null) {
				
				// The node is deleted first, then contents under getIdChildids are set to
				// Content.STATUS_REMOVE; those ids come from the object already loaded, so they
				// stay readable after the delete.
				nodeService.delete(node);
				
				// 状态更新(移除)
				contentService.updateStatus(node.getIdChildids(), Content.STATUS_REMOVE);
			}
		}
		return "success";
	}
	
	/** 拖拽(节点) */
	public String dropJSON() {
		
		if(Grapes.isEmpty(getParameter("id")) || Grapes.isEmpty(getParameter("pid"))) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}
		
		node = (Node) nodeService.get(id);
		if (node == null) {
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		}
		// isAlias checks the node's own alias under the target parent pid, with the node's id
		// passed in; a false reply stops the move before the parent changes.
		if(!nodeService.isAlias(id, getParameter("pid"), node.getAlias())) { // 节点别名(目标节点)重复
			return json(Action.Status.FALSE, getMessageValue("cms.alias_unavailable"));
		}
		
		// Only the parent id changes, and it is written with updates, the same call update() uses
		// for the edited node.
		node.setParentId(getParameter("pid"));
		nodeService.updates(node);
		
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
	
	/** 添加 */
	public String save() {

		String msg = null;
		boolean flag = false;
		Map<String, Object> rtnMap = null;
		
		// Checks do not return early: each failed check adds an action error, and the node is
		// built only if none were added.
		if(Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("global.name_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("alias"))) {
			addActionError(getMessageValue("cms.alias_not_empty"));
		}
		// A null id is passed because the new node has no id yet.
		if(!nodeService.isAlias(null, getParameter("parentId"), getParameter("alias"))) { // 节点别名(目标节点)重复
			addActionError(getMessageValue("cms.alias_unavailable"));
		}
		
		if(getActionErrors().isEmpty()) {
			
			node = new Node();
			node.setParentId(getParameter("parentId"));
			node.setName(getParameter("name"));
			node.setThumb(getParameter("thumb"));
			node.setUrl(getParameter("url"));
			node.setAlias(getParameter("alias"));
			node.setTags(getParameter("tags"));
			node.setDescription(getParameter("description"));
			node.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
			node.setModelMap(collectModelMap());
			node.setTemplate(getParameter("template"));
			node.setUrlRule(getParameter("urlRule"));
			node.setUrlRuleShow(getParameter("urlRuleShow"));
			node.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			// The node the service returns is used for the reply, since no id was set on it before
			// saving.
			node = (Node) nodeService.save(node);
			
			flag = true;
			rtnMap = new HashMap<String, Object>();
			rtnMap.put("id", node.getId());
			rtnMap.put("pid", node.getParentId());
			rtnMap.put("isParent", Grapes.getBoolean(node.getIsParent()));
			rtnMap.put("name", node.getName());
			rtnMap.put("path", node.getPath());
			rtnMap.put("isHide", node.getIsHide());
			rtnMap.put("sort", node.getSort());
			msg = getMessageValue("global.success");
			
		} else {
			msg = Grapes.unsplit(getActionErrors()); // 返回所有错误
		}
		
		return json(flag, msg, rtnMap);
	}

	/** 更新 */
	public String update() {

		String msg = null;
		boolean flag = false;
		Map<String, Object> rtnMap = null;
		
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("global.name_not_empty"));
		}
		if(Grapes.isEmpty(getParameter("alias"))) {
			addActionError(getMessageValue("cms.alias_not_empty"));
		}
		// The lookup runs even when the id parameter is empty; a missing node adds data_not_exist
		// and skips the alias check.
		node = (Node) nodeService.get(id);
		if (node == null) {
			addActionError(getMessageValue("global.data_not_exist"));
		} else if(!nodeService.isAlias(id, getParameter("parentId"), getParameter("alias"))) {
			addActionError(getMessageValue("cms.alias_unavailable"));
		}
		
		if(getActionErrors().isEmpty()) {
			
			node.setParentId(getParameter("parentId"));
			node.setName(getParameter("name"));
			node.setThumb(getParameter("thumb"));
			node.setUrl(getParameter("url"));
			node.setAlias(getParameter("alias"));
			node.setTags(getParameter("tags"));
			node.setDescription(getParameter("description"));
			node.setIsHide(Grapes.isInteger(getParameter("isHide"), 0));
			node.setModelMap(collectModelMap());
			node.setTemplate(getParameter("template"));
			node.setUrlRule(getParameter("urlRule"));
			node.setUrlRuleShow(getParameter("urlRuleShow"));
			node.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			nodeService.updates(node);
			flag = true;
			
			// 节点继承
			String[] inherits = getParameterValues("inherit");
			// Values of the inherit parameter pick what the children copy: rule, ruleshow, model
			// and template. Values not among these copy nothing, yet every child is still written
			// with update.
			if(Grapes.isNotEmpty(inherits)) {
				
				List<Node> childList = null;
				
				List<String> inheritList = Arrays.asList(inherits);
				
				// getChildrenList is called here with two true flags rather than the single false
				// used in listJSON, and each node it returns receives the chosen settings.
				childList = nodeService.getChildrenList(node, true, true);
				if(Grapes.isNotEmpty(childList)) {
					
					for(Node n : childList) {
						
						if(inheritList.contains("rule")) { // 继承(URL规则)
							
							n.setUrlRule(node.getUrlRule());
						}
						if(inheritList.contains("ruleshow")) { // 继承(显示URL规则)
							
							n.setUrlRuleShow(node.getUrlRuleShow());
						}
						if(inheritList.contains("model")) { // 继承(内容模型)
							
							n.setModelMap(node.getModelMap());
						}
						if(inheritList.contains("template")) { // 继承(内容模版)
							
							n.setTemplate(node.getTemplate());
						}
						nodeService.update(n);
					}
				}
			}
			
			rtnMap = new HashMap<String, Object>();
			rtnMap.put("id", node.getId());
			rtnMap.put("pid", node.getParentId());
			rtnMap.put("isParent", Grapes.getBoolean(node.getIsParent()));
			rtnMap.put("name", node.getName());
			rtnMap.put("path", node.getPath());
			rtnMap.put("isHide", node.getIsHide());
			rtnMap.put("sort", node.getSort());
			msg = getMessageValue("global.success");
		} else {
			msg = Grapes.unsplit(getActionErrors()); // 返回所有错误
		}
		
		return json(flag, msg, rtnMap);
	}
	
	/** 判断节点别名存在JSON */
	public String isNodeAliasJSON() {
		
		if(Grapes.isEmpty(getParameter("alias"))) {
			return json(Action.Status.FALSE, getMessageValue("global.json_value_not_empty"));
		}
		
		// The alias arrives URL-encoded and is decoded first; it is then checked with the
		// inherited id and parentId, the same arguments update passes.
		String alias = Grapes.urlDecode(getParameter("alias"));
		
		if(!nodeService.isAlias(id, getParameter("parentId"), alias)) {
			return json(Action.Status.FALSE, getMessageValue("cms.alias_unavailable"));
		}
		
		return json(Action.Status.TRUE, getMessageValue("global.json_success"));
	}
	
	/** 收集模型映射 */
	private Map<String, String> collectModelMap() {
		// Each value of the models parameter names another request parameter, and the map pairs
		// that name with that parameter's value, in submission order. Example:
		// models=article&models=photo&article=x puts article with x, then photo with
		// getParameter("photo"). With no models the map is empty.
		Map<String, String> modelMap = new LinkedHashMap<String, String>();
		
		String[] models = getParameterValues("models");
		if (Grapes.isNotEmpty(models)) {
			
			for(String p : models) {
				modelMap.put(p, getParameter(p));
			}
		} else {
			return modelMap;
		}
		return modelMap;
	}
}
