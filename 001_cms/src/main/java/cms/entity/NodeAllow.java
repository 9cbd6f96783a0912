/*
 * Records what one administrator may reach: the covered node IDs and node names as strings,
 * whether final review is allowed, how wide the data view is, and a remark with time and user.
 * onSave and onUpdate give the two permission flags defaults; every other field is left to the
 * caller.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 栏目权限(ID为管理员ID)
 */
public class NodeAllow extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// 栏目ID集
	protected String nodeIds;
	// 栏目名称集
	protected String nodeNames;
	// 是否可终审 1:可
	protected Integer showReview;
	// 数据范围 0:全部 1:本部门 2:本人
	protected Integer showData;
	// 备注
	protected String remark;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getNodeIds () {
		return nodeIds;
	}
	
	public void setNodeIds (String nodeIds) {
		this.nodeIds = nodeIds;
	}
	
	public String getNodeNames () {
		return nodeNames;
	}
	
	public void setNodeNames (String nodeNames) {
		this.nodeNames = nodeNames;
	}
	
	public Integer getShowReview () {
		return showReview;
	}
	
	public void setShowReview (Integer showReview) {
		this.showReview = showReview;
	}
	
	public Integer getShowData () {
		return showData;
	}
	
	public void setShowData (Integer showData) {
		this.showData = showData;
	}
	
	public String getRemark () {
		return remark;
	}
	
	public void setRemark (String remark) {
		this.remark = remark;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Both flags default to 0 only when null. A record saved without them therefore cannot
		// give final review (1 means it can) but gets data range 0, which by the field note is all
		// data rather than the narrowest scope. Set showData explicitly to restrict it.
		if (showReview == null) {
			setShowReview (0);
		}
		if (showData == null) {
			setShowData (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save defaults, so a flag cleared to null becomes 0 again, including
		// the all-data range.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every field, including both ID and name lists.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",nodeIds=" + nodeIds + ",nodeNames=" + nodeNames + ",showReview=" + showReview + 
				",showData=" + showData + ",remark=" + remark + ",time=" + time + ",userId=" + userId + "]";
	}
}
