/*
 * Holds one tag pulled out of markup: its name, its attributes as a map, and its inner text, set
 * and read through plain accessors.
 */
package grapes.tag;

import java.util.Map;

/**
 * 提取出的一个标签：名称、属性、内容
 */
public class Tag {

	private String name;
	private Map<String, String> attribute;
	private String body;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Map<String, String> getAttribute() {
		return attribute;
	}
	/**
	 * Keeps the given map itself, so later changes to it show through getAttribute.
	 */
	public void setAttribute(Map<String, String> attribute) {
		this.attribute = attribute;
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
}
