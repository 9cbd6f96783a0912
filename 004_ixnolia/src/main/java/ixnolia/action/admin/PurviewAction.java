/*
 * Admin handling of the permission tree. JSON endpoints list one level of nodes and create, edit,
 * re-parent or delete them, while importXML and exportXML move a whole subtree to and from an XML
 * file. Export writes a props element for the chosen node and, through exportChildren, nested prop
 * elements beneath it. Import reads props elements with readProps and rebuilds them with
 * importChildren, saving each node before its children so they can take its id. The purview field
 * holds the node each request works on.
 */
package ixnolia.action.admin;

import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.config.IxnoLiaConfig;
import ixnolia.entity.Purview;
import ixnolia.util.Common;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 权限 Action
 * @see ixnolia.action.Action
 * @see ixnolia.entity.Purview
 * @see ixnolia.service.PurviewService
 */
public class PurviewAction extends BaseAdmin {

	private Purview purview;

	public PurviewAction() {}

	public String input() {
		return "input";
	}

	/**
	 * Returns one level of the tree: the children of the node named by id when that node exists,
	 * otherwise the root nodes filtered by the type parameter. Each node is flattened to a map
	 * whose pid key carries the parent id.
	 */
	public String listJSON() {
		Map map = null;
		List list = new ArrayList();
		List<Purview> l = null;
		if(Grapes.isNotEmpty(id)) purview = (Purview) purviewService.get(id);
		if(purview != null) {
			l = purviewService.getChildrenList(purview, null, false);
		} else {
			l = purviewService.getRootList(getParameter("type"));
		}
		if(l != null) {
			for(Iterator i = l.iterator(); i.hasNext();) {
				final Purview v = (Purview) i.next();
				map = new HashMap();
				map.put("id", v.getId());
				map.put("pid", v.getParentId());
				map.put("isParent", Grapes.getBoolean(v.getIsParent()));
				map.put("name", v.getName());
				map.put("path", v.getPath());
				map.put("isHide", v.getIsHide());
				map.put("sort", v.getSort());
				map.put("appId", v.getAppId());
				map.put("url", v.getUrl());
				map.put("type", v.getType());
				list.add(map);
			}
		}
		return json(list);
	}

	public String delete() {
		purviewService.delete(id);
		return "success";
	}

	/**
	 * Re-parents node id under pid. An empty id or pid, or a pid of "0", is rejected before any
	 * lookup, so this path never sets a parent id of "0".
	 */
	public String dropJSON() {
		if(Grapes.isEmpty(getParameter("id"))
			|| Grapes.isEmpty(getParameter("pid"))
			|| "0".equals(getParameter("pid")))
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		purview = (Purview) purviewService.get(id);
		if(purview == null)
			return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
		purview.setParentId(getParameter("pid"));
		purviewService.update(purview);
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * Creates a node when id is empty and otherwise updates the existing node with the same
	 * fields. name is required in both cases.
	 */
	public String updateJSON() {
		boolean status = false;
		String message = null;
		Map map = null;
		if(Grapes.isEmpty(getParameter("name"))) {
			message = getMessageValue("global.name_not_empty");
		} else {
			// A non-integer isHide falls back to 0 and a non-integer sort to Entity.SORT, so a
			// blank sort field gives the default order value.
			int isHide = Grapes.isInteger(getParameter("isHide"), 0);
			int sort = Grapes.isInteger(getParameter("sort"), Entity.SORT);
			if(Grapes.isEmpty(getParameter("id"))) {
				purview = new Purview();
				purview.setParentId(getParameter("parentId"));
				purview.setName(getParameter("name"));
				purview.setIsHide(isHide);
				purview.setSort(sort);
				purview.setAppId(getParameter("appId"));
				purview.setUrl(getParameter("url"));
				purview.setType(getParameter("type"));
				purview = (Purview) purviewService.save(purview);
				message = getMessageValue("global.success");
				status = true;
			} else {
				purview = (Purview) purviewService.get(id);
				if(purview != null) {
					purview.setParentId(getParameter("parentId"));
					purview.setName(getParameter("name"));
					purview.setIsHide(isHide);
					purview.setSort(sort);
					purview.setAppId(getParameter("appId"));
					purview.setUrl(getParameter("url"));
					purview.setType(getParameter("type"));
					purviewService.update(purview);
					message = getMessageValue("global.success");
					status = true;
				} else {
					message = getMessageValue("global.data_not_exist");
				}
			}
			// The node map is returned only on success, so a failed update answers with a null map
			// beside the message.
			if(purview != null && status) {
				map = new HashMap();
				map.put("id", purview.getId());
				map.put("pid", purview.getParentId());
				map.put("isParent", Grapes.getBoolean(purview.getIsParent()));
				map.put("name", purview.getName());
				map.put("path", purview.getPath());
				map.put("isHide", purview.getIsHide());
				map.put("sort", purview.getSort());
				map.put("appId", purview.getAppId());
				map.put("url", purview.getUrl());
				map.put("type", purview.getType());
			}
		}
		return json(status, message, map);
	}

	/**
	 * Each uploaded file's /ixnolia/props elements become new nodes, with nested prop elements
	 * saved beneath them. "message" reflects the last file handled, while status stays true once
	 * any file imports. The reported time covers only the file loop.
	 */
	public String importXML() {
		Long time1 = Long.valueOf(0);
		Long time2 = Long.valueOf(0);
		Long unit = 0L;
		List<Map> l = null;
		boolean status = false;
		String message = null;
		Map map = new HashMap();
		// treeId is required, and it is echoed back in the result map.
		if(Grapes.isEmpty(getParameter("treeId"))) {
			message = getMessageValue("global.parameter_error");
		} else {
			l = (List) getUploadFiles();
			if(l != null) {
				time1 = Dates.getTimeMillis();
				for(Iterator i = l.iterator(); i.hasNext();) {
					final Map m = (Map) i.next();
					// A missing file entry sets the upload error message but still lets later
					// files import.
					if(m == null || Grapes.isEmpty(m.get("file"))) {
						message = getMessageValue("global.upload_error");
						continue;
					}
					File file = (File) m.get("file");
					List<Element> childrenList = readProps(file);
					if(childrenList == null) {
						message = getMessageValue("global.content_not_comply");
						continue;
					}
					for(Element element : childrenList) {
						// Top-level nodes get no parent id. sort defaults to 0, and appId and type
						// are set only when present.
						purview = new Purview();
						purview.setName(element.attributeValue("name"));
						purview.setSort(Grapes.isInteger(element.attributeValue("sort"), 0));
						if(Grapes.isNotEmpty(element.attributeValue("appId")))
							purview.setAppId(element.attributeValue("appId"));
						if(Grapes.isNotEmpty(element.attributeValue("type")))
							purview.setType(element.attributeValue("type"));
						purview = (Purview) purviewService.save(purview);
						// Saving first gives the node its id, which importChildren hands down as
						// the parent id.
						importChildren(element, purview);
					}
					message = getMessageValue("global.success");
					status = true;
				}
				time2 = Dates.getTimeMillis();
				unit = time2 - time1;
			} else {
				message = getMessageValue("global.upload_error");
			}
		}
		// A fresh form hash is included only when something was imported.
		if(status) map.put("formHash", Common.getFormHash(true));
		map.put("status", status);
		map.put("message", message);
		map.put("treeId", getParameter("treeId"));
		// unit stays 0 when there was no treeId or no upload list.
		map.put("time", Dates.getUnitTime(unit, false));
		// The result is wrapped in a script that calls importComplete on the parent window, rather
		// than sent as plain JSON.
		return toImportScript(map);
	}

	public String exportXML() {
		boolean status = false;
		String message = null;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<ixnolia version=\"" + IxnoLiaConfig.VERSION + "\">");
		// Callers without the admin purview receive the message inside the root element instead of
		// data.
		if(!isAdminPurview()) {
			message = getMessageValue("global.no_purview");
		} else {
			if(Grapes.isEmpty(getParameter("id"))) {
				message = getMessageValue("global.parameter_error");
			} else {
				Purview purview = (Purview) purviewService.get(id);
				if(purview != null) {
					String value = purview.getAppId();
					String value2 = purview.getType();
					// Empty appId and type are written as empty attributes, and importXML skips
					// empty values again when reading them back.
					if(Grapes.isEmpty(value)) value = "";
					if(Grapes.isEmpty(value2)) value2 = "";
					buffer.append("<props name=\"" + escapeXml(purview.getName()) + "\" sort=\"" + purview.getSort() + "\" appId=\"" + escapeXml(value) + "\" type=\"" + escapeXml(value2) + "\">");
					exportChildren(buffer, purview);
					buffer.append("</props>");
					message = getMessageValue("global.success");
					status = true;
				} else {
					message = getMessageValue("global.data_not_exist");
				}
			}
		}
		// On any failure the buffer is rebuilt, which drops any partly written content, so the
		// file holds only the version root and the message text.
		if(!status) {
			buffer = new StringBuffer();
			buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			buffer.append("<ixnolia version=\"" + IxnoLiaConfig.VERSION + "\">");
			buffer.append(message);
		}
		buffer.append("</ixnolia>");
		// The file name is built from id; for example, id 42 gives purview_42.xml.
		return file(buffer.toString(), "purview_" + id + ".xml");
	}

	/**
	 * Parses the upload with external entities and external DTD loading turned off, then selects
	 * the props elements directly under the ixnolia root. Any exception, including one from a
	 * malformed file, returns null, which importXML reports as content not complying.
	 */
	@SuppressWarnings("unchecked")
	private List<Element> readProps(File file) {
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(file);
			return (List<Element>) (List) document.selectNodes("/ixnolia/props");
		} catch(Exception e) {
			return null;
		}
	}

	/**
	 * Saves each child element under the given parent, recursively. Every child takes the parent's
	 * appId and id, and the saved child becomes the parent of its own nested elements, so deeper
	 * levels are written top-down with ids already assigned.
	 */
	private void importChildren(Element element, Purview purview) {
		List<Element> childrenList = element.elements();
		if(childrenList == null) return;
		for(Element e : childrenList) {
			Purview v = new Purview();
			if(purview != null) { // 设定父级别ID
				v.setAppId(purview.getAppId());
				v.setParentId(purview.getId());
			}
			v.setName(e.attributeValue("name"));
			v.setIsHide(Grapes.isInteger(e.attributeValue("isHide"), 0));
			v.setSort(Grapes.isInteger(e.attributeValue("sort"), 0));
			if(Grapes.isNotEmpty(e.attributeValue("url"))) v.setUrl(e.attributeValue("url"));
			importChildren(e, (Purview) purviewService.save(v));
		}
	}

	/**
	 * Writes one prop element per child of purview, depth first. Leaves (isParent 0) carry their
	 * url in an empty element, while parent nodes omit url and wrap their own children through
	 * recursion.
	 */
	private void exportChildren(StringBuffer buffer, Purview purview) {
		List<Purview> l = purviewService.getChildrenList(purview, null, false);
		if(l == null) return;
		for(Purview v : l)
			if(v.getIsParent().intValue() == 0) {
				String value = v.getUrl();
				if(Grapes.isEmpty(value)) value = "";
				buffer.append("<prop name=\"" + escapeXml(v.getName()) + "\" sort=\"" + v.getSort() + "\" isHide=\"" + v.getIsHide() + "\" url=\"" + escapeXml(value) + "\"></prop>");
			} else {
				buffer.append("<prop name=\"" + escapeXml(v.getName()) + "\" sort=\"" + v.getSort() + "\" isHide=\"" + v.getIsHide() + "\">");
				exportChildren(buffer, v);
				buffer.append("</prop>");
			}
	}

	/**
	 * The ampersand is replaced first so entities produced by the later replacements are not
	 * escaped again. For example, a<b becomes a&lt;b, not a&amp;lt;b.
	 */
	private String escapeXml(String s) {
		if(s == null) return s;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Converts the result to JSON. If conversion yields nothing, a minimal object with status
	 * false and the generic error message is used instead.
	 */
	private String toImportScript(Object json) {
		String value = JSON.toJson(json);
		if(Grapes.isEmpty(value)) { // JSON 转换失败
			value = getMessageValue("global.error");
			value = "{'status':false,'message':'" + value + "'}";
		}
		return html("<script type=\"text/javascript\">window.parent.importComplete(" + value + ");</script>");
	}

}
