package grapes;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本地区域工具类
 *
 */
public class Locales {

	/**
	 * 语言环境分隔符
	 */
	public static String SEPARATOR = "_";


	/**
	 * 空字符串
	 */
	public static String EMPTY_STRING = "";


	/**
	 * 本地实例集合
	 */
	private static Map<String, String[]> locales = new LinkedHashMap<String, String[]>();


	/**
	 * 获取本地支持的所有语言环境，加载到map中
	 * 
	 */
	static {

		// 获取本地支持的所有语言环境
		Locale[] availableLocales = Locale.getAvailableLocales();
		// Keys are the array indexes as strings ("0", "1", ...), in the order of
		// getAvailableLocales. Each value holds display country, country code, display language
		// and language code. Display names use the default locale at class load time.
		for (int i = 0; i < availableLocales.length; i++) {
			// 加载到map中
			locales.put(i + "", new String[]{
				availableLocales[i].getDisplayCountry(),
				availableLocales[i].getCountry(),
				availableLocales[i].getDisplayLanguage(),
				availableLocales[i].getLanguage()
			});
		}
	}


	/**
	 * 根据 本地实例 设置本地名称
	 * 
	 * 示例代码: 
	 * 		Locales.setDefault("en_US");
	 *
	 * @param localeName
	 */
	public static void setDefault(String localeName) {

		// 不存在返回
		if (Grapes.isEmpty(localeName)) {
			return;
		}

		// Compares case-insensitively with the current default's toString, so "EN_us" does not
		// reset an en_US default. Locale.setDefault changes the whole JVM.
		if(!localeName.equalsIgnoreCase(getDefault().toString())){
			// 根据 本地实例 设置本地名称
			setDefault(toLocale(localeName));
		}
	}


	/**
	 * 使用 本地实例 设置名称
	 * 
	 * 示例代码: 
	 * 		Locales.setDefault(new Locale("en", "US"));
	 * 
	 * @param locale
	 */
	public static void setDefault(Locale locale) {
		// 使用 本地实例 设置名称
		Locale.setDefault(locale);
	}


	/**
	 * 获取默认的语言实例
	 * 
	 * 示例代码: 
	 * 		Grapes.grapeTrace("当前本地语言 \t " + Locales.getLanguage(Locales.getDefault()));
	 * 
	 * @return
	 */
	public static Locale getDefault() {
		return Locale.getDefault();
	}


	/**
	 * 获取全部本地环境
	 * 
	 * @return
	 */
	public static Map<String, String[]> getLocales() {
		return locales;
	}


	/**
	 * 根据本地环境 获取当前语言
	 * 
	 * 示例代码: 
	 * 		Grapes.grapeTrace(Locales.getLanguage(Locales.getDefault()));
	 * 
	 * @param locale
	 * @return
	 */
	public static String getLanguage(Locale locale) {
		return locale.getLanguage();
	}


	/**
	 * 根据给出的 语言环境 & 分隔符 生成 本地语言
	 * 
	 * 示例代码: 
	 * 		Grapes.grapeTrace(Locales.toLocale("zh_CN", "_"));
	 * 
	 * @param localeName
	 * @param separator
	 * @return
	 */
	public static Locale toLocale(String localeName, String separator) {

		// 如果为空 则返回默认语言环境
		if (Grapes.isEmpty(localeName)) {
			return getDefault();
		}

		// 获取语言
		String language = EMPTY_STRING;
		// 获取国家
		String country = EMPTY_STRING;
		// 获取变体
		String variant = EMPTY_STRING;

		// 根据 分隔符获取指定下标
		int first = localeName.indexOf(separator);
		// The separator is found with indexOf, so it is literal text, not a regex.
		if (first < 0) {
			language = localeName;
		} else {
			language = localeName.substring(0, first);
			// Stepping by one, and by second + 1 below, expects a one-character separator.
			first++;

			// 从指定角标 开始查询 分隔符下标
			int second = localeName.indexOf(separator, first);
			if (second < 0) {
				country = localeName.substring(first);
			} else {
				country = localeName.substring(first, second);
				variant = localeName.substring(second + 1);
			}
		}

		// 如果 语言 字符串固定长度为2 转化为小写字母，否则为空
		if (language.length() == 2) {
			language = language.toLowerCase();
		} else {
			language = EMPTY_STRING;
		}

		// 如果 国家 字符串固定长度为2 获取国家时转化为大写字母，否则为空
		if (country.length() == 2) {
			country = country.toUpperCase();
		} else {
			country = EMPTY_STRING;
		}

		// 如果 变体 不为空 且 语言或国家有效 转化为大写字母，否则为空
		if (variant.length() > 0 && (language.length() == 2 || country.length() == 2)) {
			variant = variant.toUpperCase();
		} else {
			variant = EMPTY_STRING;
		}

		// 根据语言 & 国家 & 变体 生成 本地语言
		return new Locale(language, country, variant);
	}


	/**
	 * 根据给出的 语言环境 & (默认)分隔符 生成 本地语言
	 * 
	 * 示例代码: 
	 * 		Grapes.grapeTrace(Locales.toLocale("zh_CN"));
	 * 
	 * @param localeName
	 * @return
	 */
	public static Locale toLocale(String localeName) {
		return toLocale(localeName, SEPARATOR);
	}
}
