/*
 * Builds Upload beans from XML resources, either ixnolia-upload.xml or an application's own upload
 * file. getUpload selects the upload element with the given name, reads its fields and compress
 * settings, then fills its thumb, water and copy maps through the helpers below. Each helper
 * parses the same resource again and selects children of that upload element. Copy entries can sit
 * directly under the upload, under a thumb or under a water element. Failures are logged by
 * message only and leave whatever was read so far.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.image.WaterData;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadCopy;
import ixnolia.config.bean.UploadThumb;
import ixnolia.config.bean.UploadWater;
import ixnolia.util.Common;

import org.dom4j.Element;

/**
 * 上传配置
 */
public class UploadConfig extends Config {
	private static String appUploadFileName = "app-upload.xml";
	private static String ixnoliaUploadFileName = "ixnolia-upload.xml";

	private static class UploadConfigHolder {
		private static UploadConfig instance = new UploadConfig();
	}
	
	public static UploadConfig getInstance() {
		return UploadConfigHolder.instance;
	}
	
	private UploadConfig() { }
	
	/**
	 * With no appName, reads ixnolia-upload.xml. Otherwise it reads appName directly prefixed to
	 * "app-upload.xml", for example "shop" gives "shopapp-upload.xml".
	 */
	public Upload getUpload(String appName, String uploadName) {
		String cacheType = "ixnolia";
		String fileName = ixnoliaUploadFileName;
		if (Grapes.isNotEmpty(appName)) {
			cacheType = "app";
			fileName = appName + appUploadFileName;
		}
		// The key includes the file name, so the same uploadName in different files is looked up
		// separately.
		String key = Cache.getKey(cacheType, "upload", new Object[] { fileName, uploadName });
		Upload upload = (Upload) cache.getData(key);
		if (upload != null) {
			return upload;
		}
		upload = new Upload();
		try {
			XMLConvert xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));
			// If several upload elements share the name, each pass overwrites the fields and the
			// last wins; with none, an Upload untouched by this loop is returned.
			List<Element> nodes = (List<Element>) (List) xmlConvert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']");
			for (Element node : nodes) {
				upload.setName(node.attributeValue("name"));
				upload.setTitle(node.attributeValue("title"));
				// Common.getIdPsn runs only on non-empty psn text; otherwise psn stays as the new
				// Upload holds it.
				if (Grapes.isNotEmpty(node.elementText("psn"))) {
					upload.setPsn(Common.getIdPsn(node.elementText("psn")));
				}
				upload.setRule(node.elementText("rule"));
				upload.setSize(Files.getFileSizeByte(node.elementText("size")));
				upload.setPattern(node.elementText("pattern"));
				// The compress settings are read only when the compress element has text. Example:
				// a compress element with a quality attribute of 70 but no text sets none of them.
				// With text true and no attributes, the second arguments apply: quality 85, width
				// 288, height 200, amp and ratio false, and datum auto.
				if (Grapes.isNotEmpty(node.elementText("compress"))) {
					upload.setCompress(Grapes.isBoolean(node.elementText("compress"), false));
					upload.setCompressQuality(Grapes.isInteger(node.element("compress").attributeValue("quality"), 85));
					upload.setCompressWidth(Grapes.isInteger(node.element("compress").attributeValue("width"), 288));
					upload.setCompressHeight(Grapes.isInteger(node.element("compress").attributeValue("height"), 200));
					upload.setCompressAmp(Grapes.isBoolean(node.element("compress").attributeValue("amp"), false));
					upload.setCompressRatio(Grapes.isBoolean(node.element("compress").attributeValue("ratio"), false));
					upload.setCompressDatum((String)Grapes.isEmpty(node.element("compress").attributeValue("datum"), "auto"));
				}
				// Each helper reopens and parses the resource. The copy map here holds only copy
				// elements directly under the upload, since the thumb and water names are null.
				upload.setThumb(getUploadThumb(fileName, uploadName));
				upload.setWater(getUploadWater(fileName, uploadName));
				upload.setCopy(getUploadCopy(fileName, uploadName, null, null));
			}
			// Not cached: getUploadRule changes the returned Upload (status, paths, thumbs, waters,
			// logo path), so every call reads the file and returns its own objects.
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return upload;
	}
	
	public Upload getUpload(String uploadName) {
		return getUpload(null, uploadName);
	}
	
	/**
	 * Returns an empty map for an empty uploadName. Thumbs are keyed by name, so a repeated name
	 * keeps the last; each thumb's copy map comes from the copy elements under that thumb.
	 */
	public Map<String, UploadThumb> getUploadThumb(String fileName, String uploadName) {
		Map<String, UploadThumb> map = new HashMap<String, UploadThumb>();
		if (Grapes.isEmpty(uploadName)) {
			return map;
		}
		try {
			XMLConvert xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));
			List<Element> nodes = (List<Element>) (List) xmlConvert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']/thumb");
			UploadThumb uploadThumb;
			for (Element node : nodes) {
				uploadThumb = new UploadThumb();
				uploadThumb.setName(node.attributeValue("name"));
				uploadThumb.setTitle(node.attributeValue("title"));
				// The second arguments, 85, 288, 200, false and auto, are the same values the
				// compress settings in getUpload use.
				uploadThumb.setQuality(Grapes.isInteger(node.attributeValue("quality"), 85));
				uploadThumb.setWidth(Grapes.isInteger(node.attributeValue("width"), 288));
				uploadThumb.setHeight(Grapes.isInteger(node.attributeValue("height"), 200));
				uploadThumb.setAmp(Grapes.isBoolean(node.attributeValue("amp"), false));
				uploadThumb.setRatio(Grapes.isBoolean(node.attributeValue("ratio"), false));
				uploadThumb.setDatum((String)Grapes.isEmpty(node.attributeValue("datum"), "auto"));
				if (Grapes.isNotEmpty(node.elementText("psn"))) {
					uploadThumb.setPsn(Common.getIdPsn(node.elementText("psn")));
				}
				uploadThumb.setRule(node.elementText("rule"));
				uploadThumb.setCopy(getUploadCopy(fileName, uploadName, uploadThumb.getName(), null));
				map.put(uploadThumb.getName(), uploadThumb);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Returns an empty map for an empty uploadName. Waters are keyed by name, with a repeated name
	 * keeping the last, and each carries a WaterData plus the copy elements under that water.
	 */
	public Map<String, UploadWater> getUploadWater(String fileName, String uploadName) {
		Map<String, UploadWater> map = new HashMap<String, UploadWater>();
		if (Grapes.isEmpty(uploadName)) {
			return map;
		}
		try {
			XMLConvert xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));
			List<Element> nodes = (List<Element>) (List) xmlConvert.getXmlOperate().selectNodes("/ixnolia/upload[@name='" + uploadName + "']/water");
			UploadWater uploadWater;
			WaterData waterData;
			for (Element node : nodes) {
				uploadWater = new UploadWater();
				uploadWater.setName(node.attributeValue("name"));
				uploadWater.setTitle(node.attributeValue("title"));
				uploadWater.setType(node.attributeValue("type"));
				uploadWater.setQuality(Grapes.isInteger(node.attributeValue("quality"), 85));
				uploadWater.setPosition(Grapes.isInteger(node.attributeValue("position"), 9));
				uploadWater.setAlpha(Grapes.isInteger(node.attributeValue("alpha"), 50));
				if (Grapes.isNotEmpty(node.elementText("psn"))) {
					uploadWater.setPsn(Common.getIdPsn(node.elementText("psn")));
				}
				uploadWater.setRule(node.elementText("rule"));
				waterData = new WaterData();
				// The logo element's text goes to setLogo and the font element's text to setText.
				// The minwidth, minheight and space values are attributes of the water element,
				// not of font.
				waterData.setLogo(node.elementText("logo"));
				waterData.setText(node.elementText("font"));
				waterData.setMinWidth(Grapes.isInteger(node.attributeValue("minwidth"), 288));
				waterData.setMinHeight(Grapes.isInteger(node.attributeValue("minheight"), 200));
				// Font settings are read only when the water node has a font element.
				Element font = node.element("font");
				if (font != null) {
					waterData.setColor(font.attributeValue("color"));
					waterData.setFontName(font.attributeValue("name"));
					waterData.setFontStyle(font.attributeValue("style"));
					waterData.setFontSize(Grapes.isInteger(font.attributeValue("size"), 14));
				}
				waterData.setSpace(Grapes.isInteger(node.attributeValue("space"), 10));
				uploadWater.setWaterData(waterData);
				uploadWater.setCopy(getUploadCopy(fileName, uploadName, null, uploadWater.getName()));
				map.put(uploadWater.getName(), uploadWater);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return map;
	}
	
	/**
	 * 始终返回空 Map
	 */
	public Map<String, UploadThumb> getUploadVideo(String fileName, String uploadName) {
		Map<String, UploadThumb> map = new HashMap<String, UploadThumb>();
		if (Grapes.isEmpty(uploadName)) {
			return map;
		}
		return map;
	}
	
	public Map<String, UploadCopy> getUploadCopy(String fileName, String uploadName, String thumbName, String waterName) {
		Map<String, UploadCopy> map = new HashMap<String, UploadCopy>();
		if (Grapes.isEmpty(uploadName)) {
			return map;
		}
		try {
			XMLConvert xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));
			String select = "/ixnolia/upload[@name='" + uploadName + "']";
			if (Grapes.isNotEmpty(thumbName)) {
				select += "/thumb[@name='" + thumbName + "']";
			} else if (Grapes.isNotEmpty(waterName)) {
				select += "/water[@name='" + waterName + "']";
			}
			select += "/copy";
			List<Element> nodes = (List<Element>) (List) xmlConvert.getXmlOperate().selectNodes(select);
			UploadCopy uploadCopy;
			for (Element node : nodes) {
				uploadCopy = new UploadCopy();
				uploadCopy.setName(node.attributeValue("name"));
				uploadCopy.setTitle(node.attributeValue("title"));
				if (Grapes.isNotEmpty(node.elementText("psn"))) {
					uploadCopy.setPsn(Common.getIdPsn(node.elementText("psn")));
				}
				uploadCopy.setRule(node.elementText("rule"));
				map.put(uploadCopy.getName(), uploadCopy);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return map;
	}
	
}
