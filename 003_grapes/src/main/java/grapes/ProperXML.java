package grapes;

import grapes.pack.xml.XMLConvert;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dom4j.Element;

public class ProperXML implements Serializable {

	private static final long serialVersionUID = 1L;

	// 存储当前语言环境
	private Locale locale = Locales.getDefault();
	// 键名分隔符
	private String keySeparator = ".";
	// XML 解析器
	private XMLConvert xmlConvert = null;
	// 配置项集合
	private Map<String, Object> values = null;
	// 当前配置项文件
	private String fileName = "";

	/**
	 * 人性化国际化配置工具
	 * @param name
	 * @param suffix
	 * @param locale
	 * @param properName
	 */
	public ProperXML(String name, String suffix, Locale locale, String properName) {

		// 判断 配置项文件的 文件名
		if (Grapes.isNotEmpty(name)) {
			this.fileName = name;
		}

		// 判断 配置项文件的 后缀名
		if (Grapes.isNotEmpty(suffix)) {
			this.fileName += suffix;
		}

		// 判断 配置项文件的 语言项
		if (Grapes.isNotEmpty(locale)) {
			this.locale = locale;
		} 
		
		// 将配置项文件名中的 * 替换为当前语言环境
		if (fileName.indexOf("*") != -1) {
			// 拼接语言环境
			fileName = fileName.replaceAll("\\*", Locales.SEPARATOR + this.locale.toString());
		}

		// 如果文件名 不为 ".xml" 为结尾
		if (!Grapes.endsWithIgnoreCase(fileName, ".xml")) {
			fileName += ".xml";
		}

		// values is created before parsing, so after a failure it is an empty map, not null.
		try {
			// 得到配置文件的名字
			values = new HashMap<String, Object>();
			xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));

			// 如果 配置Key 不为空 获取子集合
			if (Grapes.isNotEmpty(properName)) {
				// 得到配置文件的名字
				List<?> list = xmlConvert.getXmlOperate().selectNodes("/i18n/props[@name='" + properName + "']");
				for (Iterator<?> iterator = list.iterator(); iterator.hasNext();) {
					Element element = (Element) iterator.next();
					String key = element.attributeValue("key");
					String text = element.getText();
					String entryKey = properName;
					if (Grapes.isNotEmpty(key)) {
						entryKey = properName + keySeparator + key;
					}
					if (text != null) {
						values.put(entryKey, text.trim());
					}
				}
				return;
			}

			// 得到配置文件的名字
			List<?> list2 = this.xmlConvert.getXmlOperate().selectNodes("/i18n/props");
			for (Iterator<?> iterator = list2.iterator(); iterator.hasNext();) {
				Element element = (Element) iterator.next();
				List<?> list3 = element.elements();
				if (list3.size() > 0) {
					for (Iterator<?> iterator2 = list3.iterator(); iterator2
							.hasNext();) {
						Element element2 = (Element) iterator2.next();
						// Keys are "name.key" from the props name and the child's key attribute.
						// "user" with child key "title" gives "user.title". The child's tag name
						// is ignored.
						String key = element.attributeValue("name");
						String key2 = element2.attributeValue("key");
						String text = element2.getText();
						if (Grapes.isNotEmpty(key) && Grapes.isNotEmpty(key2)) {
							key += keySeparator + key2;
						} else if (Grapes.isNotEmpty(key2)) {
							key = key2;
						}
						// A child without a key is stored under the props name, so the last such
						// child wins. Text is trimmed.
						if (Grapes.isNotEmpty(key) && text != null) {
							values.put(key, text.trim());
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
	}


	/**
	 * 人性化国际化配置工具
	 * @param name
	 * @param suffix
	 * @param locale
	 */
	public ProperXML(String name, String suffix, Locale locale) {
		this(name, suffix, locale, null);
	}


	/**
	 * 人性化国际化配置工具
	 * @param name
	 * @param locale
	 */
	public ProperXML(String name, Locale locale) {
		this(name, null, locale, null);
	}


	/**
	 * 人性化国际化配置工具
	 * @param name
	 */
	public ProperXML(String name) {
		this(name, null, null, null);
	}


	/**
	 * 获取配置值
	 * 
	 * @param key
	 * @return
	 */
	public String getValue(String key) {
		// 如果配置是不是 为空
		if (values != null) {
			String value = (String) values.get(key);
			if (value != null) {
				return value;
			}
		}
		// A missing key returns the key itself, so callers never get null.
		return key;
	}

	/**
	 * 获取配置值-替换变量内容
	 * 
	 * @param key
	 * @param param
	 * @return
	 */
	public String getValue(String key, Object... param) {
		String value = this.getValue(key);
		// 判断长度
		if (Grapes.isNotEmpty(param)) {
			try {
				// 替换内容
				value = MessageFormat.format(value, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}


	/**
	 * 获取子集合的属性值
	 * 
	 * @param properName
	 * @param key
	 * @return
	 */
	public String getValue(String properName, String key) {
		// The fallback always joins with ".", while the lookup uses keySeparator.
		String value = properName + "." + key;
		// 如果配置是不是 为空
		if (values != null) {
			String found = (String) values.get(properName + keySeparator + key);
			if (found != null) {
				return found;
			}
		}
		return value;
	}


	/**
	 * 获取配置值-替换变量内容
	 * 
	 * @param properName
	 * @param key
	 * @param param
	 * @return
	 */
	public String getValue(String properName, String key, Object... param) {
		String value = this.getValue(properName, key);
		// 判断长度
		if (Grapes.isNotEmpty(param)) {
			try {
				// 替换内容
				value = MessageFormat.format(value, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * 设置属性结合
	 * 
	 * @param map
	 */
	public void setMap(Map<String, Object> map) {
		values = map;
	}

	/**
	 * 获取属性结合
	 * 
	 * @return
	 */
	public Map<String, Object> getMap() {
		return values;
	}

	/**
	 * 获取子属性集合
	 * 
	 * @param map
	 * @param key
	 * @param separator
	 * @return
	 */
	public Map<String, Object> getMap(Map<String, Object> map, String key, String separator) {
		return Grapes.mapStart(map, key, separator);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param key
	 * @param separator
	 * @return
	 */
	public Map<String, Object> getMap(String key, String separator) {
		return getMap(values, key, separator);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param map
	 * @param key
	 * @return
	 */
	public Map<String, Object> getMap(Map<String, Object> map, String key) {
		return Grapes.mapStart(map, key, null);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param key
	 * @return
	 */
	public Map<String, Object> getMap(String key) {
		return getMap(values, key, null);
	}
}
