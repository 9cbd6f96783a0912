/*
 * Holds the shared columns of a tree-shaped record (name, parent, path of ids, level, sort, hide
 * flag, parent flag and joined descendant ids), adds two derived read-only values built from them,
 * and fills defaults in the save and update hooks.
 */
package fire.entity;

import grapes.Grapes;
import grapes.annotation.Transient;

/**
 * 树形实体基类（栏目、部门、地区、字典等）<br/>
 * path为从根到自身的ID（逗号分隔），level为path中逗号个数，childids为所有下级ID（逗号分隔）
 */
public class Tree extends Entity {

	private static final long serialVersionUID = 1L;

	// 名称
	protected String name;
	// 上级ID（根为空或0）
	protected String parentId;
	// 路径
	protected String path;
	// 层级
	protected Integer level;
	// 排序
	protected Integer sort;
	// 是否隐藏 0:显示 1:隐藏
	protected Integer isHide;
	// 是否有下级 0:无 1:有
	protected Integer isParent;
	// 所有下级ID
	protected String childids;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getIsHide() {
		return isHide;
	}

	public void setIsHide(Integer isHide) {
		this.isHide = isHide;
	}

	public Integer getIsParent() {
		return isParent;
	}

	public void setIsParent(Integer isParent) {
		this.isParent = isParent;
	}

	public String getChildids() {
		return childids;
	}

	public void setChildids(String childids) {
		this.childids = childids;
	}

	/**
	 * 顶级ID（path的第一个ID）
	 */
	@Transient
	public String getTopId() {
		// Returns the first id of path split on SEPARATOR, so a path of ids 1, 5 and 9 gives 1;
		// with no path the record is treated as its own top and its own id is returned.
		return Grapes.isEmpty(path) ? id : path.split(SEPARATOR)[0];
	}

	/**
	 * 自身ID及所有下级ID（逗号分隔）
	 */
	@Transient
	public String getIdChildids() {
		// Puts the record's own id in front of the descendant ids; with no descendants the result
		// is just the id.
		return Grapes.isEmpty(childids) ? id : id + SEPARATOR + childids;
	}

	@Override
	@Transient
	public void onSave() {
		// Only null fields get defaults (shown 0, no children 0, sort SORT, level 0), so values
		// already set are kept and a second call changes nothing.
		if (isHide == null) setIsHide(0);
		if (isParent == null) setIsParent(0);
		if (sort == null) setSort(SORT);
		if (level == null) setLevel(0);
	}

	@Override
	@Transient
	public void onUpdate() {
		// Update reuses the same defaults, so a record whose flags are still null gets them filled
		// before it is written back.
		onSave();
	}
}
