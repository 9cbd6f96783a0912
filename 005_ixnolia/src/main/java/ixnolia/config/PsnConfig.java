/*
 * Keeps the publish points from an XML resource as Psn beans keyed by id, under one cache key.
 * getMaps parses each sn element. The two setConfig methods write the file back, either from raw
 * XML or from a map turned into escaped XML, and after a successful write they clear or replace
 * the cached map.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Psn;

import org.dom4j.Element;

public class PsnConfig extends Config {

	private static String PSN_FILE = "ixnolia-psn.xml";

	public static PsnConfig getInstance() {
		return PsnConfigHolder.instance;
	}

	private static class PsnConfigHolder {

		private static PsnConfig instance = new PsnConfig();
	}

	private String cacheKey = Cache.getKey("ixnolia", "psn", new Object[] {});

	private PsnConfig() {
		super();
	}

	// 读取配置
	public Map<String, Psn> getMaps() {
		@SuppressWarnings("unchecked")
		Map<String, Psn> maps = (Map<String, Psn>) cache.getData(cacheKey);
		if (maps != null) {
			return maps;
		}
		maps = new HashMap<String, Psn>();

		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, PSN_FILE));
			@SuppressWarnings("unchecked")
			List<Element> elements = xml.getXmlOperate().selectNodes("/ixnolia/publish/sn");
			Psn psn;

			// Entries without an id are dropped, and a repeated id keeps the last entry. url and
			// path come from child elements, so a missing child leaves that field null.
			for (Element e : elements) {
				psn = new Psn();
				psn.setId(e.attributeValue("id"));
				psn.setName(e.attributeValue("name"));
				psn.setUrl(e.elementText("url"));
				psn.setPath(e.elementText("path"));
				if (Grapes.isNotEmpty(psn.getId())) {
					maps.put(psn.getId(), psn);
				}
			}
			cache.addData(cacheKey, maps);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return maps;
	}

	/**
	 * Synchronized, so file writes from either overload run one at a time. The cache entry is
	 * removed only when the write succeeds.
	 */
	public synchronized boolean setConfig(String xml) {
		String filename = Grapes.getResourcePath(this) + PSN_FILE;
		System.out.print("===============================filepath:" + filename);
		return super.update(PSN_FILE, cacheKey, xml);
	}

	/**
	 * Rewrites the whole file from the map, with values XML-escaped. On success, the given
	 * map object itself becomes the cached value, so later changes to it are seen by readers.
	 */
	public boolean setConfig(Map<String, Psn> maps) {

		StringBuffer sbuf = new StringBuffer("<?xml version=\"1.0\" encoding=\"" + IxnoLiaConfig.CHARSET + "\"?>\r\n");
		sbuf.append("<ixnolia version=\"" + IxnoLiaConfig.VERSION + "\">\r\n");
		sbuf.append("	<!-- 发布点设置 -->\r\n");
		sbuf.append("	<publish>\r\n");
		Psn psn;
		int index = 0;

		// Map keys are not written; getMaps re-keys by each Psn's id, so a key that differs from
		// the id does not survive a reload.
		for (Object key : maps.keySet()) {
			psn = (Psn) maps.get(key);
			sbuf.append("		<sn id=\"" + escapeXml(psn.getId()) + "\" name=\"" + escapeXml(psn.getName()) + "\">\r\n");
			// The two explanatory comments are written only inside the first sn element.
			if (index == 0) {
				sbuf.append("			<!-- 客户端调用地址(域名) -->\r\n");
			}
			sbuf.append("			<url>" + escapeXml(psn.getUrl()) + "</url>\r\n");
			if (index == 0) {
				sbuf.append("			<!-- 服务端保存目录(为空则为项目根目录下) -->\r\n");
			}
			sbuf.append("			<path>" + escapeXml(psn.getPath()) + "</path>\r\n");
			sbuf.append("		</sn>\r\n");
			index++;
		}
		sbuf.append("	</publish>\r\n");
		sbuf.append("</ixnolia>");
		boolean status = setConfig(sbuf.toString());
		if (status) {
			cache.addData(cacheKey, maps);
		}
		return status;
	}

	/**
	 * Replaces & first, so the entities added after it are not escaped twice: "a<b & c" becomes
	 * "a&lt;b &amp; c". Null input returns null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
