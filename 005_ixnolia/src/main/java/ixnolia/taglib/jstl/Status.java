package ixnolia.taglib.jstl;

/**
 * javabean jstl标签用于描述循环情况
 */
public class Status {

	/** 循环次数当前循环从0开始 **/
	private int index = 0;
	/** 循环次数从1开始 **/
	private int count = 0;
	/** 是否第一次循环 **/
	private boolean first = false;
	/** 是否最后一次循环 **/
	private boolean last = false;

	/**
	 * 当前循环次数从0开始
	 * @return int
	 */
	public int getIndex() {
		// The loop tags always set this field to match their index before each body pass, starting
		// at 0.
		return index;
	}

	/**
	 * 设置当前循环次数从0开始
	 * @param index int
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * 循环第几次从1开始
	 * @return int
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 设置循环第几次
	 * @param count int
	 */
	public void setCount(int count) {
		// The loop tags keep count at index + 1, e.g. the third item has index 2 and count 3.
		this.count = count;
	}

	/**
	 * 是否第一次循环
	 * @return boolean
	 */
	public boolean isFirst() {
		return first;
	}

	/**
	 * 设置是否第一次循环
	 * @param first boolean
	 */
	public void setFirst(boolean first) {
		this.first = first;
	}

	/**
	 * 是否最后一次循环
	 * @return boolean
	 */
	public boolean isLast() {
		return last;
	}

	/**
	 * 设置是否最后一次循环
	 * @param last boolean
	 */
	public void setLast(boolean last) {
		// Set when count equals the list size, so a one-item list is both first and last.
		this.last = last;
	}

}
