/*
 * Tracks the progress and settings of a batch static build and is shared across calls to
 * HtmlBuild.html. HtmlBuild reads timeout, delay and interval from it, reads stat and size for its
 * messages, and writes maxPage on each first page. The timing methods work from a start time
 * stored by setTime together with stat and size to give elapsed time, estimated remaining time and
 * percent done.
 */
package ixnolia.html;

import grapes.Dates;

import java.io.Serializable;
import java.util.List;

/**
 * HTML构建属性集合
 * 
 */
public class HtmlConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String actionUrl,// 动作模版请求地址
	        buildUrl, // GET构建地址
	        user;

	/**
	 * stat is not advanced by HtmlBuild, so whoever drives the batch must update it for the
	 * progress and pause logic to work.
	 */
	private int size = 0,// 要构建的文件数量
	        stat = 0,// 统计已经构建的文件数
	        maxPage = 0,// 每条数据最大页码
	        delay = 100,// 每维持多少次连接
	        interval = 2,// 每次线程停留时间(秒)
	        timeout = 60000; // 每个连接等待时间(毫秒)

	private boolean flag = true;

	private List<String> list;

	private Long time; // 记录批量构建开始时间

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getBuildUrl() {
		return buildUrl;
	}

	public void setBuildUrl(String buildUrl) {
		this.buildUrl = buildUrl;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isIsflag() {
		return flag;
	}

	public void setIsflag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * 获取构建已用时间（毫秒）
	 * 
	 * @return 已用时间
	 */
	public long getUsedTime() {
		// setTime must be called before this method; the result is the time since that start
		// moment.
		return Dates.getTimeMillis() - time;
	}

	/**
	 * 获取构建剩余时间（毫秒）
	 * 
	 * @return 剩余时间
	 */
	public long getRemainTime() {
		long time = 0;
		if (stat > 0) {
			long used = this.getUsedTime();
			// Average time per built file times the total, minus the time already used: 30000 ms
			// for 10 of 40 files gives 30000 / 10 * 40 - 30000 = 90000 ms. Before any file is
			// counted the result is 0.
			time = (long) ((double) used / (double) stat * (double) size) - used;
		}
		return time;
	}

	/**
	 * 获取构建加载百分比
	 * 
	 * @return 百分比
	 */
	public int getLoading() {
		int count = 0;
		// A single-file batch reports 100 even before its file is counted.
		if (size == 1) {
			count = 100;
		}
		// The percentage is truncated toward zero: 3 of 8 files gives 37.
		if (stat > 0) {
			count = (int) ((double) stat / (double) size * 100D);
		}
		return count;
	}
}
