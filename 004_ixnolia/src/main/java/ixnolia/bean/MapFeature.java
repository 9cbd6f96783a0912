/*
 * Serializable bean carrying one map feature for display: its geometry as WKT text with a
 * projection, a marker icon, a title, info text and picture, a width, a style class name, colour
 * settings and two boolean flags. It holds no logic beyond the getters and setters. Width defaults
 * to "80px" and both flags default to false, so a feature built with the empty constructor already
 * has those values. toString reports only the id, title and pic.
 */
package ixnolia.bean;

import java.io.Serializable;

/**
 * 地图的基础模型
 * 
 */
public class MapFeature implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String icon; // 标记图标
	private String wkt; // WKT 几何数据
	private String projection; // 投影
	private String title; // 标题
	private String info; // 内容
	private String pic; // 图片
	/**
	 * The width is kept as a CSS-style string with its unit rather than as a number.
	 */
	private String width = "80px"; // 宽度
	private String clazz; // 样式类名
	private String fillcolor; // 填充颜色
	/**
	 * fillcolors is a separate field from fillcolor, and each is read and written on its own.
	 */
	private String fillcolors;
	private String strokecolor;
	private boolean istitle = false;
	private boolean isclose = false;

	public MapFeature() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWkt() {
		return wkt;
	}

	public void setWkt(String wkt) {
		this.wkt = wkt;
	}

	public String getProjection() {
		return projection;
	}

	public void setProjection(String projection) {
		this.projection = projection;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public String getFillcolor() {
		return fillcolor;
	}

	public void setFillcolor(String fillcolor) {
		this.fillcolor = fillcolor;
	}

	public String getFillcolors() {
		return fillcolors;
	}

	public void setFillcolors(String fillcolors) {
		this.fillcolors = fillcolors;
	}

	public String getStrokecolor() {
		return strokecolor;
	}

	public void setStrokecolor(String strokecolor) {
		this.strokecolor = strokecolor;
	}

	public boolean isIstitle() {
		return istitle;
	}

	public void setIstitle(boolean istitle) {
		this.istitle = istitle;
	}

	public boolean isIsclose() {
		return isclose;
	}

	public void setIsclose(boolean isclose) {
		this.isclose = isclose;
	}

	/**
	 * Only id, title and pic are printed; the geometry and style fields are left out.
	 */
	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append("[")
				.append("id=").append(id).append(",").append("title=")
				.append(title).append(",").append("pic=").append(pic)
				.append("]").toString();
	}

}
