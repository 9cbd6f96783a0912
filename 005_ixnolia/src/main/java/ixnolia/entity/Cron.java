/*
 * A persistent scheduled-task row. It records which JobImpl class runs in which group and how the
 * task is triggered: mode time, loop with an interval in minutes, or otherwise a cron expression,
 * plus minute, hour, day and weekday fields. It also records how many runs are allowed and have
 * happened, a JSON parameter text, the run window, the last and next run times, and the status and
 * scanned flags. getParamMap parses the parameter text into a map and carries grapes' Transient
 * annotation, unlike the plain fields.
 */
package ixnolia.entity;

import fire.entity.Entity;
import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;
import java.util.Map;

/**
 * 计划任务
 */
public class Cron extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;

	// 名称
	protected String name;
	// 任务实现类(JobImpl 子类)
	protected String impl;
	// 分组
	protected String group;
	// 模式[time-定时, loop-循环, 其它-cron表达式]
	protected String mode;
	// cron表达式
	protected String expression;
	// 分
	protected String minute;
	// 时
	protected String hour;
	// 日
	protected String day;
	// 星期
	protected String weekday;
	// 循环间隔(分钟)
	protected Integer interval;
	// 执行总次数
	protected Integer count;
	// 已执行次数
	protected Long stat;
	// 任务参数(JSON)
	protected String param;
	// 执行时间
	protected Long time;
	// 开始时间
	protected Long startTime;
	// 结束时间
	protected Long endTime;
	// 上次执行时间
	protected Long lastRun;
	// 下次执行时间
	protected Long nextRun;
	// 状态[0-等待, 1-运行中, 2-完成, 3-取消]
	protected Integer status;
	// 是否已调度[0-否, 1-是]
	protected Integer scanned;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImpl() {
		return impl;
	}

	public void setImpl(String impl) {
		this.impl = impl;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	/**
	 * count is the number of runs allowed and stat the number done. In QuartzBuildTest a time row
	 * with count 1 ends at status 2 with stat 1. A loop row with count 2 is back to status 0 with
	 * stat 1 after one run.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Long getStat() {
		return stat;
	}

	public void setStat(Long stat) {
		this.stat = stat;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getLastRun() {
		return lastRun;
	}

	public void setLastRun(Long lastRun) {
		this.lastRun = lastRun;
	}

	public Long getNextRun() {
		return nextRun;
	}

	public void setNextRun(Long nextRun) {
		this.nextRun = nextRun;
	}

	/**
	 * Per the field comment the codes are 0 waiting, 1 running, 2 done and 3 cancelled.
	 * QuartzBuildTest sees 3 after unJob.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * In QuartzBuildTest scanned is 1 after a time row has been run by a scan, and 0 again after
	 * unJob or shutdown.
	 */
	public Integer getScanned() {
		return scanned;
	}

	public void setScanned(Integer scanned) {
		this.scanned = scanned;
	}

	/**
	 * 任务参数(param 为 JSON 对象文本)，解析失败或为空时返回 null
	 */
	@Transient
	@SuppressWarnings("unchecked")
	public Map<String, Object> getParamMap() {
		// A null or empty param returns null before any parsing is attempted.
		if (Grapes.isEmpty(param)) {
			return null;
		}
		// The cast to a String-keyed map is unchecked. For example, {"fail":1} yields a map with
		// the key fail.
		return (Map<String, Object>) JSON.toObject(param, Map.class);
	}

}
