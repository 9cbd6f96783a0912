/*
 * A recommendation entry that places one content item in a recommendation slot, with its own
 * title, thumbnail, link, time and sort order. The view address is not stored. getView builds it
 * on first use from the current request's dynamic URL and the content id, then keeps it in the
 * view field. Each save and update gives sort the shared default from Content.SORT when it is
 * unset.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

import ixnolia.action.ActionContext;

/**
 * 推荐内容
 */
public class CommendData extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 推荐位ID
	protected String commendId;
	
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
	
	public String getCommendId () {
		return commendId;
	}
	
	public void setCommendId (String commendId) {
		this.commendId = commendId;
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
		// The address is built only once and only after the entry has an id. Before then, or once
		// setView has stored a value, the field is returned unchanged.
		if (view == null && id != null) {
			// For a contentId of "42" this gives the dynamic URL followed by "cms/show.gen?id=42".
			// It needs an active ActionContext for the current request.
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
			// A sort value that is already set, including zero, is kept.
			setSort (Content.SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates reuse the save defaults, so a cleared sort is restored to Content.SORT.
		onSave ();
	}

	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",commendId=" + commendId + 
				",contentId=" + contentId + ",title=" + title + ",thumb=" + thumb + 
				",url=" + url + ",time=" + time + ",sort=" + sort + "]";
	}
}
