/*
 * Links one content item to one tag by their IDs. It sets no defaults, so both IDs stay exactly as
 * the caller gives them.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 内容Tag
 */
public class ContentTag extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 内容ID
	protected String contentId;
	// TagID
	protected String tagId;
	
	public String getContentId () {
		return contentId;
	}
	
	public void setContentId (String contentId) {
		this.contentId = contentId;
	}
	
	public String getTagId () {
		return tagId;
	}
	
	public void setTagId (String tagId) {
		this.tagId = tagId;
	}
	
	@Override
	public String toString () {
		// Prints id, contentId and tagId.
		return getClass ().getSimpleName () + "[id=" + id + ",contentId=" + contentId + ",tagId=" + tagId + "]";
	}
}
