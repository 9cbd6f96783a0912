/*
 * Holds the settings for building one static page: its title, public URL, save path, template path
 * and page number.
 */
package ixnolia.html;

import java.io.Serializable;

/**
 * HTML构建属性
 */
public class HtmlAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 1; HtmlBuild reads the page count from the fetched page only on page 1, and adds a
	 * "_page" suffix to the file name only above 1.
	 */
	private int page = 1; // 页码

	private String title, // 标题
	        url, // 生成的URL
	        path, // 生成路径
	        template; // 模版路径

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}
}
