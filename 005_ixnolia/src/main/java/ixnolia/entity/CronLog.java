/*
 * A persistent log row for one run of a scheduled task. It copies the task's id, name and
 * implementation class into the row, next to the run's status, start and end times and exception
 * text.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 计划任务日志
 */
public class CronLog extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;

	// 任务ID
	protected String cronId;
	// 任务名称
	protected String cronName;
	// 任务实现类
	protected String cronImpl;
	// 状态[1-运行中, 0-成功, 2-失败]
	protected Integer status;
	// 开始时间
	protected Long startTime;
	// 结束时间
	protected Long endTime;
	// 异常信息
	protected String info;

	public String getCronId() {
		return cronId;
	}

	public void setCronId(String cronId) {
		this.cronId = cronId;
	}

	public String getCronName() {
		return cronName;
	}

	public void setCronName(String cronName) {
		this.cronName = cronName;
	}

	public String getCronImpl() {
		return cronImpl;
	}

	public void setCronImpl(String cronImpl) {
		this.cronImpl = cronImpl;
	}

	/**
	 * The codes do not follow the order of progress: 1 is running, 0 success and 2 failure.
	 * QuartzBuildTest expects "0,0" for two good runs and "2" for the failing task.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
