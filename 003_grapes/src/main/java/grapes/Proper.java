package grapes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class Proper implements Serializable {

	private static final long serialVersionUID = 1L;

	// 存储当前语言环境
	private Locale locale = Locales.getDefault();
	// 配置项集合
	private Properties properties = null;
	// 当前配置项文件
	private String fileName = "";

	/**
	 * 人性化配置工具
	 * @param name
	 * @param suffix
	 * @param locale
	 * @param charset
	 */
	public Proper(String name, String suffix, Locale locale, String charset) {

		// An empty charset falls back to Grapes.CHARSET.
		charset = Grapes.isEmpty(charset) ? Grapes.CHARSET : charset;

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

		// 如果文件名 不为 ".properties" 为结尾
		if (!Grapes.endsWithIgnoreCase(fileName, ".properties")) {
			fileName += ".properties";
		}

		// If loading fails, properties stays null: getValue returns the key, getKeys returns null,
		// and save, addValue and setValue return false.
		// 获取并读取配置项文件流
		try (java.io.InputStream fis = Grapes.getResourceStream(this, fileName);
				InputStreamReader reader = new InputStreamReader(fis, charset)) {
			// 开始读取 配置项文件
			properties = new Properties();
			properties.clear();
			properties.load(reader);
			reader.close();
			fis.close();
		} catch (FileNotFoundException e) {
			System.err.println("This file is not exist [" + fileName + "]：" + e.getMessage() + e.toString());
		} catch (IOException e) {
			System.err.println("This file is not normal [" + fileName + "]：" + e.getMessage() + e.toString());
		} catch (Exception e) {
			System.err.println("This file is null [" + fileName + "]：" + e.getMessage() + e.toString());
		}
	}

	/**
	 * 人性化配置工具
	 * @param name
	 * @param suffix
	 * @param locale
	 */
	public Proper(String name, String suffix, Locale locale) {
		this(name, suffix, locale, null);
	}

	/**
	 * 人性化配置工具
	 * @param name
	 * @param locale
	 */
	public Proper(String name, Locale locale) {
		this(name, null, locale, null);
	}

	/**
	 * 人性化配置工具
	 * @param name
	 */
	public Proper(String name) {
		this(name, null, null, null);
	}

	/**
	 * 保存配置项文件
	 * 
	 * @param proper
	 */
	public boolean save(String proper) {

		// 如果 配置项集合 为空
		if (properties == null) {
			return false;
		}

		// 判断 proper 是否为空
		proper = Grapes.isEmpty(proper) ? fileName : proper;

		// 存储配置项文件
		try (FileOutputStream fos = new FileOutputStream(proper)) {
			properties.store(fos, null);
			fos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 保存配置项文件
	 * 
	 * @return
	 */
	public boolean save() {
		return save(null);
	}

	/**
	 * 获取配置值
	 * 
	 * @param key
	 * @return
	 */
	public String getValue(String key) {
		// 如果配置是不是 为空
		if (properties != null) {
			String value = (String) properties.getProperty(key);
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
	 * 获取属性值迭代器
	 * 
	 * @return
	 */
	public Enumeration<?> getKeys() {
		// 验证
		return properties == null ? null : properties.keys();
	}


	/**
	 * 增加属性值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean addValue(String key, String value) {
		if (properties == null) {
			return false;
		}
		try {
			properties.put(key, value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 增加属性值
	 * 
	 * @param map
	 * @return
	 */
	public boolean addValue(Map<?, ?> map) {
		if (properties == null) {
			return false;
		}
		try {
			properties.putAll(map);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * 设置属性值
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean setValue(String key, String value) {
		if (properties == null) {
			return false;
		}
		try {
			properties.setProperty(key, value);
			return true;
		} catch (Exception e) {
			System.err.println(e.getMessage());
			return false;
		}
	}

	/**
	 * 设置属性集合
	 * 
	 * @param properties
	 */
	public void setProper(Properties properties) {
		this.properties = properties;
	}

	/**
	 * 获取属性集合
	 * 
	 * @return
	 */
	public Properties getProper() {
		return properties;
	}

	/**
	 * 获取子属性集合
	 * 
	 * @param prop
	 * @param key
	 * @param separator
	 * @return
	 */
	public Properties getProper(Properties prop, String key, String separator) {
		return Grapes.properStart(prop, key, separator);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param key
	 * @param separator
	 * @return
	 */
	public Properties getProper(String key, String separator) {
		return this.getProper(properties, key, separator);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param prop
	 * @param key
	 * @return
	 */
	public Properties getProper(Properties prop, String key) {
		return Grapes.properStart(prop, key, null);
	}


	/**
	 * 获取子属性集合
	 * 
	 * @param key
	 * @return
	 */
	public Properties getProper(String key) {
		return getProper(properties, key, null);
	}
}
