/*
 * Turns a parsed XML document into plain Java collections. The constructor hands its input to
 * XMLOperate and keeps that document's root element, and the conversions read through that shared
 * document. getRSS gives one map per RSS item. getMap flattens leaf text and attributes into a
 * single map keyed by dotted paths, and setPath builds those keys. getList builds nested lists of
 * maps that keep the tree shape, with buildNode as the recursive step.
 */
package grapes.pack.xml;

import grapes.Grapes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * XML转换工具类
 * 
 */
public class XMLConvert implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields belong to this instance, so each instance keeps its own document and root.
	 */
	private transient XMLOperate xmlOperate = null;

	/**
	 * Taken once in the constructor; getXmlOperate exposes the XMLOperate, so giving it a new
	 * document later leaves this root pointing at the old tree.
	 */
	private transient Element root = null; // 根节点

	public XMLConvert(Object xml) {
		super();
		xmlOperate = new XMLOperate(xml);
		// When parsing failed the document is null, and getRoot then throws NullPointerException,
		// so construction itself fails.
		root = xmlOperate.getRoot();
	}

	public XMLOperate getXmlOperate() {
		return xmlOperate;
	}

	/**
	 * RSS XML --> Map(标题,Value)
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getRSS() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		String xpath = "/rss/channel/item"; // XML文件格式
		// Each item's child element names become keys holding trimmed text; a name repeated within
		// one item keeps only its last value, and an item with no children still adds an empty
		// map.
		for (Iterator<?> iter = xmlOperate.selectNodes(xpath).iterator(); iter.hasNext();) {
			Element item = (Element) iter.next();
			Map<String, String> map = new HashMap<String, String>();
			List<Element> list2 = item.elements();
			if (list2.size() > 0) {
				for (Element chid : list2) {
					String value = chid.getText();
					if (value != null) {
						map.put(chid.getName(), value.trim());
					}
				}
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * XML --> Map(TagName, Value)
	 * 
	 * @param xpath
	 * @return Map(TagName, Value)
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getMap(String xpath) {
		// 初始化
		Map<String, Object> map = new HashMap<String, Object>();
		// A blank xpath walks the root's direct children with no base path, so setPath measures
		// keys from the root, e.g. /root/a/b becomes "a.b".
		if (Grapes.isEmpty(xpath)) {
			Element element = null;
			for (Iterator<?> iter = root.elementIterator(); iter.hasNext();) {
				element = (Element) iter.next();
				TagRecursion(map, element, null);
			}
			return map;
		}
		// With an xpath, each matched element is its own base, so keys are relative to it; all
		// matches write into one map, so equal keys from different matches overwrite each other.
		for (Iterator<?> iter = xmlOperate.selectNodes(xpath).iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			TagRecursion(map, element, element.getPath());
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public <V> Map<String, V> getMap() {
		return (Map<String, V>) (Map<String, ?>) getMap(null);
	}

	/**
	 * XML --> Map递归过程
	 * 
	 * @param map
	 * @param element
	 * @param xml_path
	 * @return Map(TagName, Value)
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> TagRecursion(Map<String, Object> map, Element element, String xml_path) {
		// Attributes are recorded for every element, but text only for leaves, so text sitting
		// beside child elements is dropped.
		setAttribute(map, element, xml_path);
		List<Element> list = element.elements();
		if (list.size() > 0) {
			for (Iterator<Element> iter = list.iterator(); iter.hasNext();) {
				TagRecursion(map, iter.next(), xml_path);
			}
		} else {
			String text = element.getText();
			if (text != null) {
				// getPath carries no sibling index, so sibling elements with the same name map to
				// the same key and the last one wins.
				map.put(setPath(element.getPath(), xml_path), text.trim());
			}
		}
		return map;
	}

	/**
	 * XML --> Map 节点属性赋值
	 * 
	 * @param map
	 * @param element
	 * @param xml_path
	 * @return Map(TagName, Value)
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> setAttribute(Map<String, Object> map, Element element, String xml_path) {
		String tagName = null;
		List<Attribute> listAttr = element.attributes();// 当前节点的所有属性的list
		for (Iterator<Attribute> iter = listAttr.iterator(); iter.hasNext();) {
			Attribute attr = iter.next();// 属性
			tagName = attr.getPath();
			tagName = setPath(tagName, xml_path);
			map.put(tagName, attr.getValue());
		}
		return map;
	}

	/**
	 * 设置Tag的path
	 * 
	 * @param tagPath
	 * @param xml_path
	 * @return
	 */
	private String setPath(String tagPath, String xml_path) {
		// Example with base "/root": "/root/a/@id" loses "/root/" to give "a/@id", then "a.@id",
		// then "a@id". When the path equals the base (a selected leaf), only the last segment is
		// kept, so "/root/a" gives "a".
		if (Grapes.isEmpty(xml_path)) {
			xml_path = root.getPath();
		}
		if (tagPath.equals(xml_path)) {
			return tagPath.substring(tagPath.lastIndexOf('/') + 1);
		}
		xml_path = tagPath.replaceAll(xml_path + "/", "");
		xml_path = xml_path.replaceAll("/", ".");
		xml_path = xml_path.replaceAll(".@", "@");
		return xml_path;
	}

	/**
	 * XML --> List
	 * 
	 * @param xpath
	 * @return List(Map(TagName, Value))
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getList(String xpath) {
		List<Object> list = new ArrayList<Object>();
		// Each top-level element becomes one entry, itself the one-map list returned by buildNode.
		if (Grapes.isEmpty(xpath)) {
			Element element = null;
			for (Iterator<?> iter = root.elementIterator(); iter.hasNext();) {
				element = (Element) iter.next();
				List<Map<String, Object>> listNode = buildNode(element);
				list.add(listNode);
			}
			return list;
		}
		for (Iterator<?> iter = xmlOperate.selectNodes(xpath).iterator(); iter.hasNext();) {
			Element element = (Element) iter.next();
			List<Map<String, Object>> listNode = buildNode(element);
			list.add(listNode);
		}
		return list;
	}

	public List<Object> getList() {
		return getList(null);
	}

	/**
	 * XML --> List 构建节点
	 * 
	 * @param element
	 * @return List(表名:[key:value])
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> buildNode(Element element) {
		// For <a id="1"><b>x</b></a> this yields [{"@id":"1", "a":[{"b":[{"text":"x"}]}]}]; a
		// leaf's map holds "text", a parent's map holds its own name mapped to one single-key map
		// per child, in document order.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		setAttribute(map, element);
		List<Element> childs = element.elements();
		if (childs.size() > 0) {
			Iterator<Element> iter = childs.iterator();
			Element child = null;
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			while (iter.hasNext()) {
				child = iter.next();
				Map<String, Object> mapPut = new HashMap<String, Object>();
				List<Map<String, Object>> listNode = buildNode(child);
				mapPut.put(child.getName(), listNode);
				data.add(mapPut);
			}

			map.put(element.getName(), data);
		} else {
			String text = element.getText();
			if (text != null) {
				map.put("text", text.trim());
			}
		}
		list.add(map);
		return list;
	}

	/**
	 * XML --> List 节点属性赋值
	 * 
	 * @param map
	 * @param element
	 * @return map
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> setAttribute(Map<String, Object> map, Element element) {
		String tagName = null;
		List<Attribute> listAttr = element.attributes();// 当前节点的所有属性的list
		for (Iterator<Attribute> iter = listAttr.iterator(); iter.hasNext();) {
			Attribute attr = iter.next();// 属性
			// Keyed by the bare attribute name with an "@" prefix, unlike getMap, which keys
			// attributes by their relative path.
			tagName = "@" + attr.getName(); // Attribute path
			map.put(tagName, attr.getValue());
		}
		return map;
	}

}
