/*
 * A link from one content item to a related item, with its own title, thumbnail, URL, time and
 * sort order for display. The view address is built lazily from the current request's dynamic URL
 * and contentId, then kept in view. Each save and update gives sort the Entity SORT default when
 * it is unset.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import ixnolia.action.ActionContext;

/**
 * 相关内容
 */
public class Related extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 相关内容ID
	protected String relatedContentId;
	// 内容ID
	protected String contentId;
	
	// 标题
	protected String title;
	// 缩略图
	protected String thumb;
	// 连接URL
	protected String url;
	
	// 时间
	protected Long time;
	// 排序
	protected Integer sort;
	
	// 查看地址
	protected String view;
	
	public String getRelatedContentId () {
		return relatedContentId;
	}
	
	public void setRelatedContentId (String relatedContentId) {
		this.relatedContentId = relatedContentId;
	}
	
	public String getContentId () {
		return contentId;
	}
	
	public void setContentId (String contentId) {
		this.contentId = contentId;
	}
	
	public String getTitle () {
		return title;
	}
	
	public void setTitle (String title) {
		this.title = title;
	}
	
	public String getThumb () {
		return thumb;
	}
	
	public void setThumb (String thumb) {
		this.thumb = thumb;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	@Transient
	public String getView () {
		// The address is built only after the record has an id and while view is still null. After
		// that the stored value is returned.
		if (view == null && id != null) {
			// The address uses contentId, not relatedContentId, so for contentId "7" it ends with
			// "cms/show.gen?id=7". It needs a live ActionContext.
			setView (ActionContext.getContext ().getDynamieUrl () + "cms/show.gen?id=" + contentId);
		}
		return view;
	}
	
	@Transient
	public void setView (String view) {
		this.view = view;
	}
	
	@Override
	@Transient
	public void onSave () {
		if (sort == null) {
			// A sort value that is already set is kept, and a null sort gets the shared SORT
			// default from Entity.
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates repeat the save default, so a sort cleared before updating is restored.
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",relatedContentId=" + relatedContentId + 
				",contentId=" + contentId + ",title=" + title + ",thumb=" + thumb + 
				",url=" + url + ",time=" + time + ",sort=" + sort + "]";
	}
}
