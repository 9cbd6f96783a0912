/*
 * Holds one cached value with the millisecond time it was stored and a read counter. It is
 * Serializable so HD and MHD caches can write it to files, and Cache checks its time and count to
 * expire it.
 */
package grapes.cache;

import grapes.Dates;

import java.io.Serializable;

public class CacheData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private Object data;//存放的数据
	private long time;	//存放的时间,用于判断是否过期
	private int count;	// 存放访问次数
	
	public CacheData() {
		
	}
	
	public CacheData(Object data) {
		this.data = data;
		this.time = Dates.getTimeMillis();
		// A new entry counts as read once, so the count starts at 1, not 0.
		this.count = 1;
	}
	
	public CacheData(Object data, long time, int count) {
		this.data = data;
		this.time = time;
		this.count = count;
	}
	
	public void addCount(){
		count++;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public String toString(){
		StringBuilder all = new StringBuilder();
		all.append(this.getClass().getSimpleName()).append("[data=");
		all.append(String.valueOf(data)).append(",count=");
		all.append(count).append(",time=").append(time).append("]");
		return all.toString();
	}
}
