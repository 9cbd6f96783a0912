/*
 * Manages per-user node permission records: form entry, a paged list, batch toggles for the
 * showReview and showData flags, deletion, and JSON save and update through the shared
 * saveNodeAllow. A record's id is whatever the client submits. NodeAction reads these records
 * keyed by the login admin's id and uses nodeIds to decide which nodes that admin may use.
 */
package cms.action.admin;

import cms.entity.NodeAllow;
import cms.service.NodeAllowService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

/**
 * 功能: 节点权限 Action 
 */
public class NodeAllowAction extends BaseAdmin {

	private NodeAllow nodeAllow;
	
	private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
	
	/** 进入 添加 */
	public String add() {
		
		return "input";
	}

	/** 进入 更新 */
	public String edit() {
		
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		nodeAllow = (NodeAllow) nodeAllowService.get(id);
		if (nodeAllow == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("nodeAllow", nodeAllow);
		return "input";
	}

	/** 列表(查询) */
	public String list() {

		Map<String, String> queryMap = this.getParameterMap(false);
		pager = nodeAllowService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		
		return "list";
	}

	/** 审核(批量更新) */
	public String showReview() {

		// An empty selection is rejected. Otherwise every listed record that exists gets the same
		// showReview value, 0 by default, and ids with no record are skipped.
		if(Grapes.isEmpty(ids)) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}

		for(String p : ids) {
			nodeAllow = (NodeAllow) nodeAllowService.get(p);
			
			if(nodeAllow != null) {
				
				nodeAllow.setShowReview(Grapes.isInteger(getParameter("showReview"), 0));
				nodeAllowService.update(nodeAllow);
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
	
	/** 查看(批量更新) */
	public String showData() {
	
		// Same pattern as showReview, applied to the showData flag.
		if(Grapes.isEmpty(ids)) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}

		for(String p : ids) {
			nodeAllow = (NodeAllow) nodeAllowService.get(p);
			
			if(nodeAllow != null) {
				
				nodeAllow.setShowData(Grapes.isInteger(getParameter("showData"), 0));
				nodeAllowService.update(nodeAllow);
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
	
	/** 删除 */
	public String delete() {
		
		// The whole ids array goes to the service in one call, with no per-id lookup.
		nodeAllowService.delete(ids);
		
		return "success";
	}

	/** 添加 */
	public String save() {
		
		return saveNodeAllow();
	}

	/** 更新 */
	public String update() {

		return saveNodeAllow();
	}
	
	/** 保存节点权限 */
	private String saveNodeAllow() {
		
		boolean updateFlag = false;
		
		if(Grapes.isEmpty(getParameter("id"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		
		if(Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("usercenter.name_not_empty"));
		}
		
		// No record under this id means an insert under the submitted id. The name is set only
		// then, so an update keeps the stored name even though a name is required.
		nodeAllow = (NodeAllow) nodeAllowService.get(id);
		if (nodeAllow == null) {
			nodeAllow = new NodeAllow();
			nodeAllow.setId(id);
			nodeAllow.setName(getParameter("name"));
		} else {
			updateFlag = true;
		}
		
		// nodeIds and nodeNames are stored as given; NodeAction splits nodeIds into a list when
		// filtering nodes.
		nodeAllow.setNodeIds(getParameter("nodeIds"));
		nodeAllow.setNodeNames(getParameter("nodeNames"));
		nodeAllow.setShowReview(Grapes.isInteger(getParameter("showReview"), 0));
		nodeAllow.setShowData(Grapes.isInteger(getParameter("showData"), 0));
		nodeAllow.setRemark(getParameter("remark"));
		
		if(updateFlag) {
			
			nodeAllowService.update(nodeAllow);
		} else {
			
			// Creation time, and the owner userId taken from the login user, are set only on
			// insert.
			nodeAllow.setTime(Dates.getTimeMillis());
			nodeAllow.setUserId(this.getLoginUser().getId());
			nodeAllow = (NodeAllow) nodeAllowService.save(nodeAllow);
		}
		return json(true, getMessageValue("global.success"), nodeAllow);
	}
}
