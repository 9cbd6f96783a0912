/*
 * Holds one advertisement: the ad area it belongs to, what it shows (file, code, link), a
 * start/end time window, and counters for impressions and clicks. The accessors are plain. onSave
 * and onUpdate share one rule: any null status, pv, clicks or sort gets a default, so none of
 * those four is null once either hook has run.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 广告
 */
public class Ad extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 广告位ID
	protected String adareaId;
	// 名称
	protected String name;
	// 类型
	protected String genre;
	// 文件
	protected String file;
	// 代码
	protected String code;
	// 链接
	protected String url;
	// 状态 0:显示
	protected Integer status;
	// 开始时间
	protected Long startTime;
	// 结束时间
	protected Long endTime;
	// 展示数
	protected Integer pv;
	// 点击数
	protected Integer clicks;
	// 排序
	protected Integer sort;
	
	public String getAdareaId () {
		return adareaId;
	}
	
	public void setAdareaId (String adareaId) {
		this.adareaId = adareaId;
	}
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getGenre () {
		return genre;
	}
	
	public void setGenre (String genre) {
		this.genre = genre;
	}
	
	public String getFile () {
		return file;
	}
	
	public void setFile (String file) {
		this.file = file;
	}
	
	public String getCode () {
		return code;
	}
	
	public void setCode (String code) {
		this.code = code;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public Long getStartTime () {
		return startTime;
	}
	
	public void setStartTime (Long startTime) {
		this.startTime = startTime;
	}
	
	public Long getEndTime () {
		return endTime;
	}
	
	public void setEndTime (Long endTime) {
		this.endTime = endTime;
	}
	
	public Integer getPv () {
		return pv;
	}
	
	public void setPv (Integer pv) {
		this.pv = pv;
	}
	
	public Integer getClicks () {
		return clicks;
	}
	
	public void setClicks (Integer clicks) {
		this.clicks = clicks;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Defaults apply only to null fields, so a value the caller set, including an explicit 0,
		// is kept. Status 0 is the shown state per the field note, and sort falls back to the
		// inherited SORT constant.
		if (status == null) {
			setStatus (0);
		}
		if (pv == null) {
			setPv (0);
		}
		if (clicks == null) {
			setClicks (0);
		}
		if (sort == null) {
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// An update reruns the save defaults, so a field nulled out before an update is refilled
		// instead of staying null. Changing onSave changes both hooks.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints the inherited id and then every field in declaration order for logging; null
		// fields print as the text null.
		return getClass ().getSimpleName () + "[id=" + id + ",adareaId=" + adareaId + ",name=" + name + ",genre=" + genre + ",file=" + file + 
				",code=" + code + ",url=" + url + ",status=" + status + ",startTime=" + startTime + ",endTime=" + endTime + 
				",pv=" + pv + ",clicks=" + clicks + ",sort=" + sort + "]";
	}
}
