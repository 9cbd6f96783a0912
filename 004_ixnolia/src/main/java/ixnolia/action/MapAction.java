package ixnolia.action;

/**
 * 地图 UserCenter
 */
public class MapAction extends UserCenter {

	/**
	 * 地图拾取坐标
	 * 
	 * @return 字符串:字符串
	 */
	public String coord() {
		// Only returns the result name; no attributes are set for the view.
		return "coord";
	}

	/**
	 * 地图查看
	 * 
	 * @return 字符串:字符串
	 */
	public String monitor() {
		return "monitor";
	}

}
