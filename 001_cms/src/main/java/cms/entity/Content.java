/*
 * Models one CMS content item: its placement (department, node, model, area), editorial fields
 * such as title, thumbnail, source and tags, a status taken from the STATUS_* constants, counters,
 * 0/1 flags, timestamps, workflow position and a JSON string of extra fields. Three pieces of
 * derived state sit on top of the plain accessors. getView builds and caches a dynamic show URL
 * from the id. getVarMap and setVarMap convert the var JSON string to and from a string map. front
 * and after hold neighbouring items that callers set. onSave and onUpdate share one rule that
 * fills null sort, counters and flags, and they leave status, times and workflow fields alone.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import ixnolia.action.ActionContext;

import org.codehaus.jackson.type.TypeReference;

/**
 * 内容
 */
public class Content extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	/** 状态：已删除 */
	public static final Integer STATUS_REMOVE = 0;
	/** 状态：草稿 */
	public static final Integer STATUS_DRAFT = 1;
	/** 状态：退稿 */
	public static final Integer STATUS_REJECT = 2;
	/** 状态：待审 */
	public static final Integer STATUS_REVIEW = 3;
	/** 状态：已发布 */
	public static final Integer STATUS_PUBLISH = 6;
	/** 状态：已下线 */
	public static final Integer STATUS_UNPUBLISH = 7;
	/** 默认状态(后台表单与接口发布) */
	public static final Integer STATUS = STATUS_PUBLISH;
	
	// 部门ID
	protected String departmentId;
	// 栏目ID
	protected String nodeId;
	// 模型ID
	protected String modelId;
	// 地区ID
	protected String areaId;
	// 用户ID
	protected String userId;
	// 标题
	protected String title;
	// 标题颜色
	protected String color;
	// 缩略图
	protected String thumb;
	// 外部链接
	protected String link;
	// 描述
	protected String description;
	// 来源
	protected String source;
	// 编辑
	protected String editor;
	// Tag
	protected String tags;
	// 内容模板(空则用栏目模型模板)
	protected String template;
	// 静态地址
	protected String url;
	// 引用的原内容ID
	protected String reference;
	// 状态
	protected Integer status;
	// 排序
	protected Integer sort;
	// 浏览数
	protected Integer pv;
	// 顶
	protected Integer agree;
	// 踩
	protected Integer disagree;
	// 推荐位数
	protected Integer commend;
	// 相关内容数
	protected Integer related;
	// 是否锁定
	protected Integer isLock;
	// 是否生成HTML
	protected Integer isHtml;
	// 是否允许评论
	protected Integer isComment;
	// 是否投稿
	protected Integer isContribute;
	// 是否有批注
	protected Integer isNote;
	// 是否分页显示
	protected Integer isMore;
	// 创建时间
	protected Long time;
	// 发布时间
	protected Long publishTime;
	// 下线时间
	protected Long unpublishTime;
	// 修改时间
	protected Long modifyTime;
	// 审核步骤
	protected Integer workflowStep;
	// 审核角色ID
	protected String workflowRoleId;
	// 扩展字段(JSON)
	protected String var;
	// 查看地址
	@Transient
	protected String view;
	// 上一条
	@Transient
	protected Content front;
	// 下一条
	@Transient
	protected Content after;
	
	public String getDepartmentId () {
		return departmentId;
	}
	
	public void setDepartmentId (String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getNodeId () {
		return nodeId;
	}
	
	public void setNodeId (String nodeId) {
		this.nodeId = nodeId;
	}
	
	public String getModelId () {
		return modelId;
	}
	
	public void setModelId (String modelId) {
		this.modelId = modelId;
	}
	
	public String getAreaId () {
		return areaId;
	}
	
	public void setAreaId (String areaId) {
		this.areaId = areaId;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getTitle () {
		return title;
	}
	
	public void setTitle (String title) {
		this.title = title;
	}
	
	public String getColor () {
		return color;
	}
	
	public void setColor (String color) {
		this.color = color;
	}
	
	public String getThumb () {
		return thumb;
	}
	
	public void setThumb (String thumb) {
		this.thumb = thumb;
	}
	
	public String getLink () {
		return link;
	}
	
	public void setLink (String link) {
		this.link = link;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public String getSource () {
		return source;
	}
	
	public void setSource (String source) {
		this.source = source;
	}
	
	public String getEditor () {
		return editor;
	}
	
	public void setEditor (String editor) {
		this.editor = editor;
	}
	
	public String getTags () {
		return tags;
	}
	
	public void setTags (String tags) {
		this.tags = tags;
	}
	
	public String getTemplate () {
		return template;
	}
	
	public void setTemplate (String template) {
		this.template = template;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getReference () {
		return reference;
	}
	
	public void setReference (String reference) {
		this.reference = reference;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	public Integer getPv () {
		return pv;
	}
	
	public void setPv (Integer pv) {
		this.pv = pv;
	}
	
	public Integer getAgree () {
		return agree;
	}
	
	public void setAgree (Integer agree) {
		this.agree = agree;
	}
	
	public Integer getDisagree () {
		return disagree;
	}
	
	public void setDisagree (Integer disagree) {
		this.disagree = disagree;
	}
	
	public Integer getCommend () {
		return commend;
	}
	
	public void setCommend (Integer commend) {
		this.commend = commend;
	}
	
	public Integer getRelated () {
		return related;
	}
	
	public void setRelated (Integer related) {
		this.related = related;
	}
	
	public Integer getIsLock () {
		return isLock;
	}
	
	public void setIsLock (Integer isLock) {
		this.isLock = isLock;
	}
	
	public Integer getIsHtml () {
		return isHtml;
	}
	
	public void setIsHtml (Integer isHtml) {
		this.isHtml = isHtml;
	}
	
	public Integer getIsComment () {
		return isComment;
	}
	
	public void setIsComment (Integer isComment) {
		this.isComment = isComment;
	}
	
	public Integer getIsContribute () {
		return isContribute;
	}
	
	public void setIsContribute (Integer isContribute) {
		this.isContribute = isContribute;
	}
	
	public Integer getIsNote () {
		return isNote;
	}
	
	public void setIsNote (Integer isNote) {
		this.isNote = isNote;
	}
	
	public Integer getIsMore () {
		return isMore;
	}
	
	public void setIsMore (Integer isMore) {
		this.isMore = isMore;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public Long getPublishTime () {
		return publishTime;
	}
	
	public void setPublishTime (Long publishTime) {
		this.publishTime = publishTime;
	}
	
	public Long getUnpublishTime () {
		return unpublishTime;
	}
	
	public void setUnpublishTime (Long unpublishTime) {
		this.unpublishTime = unpublishTime;
	}
	
	public Long getModifyTime () {
		return modifyTime;
	}
	
	public void setModifyTime (Long modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public Integer getWorkflowStep () {
		return workflowStep;
	}
	
	public void setWorkflowStep (Integer workflowStep) {
		this.workflowStep = workflowStep;
	}
	
	public String getWorkflowRoleId () {
		return workflowRoleId;
	}
	
	public void setWorkflowRoleId (String workflowRoleId) {
		this.workflowRoleId = workflowRoleId;
	}
	
	public String getVar () {
		return var;
	}
	
	public void setVar (String var) {
		this.var = var;
	}
	
	@Transient
	public Content getFront () {
		return front;
	}
	
	@Transient
	public void setFront (Content front) {
		this.front = front;
	}
	
	@Transient
	public Content getAfter () {
		return after;
	}
	
	@Transient
	public void setAfter (Content after) {
		this.after = after;
	}
	
	@Transient
	public String getView () {
		// Computed once: the URL is built only while view is null and an id exists, then cached in
		// view. A later id change does not refresh it, and an item with a null id returns null.
		// setView can preset or override the value. Example: if the dynamic base is /app/ and id
		// is 42, the result is /app/cms/show.gen?id=42.
		if (view == null && id != null) {
			setView (ActionContext.getContext ().getDynamieUrl () + "cms/show.gen?id=" + id);
		}
		return view;
	}

	@Transient
	public void setView (String view) {
		this.view = view;
	}
	
	/**
	 * 扩展字段Map(var为JSON)
	 */
	@Transient
	public Map <String, String> getVarMap () {
		// When Grapes.isEmpty reports var as empty, this returns null rather than an empty map, so
		// callers must null-check the result.
		if (Grapes.isEmpty (var)) {
			return null;
		}
		// Any exception while parsing is swallowed and also returns null. A null result can
		// therefore mean either no extra fields or var text that could not be read as a
		// string-to-string map.
		try {
			return (Map) JSON.toObject (var, new TypeReference <Map <String, String>> () {});
		} catch (Exception e) {
			return null;
		}
	}
	
	@Transient
	public void setVarMap (Map <String, String> map) {
		// A null or empty map is swapped for a new empty LinkedHashMap before serialising, so var
		// is set to the serialised empty map and never to null.
		if (Grapes.isEmpty (map)) {
			map = new LinkedHashMap <String, String> ();
		}
		// Overwrites var completely, so keys missing from the given map are dropped. To change one
		// key, read getVarMap, edit the map, and write it back.
		var = JSON.toJson (map);
	}
	
	@Override
	@Transient
	public void onSave () {
		// Null-only defaults: sort takes the inherited SORT constant, and every counter and is*
		// flag becomes 0. Status, the time fields and the workflow fields are not defaulted, so a
		// Content saved without a status keeps a null status; STATUS is there for callers that
		// want the default.
		if (sort == null) {
			setSort (SORT);
		}
		if (pv == null) {
			setPv (0);
		}
		if (agree == null) {
			setAgree (0);
		}
		if (disagree == null) {
			setDisagree (0);
		}
		if (commend == null) {
			setCommend (0);
		}
		if (related == null) {
			setRelated (0);
		}
		if (isLock == null) {
			setIsLock (0);
		}
		if (isHtml == null) {
			setIsHtml (0);
		}
		if (isComment == null) {
			setIsComment (0);
		}
		if (isContribute == null) {
			setIsContribute (0);
		}
		if (isNote == null) {
			setIsNote (0);
		}
		if (isMore == null) {
			setIsMore (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the same defaults, so a counter or flag cleared to null before an update
		// comes back as 0.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every stored field, including the raw var JSON. It leaves out view, front
		// and after, so printing never follows the neighbouring items.
		return getClass ().getSimpleName () + "[id=" + id + ",departmentId=" + departmentId + ",nodeId=" + nodeId + ",modelId=" + modelId + 
				",areaId=" + areaId + ",userId=" + userId + ",title=" + title + ",color=" + color + ",thumb=" + thumb + 
				",link=" + link + ",description=" + description + ",source=" + source + ",editor=" + editor + 
				",tags=" + tags + ",template=" + template + ",url=" + url + ",reference=" + reference + ",status=" + status + 
				",sort=" + sort + ",pv=" + pv + ",agree=" + agree + ",disagree=" + disagree + ",commend=" + commend + 
				",related=" + related + ",isLock=" + isLock + ",isHtml=" + isHtml + ",isComment=" + isComment + 
				",isContribute=" + isContribute + ",isNote=" + isNote + ",isMore=" + isMore + ",time=" + time + 
				",publishTime=" + publishTime + ",unpublishTime=" + unpublishTime + ",modifyTime=" + modifyTime + 
				",workflowStep=" + workflowStep + ",workflowRoleId=" + workflowRoleId + ",var=" + var + "]";
	}
}
