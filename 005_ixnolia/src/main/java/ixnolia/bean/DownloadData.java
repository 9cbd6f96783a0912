/*
 * A serializable holder for the progress of one remote download: the source url, the target file
 * name, the start and last-update times, the total and read byte counts, a status flag and a
 * message.
 */
package ixnolia.bean;

import java.io.Serializable;

/**
 * 远程下载进度
 */
public class DownloadData implements Serializable {

	private static final long serialVersionUID = 1L;

	// 下载状态
	private boolean status;
	// 资源地址
	private String url;
	// 保存文件名
	private String fileName;
	// 开始时间
	private Long startTime;
	// 最后更新时间
	private Long endTime;
	// 文件大小(-1 为未知)
	private int length;
	// 已读取字节
	private int read;
	// 消息
	private String messages;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	/**
	 * endTime is the last update and not necessarily the end, so endTime minus startTime is the
	 * time elapsed so far.
	 */
	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	/**
	 * -1 means the size is unknown, so read divided by length gives progress only when this is
	 * positive. For example, 512 of 2048 is 25%. As an int it holds at most Integer.MAX_VALUE
	 * bytes.
	 */
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

}
