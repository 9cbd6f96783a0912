package grapes;

import grapes.tools.Mobile;
import grapes.tools.UTF8URL;
import grapes.tools.ua.Agent;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.CharacterIterator;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;


/**
 * @Title: 字符串通用(公用)处理工具类
 * @Description: 自动判断|判断是否符合正则|中文处理
 * @Description: 随机数|字符串截取处理|字符串编码转换
 * @Description: 字符串分割处理|汉字转码|SBC全角半角处理
 * @Description: URL编码处理|GZIP压缩解压|信息日志处理
 * @Description: 格式验证|进制转换等等
 * 
 * 
 * 判断检测方法:
 * isEmpty()
 * isEmpty(Object obj, Object empty)
 * isNotEmpty(Object obj)
 * isRegex(String str, String regex)
 * 
 * isBoolean(Object obj)
 * isBoolean(String str, boolean defaultValue)
 * isNumber(String str)
 * isNumber(String str, String defaultValue)
 * isInteger(Object obj)
 * isInteger(String str, Integer defaultValue)
 * isLong(Object obj)
 * isLong(String str, Long defaultValue)
 * isArray(Object obj)
 * isEnglish(String str)
 * isChinese(String str)
 * isDoubleByte(String str)
 * isPing(String url, int timeout)
 * isPing(String ip)
 * isMobile(String mobile)
 * 
 * checkVersion(String className, String fieldName, String version)
 * checkVersion(String className, String version)
 * getResourcePath(Object cls)
 * getResourceStream(Object cls, String path)
 * 
 * getClazz(String className)
 * getBean(String className)
 * uuid(boolean simple)
 * uuid()
 * regex(String src, Object obj)
 * regex(String src, String regex)
 * regexId(String src, String regex)
 * random(String base, int num)
 * random(int num, boolean containLetter)
 * random(int num)
 * rand(int min, int max)
 * rand(int max)
 * 
 * randArrayId(Object obj, int num)
 * randArray(Object obj, int num)
 * randList(List obj, int num)
 * inArray(Object obj, String value, boolean sensitive)
 * inArray(Object obj, String value)
 * mapStart(Map map, String reg, String replace, boolean sensitive)
 * mapStart(Map map, String reg, String replace)
 * mapStart(Map map, String reg)
 * mapEnd(Map map, String reg, String replace, boolean sensitive)
 * mapEnd(Map map, String reg, String replace)
 * mapEnd(Map map, String reg)
 * 
 * properStart(Properties pro, String reg, String replace, boolean sensitive)
 * properStart(Properties pro, String reg, String replace)
 * properStart(Properties pro, String reg)
 * properEnd(Properties pro, String reg, String replace, boolean sensitive)
 * properEnd(Properties pro, String reg, String replace)
 * properEnd(Properties pro, String reg)
 * 
 * chinese(String obj, String split)
 * bytes(String str, String charset)
 * bytes(String str)
 * length(String str)
 * getWordCount(String str)
 * getBoolean(Object obj)
 * getNumber(String str)
 * getNumberLeft(String str)
 * getPercnet(Long son, Long parent, int size)
 * getPercnet(Long son, Long parent)
 * trim(String str)
 * unZero(String str)
 * swapCase(String str)
 * capitalize(String str)
 * uncapitalize(String str)
 * 
 * separator(String str, String split)
 * unseparator(String str, String split)
 * splitCase(String str, boolean sensitive)
 * splitRegex(String str, String regex)
 * split(String str, String split, int num)
 * split(String str, String split)
 * split(String str, int num)
 * split(String str)
 * unsplit(Object obj, String split, int num)
 * unsplit(Object obj, String split)
 * unsplit(Object obj, int num)
 * unsplit(Object obj)
 * join(Object obj, String split)
 * join(Object obj)
 * splitList(String str, String split, int num)
 * splitList(String str, String split)
 * splitList(String str, int num)
 * splitList(String str)
 * splitLength(String str, int len)
 * repeat(String str, int num)
 * 
 * expand(String str, int len, String str2, boolean sensitive)
 * expand(String str, int len, String str2)
 * reverse(String str)
 * reverse(Object[] obj)
 * 
 * indexOf(String str, char c)
 * indexOf(String str, char c, int start)
 * indexOf(String str, String sub)
 * ordinalIndexOf(String str, String sub, int ordinal)
 * ordinalIndexOf(String str, String sub, int ordinal, boolean lastIndex)
 * 
 * indexOf(String str, String sub, int start)
 * indexOfIgnoreCase(String str, String sub)
 * indexOfIgnoreCase(String str, String sub, int start)
 * lastIndexOf(String str, char c)
 * lastIndexOf(String str, char c, int start)
 * lastIndexOf(String str, String sub)
 * lastOrdinalIndexOf(String str, String sub, int ordinal)
 * 
 * lastIndexOf(String str, String sub, int start)
 * lastIndexOfIgnoreCase(String str, String sub)
 * lastIndexOfIgnoreCase(String str, String sub, int start)
 * contains(String str, char c)
 * contains(String str, String sub)
 * containsIgnoreCase(String str, String sub)
 * contains(String[] str, String sub)
 * 
 * containsIgnoreCase(String[] str, String sub)
 * contains(String str, String[] sub)
 * containsIgnoreCase(String str, String[] sub)
 * contains(String str, String[] sub, String def)
 * containsIgnoreCase(String str, String[] sub, String def)
 * startsWithIgnoreCase(String str, String sub)
 * endsWithIgnoreCase(String str, String sub)
 * addStart(String str, String sub)
 * addStartIgnoreCase(String str, String sub)
 * addEnd(String str, String sub)
 * 
 * addEndIgnoreCase(String str, String sub)
 * addParam(String url, String mark, String param)
 * removeStart(String str, String sub)
 * removeStartIgnoreCase(String str, String sub)
 * removeEnd(String str, String sub)
 * removeEndIgnoreCase(String str, String sub)
 * remove(String str, String sub)
 * remove(String str, char c)
 * substring(String str, int start, int maxByteLen, String tail, boolean chars)
 * substring(String str, int maxByteLen, String tail, boolean chars)
 * 
 * substring(String str, int start, int maxByteLen, String tail)
 * substring(String str, int maxByteLen, String tail)
 * substring(String str, int start, int end)
 * substring(String str, int start)
 * substringLeft(String str, int len)
 * substringRight(String str, int len)
 * substringMid(String str, int pos, int len)
 * substringCenter(String str, String open, String close)
 * substringCenter(String str, String delimiter)
 * substringBefore(String str, String innerStr, boolean start)
 * substringBefore(String str, String innerStr)
 * substringAfter(String str, String innerStr, boolean start)
 * substringAfter(String str, String innerStr)
 * substringBeforeLast(String str, String innerStr, boolean start)
 * substringBeforeLast(String str, String innerStr)
 * substringAfterLast(String str, String innerStr, boolean start)
 * substringAfterLast(String str, String innerStr)
 * 
 * substringBetween(String str, String separator)
 * substringBetween(String str, String open, String close)
 * substringsBetween(String str, String open, String close)
 * replace(String str, String pattern, String replacement)
 * replaceRange(String str, String split, String replacement, int range, boolean left)
 * replaceChar(String str, char substitute, int left, int right)
 * replaceCharLeft(String str, char substitute, int left)
 * replaceCharRight(String str, char substitute, int right)
 * replaceCharCenter(String str, char substitute, int center)
 * charset(String str, String oldCharset, String newCharset)
 * charset(String str, String newCharset)
 * 
 * charset(String str)
 * enumArray(Enumeration enums)
 * telex(String str, String table, String split)
 * telex(String str, String table)
 * telex(String str)
 * untelex(String str, String table, String split)
 * untelex(String str, String table)
 * untelex(String str)
 * html(String str)
 * unhtml(String str)
 * 
 * ascii(String str, String split)
 * ascii(String str)
 * unascii(String str, String split)
 * unascii(String str)
 * byte2Hex(byte[] obj, String split)
 * byte2Hex(byte[] obj)
 * hex2Byte(String obj, String split)
 * hex2Byte(String obj)
 * urlEncode(String str, String charset)
 * urlEncode(String str)
 * urlDecode(String str, String charset)
 * urlDecode(String str)
 * 
 * sbc(String str)
 * dbc(String str)
 * filter(String str, String pattern, String replacement)
 * filter(String str, String pattern)
 * nrbr(String str)
 * brnr(String str)
 * text(String str, boolean singleQuote, boolean emptyLine)
 * text(String str, boolean singleQuote)
 * text(String str)
 * javascript(String str)
 * clearWord(String str, boolean newLine)
 * clearWord(String str)
 * 
 * gzip(String str)
 * ungzip(String str)
 * arraySort(int[] array, String order)
 * arraySort(int[] array)
 * 
 * getVersion()
 */
public class Grapes {
	/**
	 * 字符集
	 */
	public static String CHARSET = "UTF-8";

	/**
	 * 换行符
	 */
	public static String SEPARATOR = System.getProperty("line.separator", "\r\n");

	/**
	 * 汉字转码里的TABLE
	 */
	private static String TELEX_TABLE = " 0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ(.+/;=-©®™)";

	private static String NAME = "IxnoLia-Grapes";
	/**
	 * 版本
	 */
	private static String VERSION = "4.0";
	/**
	 * 更新日期
	 */
	private static String DATE = "20140505";

	/**
	 * 判断是否为空
	 * 
	 * @param object
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public static boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}
		// A String counts as empty when it has no characters, is the literal text "null", or holds
		// only whitespace. So " " and "null" both return true, and every method below that guards
		// with isEmpty inherits this rule.
		if (object instanceof String) {
			if ((object.toString().equals("")) || (object.toString().length() == 0)) {
				return true;
			} else {
				String s = object.toString();
				if ("null".equals(s)) {
					return true;
				} else {
					Pattern p = Pattern.compile("^(\\s)*$");
					Matcher m = p.matcher(s);
					return m.matches();
				}
			}
		}
		if (object instanceof java.util.Collection<?> && ((Collection) object).isEmpty() && ((Collection<?>) object).size() == 0) {
			return true;
		}
		if (object instanceof java.util.Map<?, ?> && ((Map<?, ?>) object).isEmpty() && ((Map<?, ?>) object).size() == 0) {
			return true;
		}
		if (object instanceof Object[] && ((Object[]) object).length == 0) {
			return true;
		}
		// Any other object is never reported empty. That includes a primitive array such as byte[]
		// or int[], because it is not an Object[].
		return false;
	}

	/**
	 * 判断是否为空
	 * 
	 * @param object
	 * @param val
	 * @return
	 */
	public static Object isEmpty(Object object, Object val) {
		// Returns the first of object and val that is not empty; when both are empty the result is
		// null, not val.
		if (!isEmpty(object)) {
			return object;
		}
		if (!isEmpty(val)) {
			return val;
		}
		return null;
	}

	/**
	 * 判断是否不为空
	 * 
	 * @param obj
	 * @return boolean
	 */
	public static boolean isNotEmpty(Object object) {
		return !isEmpty(object);
	}

	/**
	 * 判断字符串是否符合正则表达式
	 * 
	 * @param str
	 * @param regex
	 *            String regex = "p[a-n]age"
	 * @return boolean
	 */
	public static boolean isRegex(String str, String regex) {
		if (isEmpty(str) || isEmpty(regex)) {
			return false;
		}
		return Pattern.matches(regex, str);
	}

	/**
	 * 判断是否为布尔值
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isBoolean(Object object) {
		if (isEmpty(object)) {
			return false;
		}
		if (object instanceof Boolean) {
			return true;
		} else if (object instanceof String) {
			try {
				Boolean.valueOf(((String) object).trim());
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断是否为空就获取布尔默认值
	 * 
	 * @param str
	 * @param def
	 * @return
	 */
	public static boolean isBoolean(String str, boolean def) {
		if (isBoolean(str)) {
			return Boolean.valueOf(str.trim());
		}
		return def;
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isNumber(String str) {
		// Digits only, whole string: no sign, decimal point or space. Empty input fails the
		// isEmpty guard first.
		return isRegex(str, "[0-9]*");
	}

	/**
	 * 判断是否为空就获取数字默认值
	 * 
	 * @param var
	 * @param def
	 * @return
	 */
	public static String isNumber(String var, String def) {
		if (isNumber(var)) {
			return var;
		}
		// def is returned only if it is itself all digits; otherwise null.
		if (isNumber(def)) {
			return def;
		}
		return null;
	}

	/**
	 * 判断是否为整形
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isInteger(Object object) {
		if (isEmpty(object)) {
			return false;
		}
		if (object instanceof Integer) {
			return true;
		} else if (object instanceof String) {
			try {
				// Parsing the trimmed text also rejects values beyond int range, such as
				// "2147483648".
				Integer.parseInt(((String) object).trim());
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断是否为空就获取整形默认值
	 * 
	 * @param var
	 * @param def
	 * @return
	 */
	public static Integer isInteger(String var, Integer def) {
		if (isEmpty(var)) {
			return def;
		}
		// Unparsable text, including values beyond int range, gives def.
		if (isInteger(var)) {
			return Integer.parseInt(var.trim());
		}
		return def;
	}

	/**
	 * 判断是否为长整形
	 * 
	 * @param object
	 * @return
	 */
	public static boolean isLong(Object object) {
		if (isEmpty(object)) {
			return false;
		}
		if (object instanceof Long) {
			return true;
		} else if (object instanceof String) {
			try {
				Long.parseLong(((String) object).trim());
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 判断是否为空就获取长整形默认值
	 * 
	 * @param var
	 * @param def
	 * @return
	 */
	public static Long isLong(String var, Long def) {
		if (isEmpty(var)) {
			return def;
		}
		if (isLong(var)) {
			return Long.parseLong(var.trim());
		}
		return def;
	}

	/**
	 * 判断是否为数组
	 * 
	 * @param object
	 * @return boolean
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isArray(Object object) {
		// Maps count as arrays here; primitive arrays do not, since they are not Object[].
		if (object instanceof Object[]) {
			return true;
		}
		if (object instanceof java.util.Collection) {
			return true;
		}
		if (object instanceof java.util.Map) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否为英文字母
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEnglish(String str) {
		// Pattern.matches needs the whole string to match, so exactly one Latin letter passes;
		// "ab" returns false.
		return isRegex(str, "[a-zA-Z]");
	}

	/**
	 * 判断是否为中文字符
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isChinese(String str) {
		// Exactly one character from U+4E00 to U+9FA5 passes, since the whole string must match.
		return isRegex(str, "[\\u4e00-\\u9fa5]");
	}

	/**
	 * 判断是否为双字节字符
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isDoubleByte(String str) {
		boolean flag = false;
		if (!isEmpty(str)) {
			// True when any character takes more than one byte in GBK: "a中" is 3 bytes for 2
			// characters.
			flag = bytes(str, "GBK") == str.length() ? false : true;
		}
		return flag;
	}

	/**
	 * 检测指定的地址是否可以访问(HTTP状态码为200、301、302、303、307)
	 * 
	 * @param address
	 *            网站地址
	 * @param timeout
	 *            连接超时时间
	 * @return boolean
	 */
	public static boolean isPing(String address, int timeout) {
		boolean _ping_ = false;
		URL url;
		try {
			url = null;
			url = new URL(address);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Redirects are not followed, so a 3xx answer reaches the status test below and counts
			// as reachable. Only the connect timeout is set here.
			connection.setInstanceFollowRedirects(false);
			connection.setConnectTimeout(timeout);
			connection.setRequestProperty("User-Agent", Agent.AGENT);
			connection.connect();
			// Any IOException, such as an unknown host or a connect timeout, lands in the outer
			// catch and returns false.
			int status = connection.getResponseCode();
			if (status == 200 || status == 301 || status == 302 || status == 303 || status == 307) {
				_ping_ = true;
			} else {
				System.out.println(new StringBuilder().append("status:").append(status).append("[").append(address).append("]").toString());
			}
			InputStream in;
			try {
				in = new BufferedInputStream(connection.getInputStream());
				// getInputStream throws for error statuses; that exception is swallowed and the
				// result already decided stays.
				in.close();
			} catch (IOException e) {

			}
			connection.disconnect();
		} catch (IOException e1) {

		}
		return _ping_;
	}

	/**
	 * 检测指定的地址是否可以访问,连接超时时间默认5000毫秒
	 * 
	 * @param address
	 *            ip
	 * @return boolean
	 */
	public static boolean isPing(String address) {
		return isPing(address, 5000);
	}

	/**
	 * 判断是否为手机号
	 * 
	 * @param phone
	 * @return boolean
	 */
	public static boolean isMobile(String phone) {
		return Mobile.isMobile(phone);
	}

	/**
	 * 检查指定的Java程序版本号
	 * 
	 * @param className
	 * @param fieldName
	 * @param version
	 * @return boolean
	 */
	public static boolean checkVersion(String className, String fieldName, String version) {
		if (isEmpty(className) || isEmpty(version)) {
			return false;
		}
		// Without fieldName the static field VERSION is read.
		fieldName = isEmpty(fieldName) ? "VERSION" : fieldName;
		try {
			Class<?> class1 = getClazz(className);
			// The field must be a static String. A missing field, another type, a field get cannot
			// access, or text that is not a number all throw and end as false.
			String value = (String) class1.getDeclaredField(fieldName).get(class1);
			// True only when the given version is strictly greater. Both compare as floats, so
			// "4.10" reads as 4.1, below "4.9".
			if (Float.parseFloat(version) > Float.parseFloat(value)) {
				return true;
			}
		} catch (Throwable e) {
			return false;
		}
		return false;
	}

	/**
	 * 检查指定的Java程序版本号
	 * 
	 * @param className
	 * @param version
	 * @return boolean
	 */
	public static boolean checkVersion(String className, String version) {
		return checkVersion(className, null, version);
	}

	/**
	 * 获取指定类CLASS文件目录
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getResourcePath(Object clazz) {
		if (isEmpty(clazz)) {
			return "";
		}
		// Uses the runtime class of clazz and returns the file path of the class path root.
		return clazz.getClass().getResource("/").getPath();
	}

	/**
	 * 获取指定类CLASS的文件流
	 * 
	 * @param clazz
	 * @param path
	 * @return
	 */
	public static InputStream getResourceStream(Object clazz, String path) {
		if (isEmpty(clazz) || isEmpty(path)) {
			return null;
		}
		// A leading "/" is added so path resolves from the class path root, not from the package
		// of clazz's runtime class.
		InputStream in = clazz.getClass().getResourceAsStream(addStart(path, "/"));
		if (in == null) {
			System.err.println(new StringBuilder().append("This file is not exist[").append(path).append("]").toString());
		}
		return in;
	}

	/**
	 * 获取类
	 * 
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static Class<?> getClazz(String className) throws ClassNotFoundException {
		return Class.forName(className);
	}

	/**
	 * 实例Bean对象
	 * 
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static Object getBean(String className) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
		// Needs an accessible no-argument constructor; loading the class also initializes it.
		return getClazz(className).newInstance();
	}

	/**
	 * 获取去“-”通用唯一标识码
	 * 
	 * @param simple
	 *            true时保留“-”
	 * @return String
	 */
	public static String uuid(boolean simple) {
		// The four dashes of the 36-character form sit at indexes 8, 13, 18 and 23, so joining the
		// pieces between them leaves 32 hex characters. simple true keeps the dashed form.
		String id = UUID.randomUUID().toString();
		return simple ? id : new StringBuilder().append(id.substring(0, 8)).append(id.substring(9, 13)).append(id.substring(14, 18)).append(id.substring(19, 23)).append(id.substring(24)).toString();
	}

	/**
	 * 获取去“-”通用唯一标识码
	 * 
	 * @return String
	 */
	public static String uuid() {
		return uuid(false);
	}

	/**
	 * 判断是否符合正则表达式
	 * 
	 * @param pattern
	 * @param obj
	 * @return String
	 */
	public static String regex(String str, Object obj) {
		if (isEmpty(str) || isEmpty(obj)) {
			return null;
		}
		if (obj instanceof String) {
			// Pattern.matches requires the whole string to match, and the first matching pattern
			// is returned. obj must be a String, a Collection or an Object[]; any other type fails
			// the cast below.
			if (Pattern.matches(obj.toString(), str)) {
				return obj.toString();
			}
			return null;
		} else if (obj instanceof Collection) {
			for (Object patterns : (Collection<?>) obj) {
				if (Pattern.matches(patterns.toString(), str)) {
					return patterns.toString();
				}
			}
			return null;
		}
		for (Object pattern : (Object[]) obj) {
			if (Pattern.matches(pattern.toString(), str)) {
				return pattern.toString();
			}
		}
		return null;
	}

	/**
	 * 获取字符串中符合正则条件的所有字符
	 * 
	 * @param str
	 * @param regex
	 *            \\d{5}|[a-zA-Z]{2}
	 * @return List<String>
	 */
	public static List<String> regex(String str, String regex) {
		if (isEmpty(str) || isEmpty(regex)) {
			return null;
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		List<String> list = new ArrayList<String>();
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/**
	 * 获取字符串中符合正则条件的所有字符
	 * 
	 * @param str
	 *            字符串
	 * @param regex
	 *            正则表达式
	 * @return Map<当前值, 索引位置>
	 */
	public static Map<String, Integer> regexId(String str, String regex) {
		if (isEmpty(str) || isEmpty(regex)) {
			return null;
		}
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str);
		Map<String, Integer> map = new HashMap<String, Integer>();
		int i = 0;
		while (m.find()) {
			// Maps each matched text to its match ordinal, not its character position. A repeated
			// match keeps its last ordinal, so "a1a" with "a" gives {a=1}.
			map.put(m.group(), i);
			i++;
		}
		return map;
	}

	/**
	 * 获取范围内随机字符
	 * 
	 * @param base
	 * @param length
	 * @return String
	 */
	public static String random(String base, int length) {
		if (isEmpty(base)) {
			return null;
		}
		int baseLength = base.length();
		Random random = new Random();
		StringBuffer str = new StringBuffer();
		// Characters are drawn with repetition; a length of 0 or below gives "".
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(baseLength);
			str.append(base.charAt(number));
		}
		return str.toString();
	}

	/**
	 * 获取指定位数随机字符串
	 * 
	 * @param length
	 * @return
	 */
	public static String random(int length, boolean letters) {
		String base = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int baseLength = letters ? 36 : 10;
		// 产生的字符包括数字和字母,数字增加10，字母增加26
		// 使letters为true则返回字母和数字的混编形式。
		Random random = new Random();
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(baseLength);
			str.append(base.charAt(number));
		}
		return str.toString();
	}

	/**
	 * 获取指定位数随机数字
	 * 
	 * @param length
	 * @return String
	 */
	public static String random(int length) {
		return random(length, false);
	}

	/**
	 * 获取指定范围内的随机数字
	 * 
	 * @param min
	 * @param max
	 * @return int
	 */
	public static int rand(int min, int max) {
		Random r = new Random();
		// Both bounds are inclusive: rand(3, 5) yields 3, 4 or 5. When min is not below max, min
		// comes back.
		if (min < max) {
			return r.nextInt(max - min + 1) + min;
		} else {
			return min;
		}
	}

	/**
	 * 获取指定范围内的随机数字 默认范围0至值
	 * 
	 * @param max
	 * @return int
	 */
	public static int rand(int max) {
		return rand(0, max);
	}

	/**
	 * 随机返回指定个数的数组ID号(数组、列表返回索引,MAP返回键)
	 * 
	 * @param num
	 *            个数
	 * @return Object[]
	 */
	public static Object[] randArrayId(Object obj, int num) {
		if (isEmpty(obj)) {
			return new Object[] {};
		}
		// num of 0 or below is treated as 1.
		num = (num <= 0) ? 1 : num;
		int max = 0;
		Object[] arr = null;
		if (obj instanceof Object[]) {
			arr = (Object[]) obj;
			max = arr.length;
			if (num == 1) {
				// Arrays and collections yield Integer indexes typed as Integer[], which randArray
				// casts back; maps yield their keys instead.
				return new Integer[] { rand(0, max - 1) };
			}
			// When num reaches the size, every index is returned in order, so the result is not
			// random.
			if (max <= num) {
				Integer[] idList = new Integer[max];
				for (int i = 0; i < max; i++) {
					idList[i] = i;
				}
				return idList;
			}
		} else if (obj instanceof java.util.Collection<?>) {
			max = ((Collection) obj).size();
			if (num == 1) {
				return new Integer[] { rand(0, max - 1) };
			}
			if (max <= num) {
				Integer[] idList = new Integer[max];
				for (int i = 0; i < max; i++) {
					idList[i] = i;
				}
				return idList;
			}
		} else if (obj instanceof java.util.Map<?, ?>) {
			Map<?, ?> map = (Map<?, ?>) obj;
			Set<?> set = map.keySet();
			max = set.size();
			arr = set.toArray();
			if (num == 1) {
				return new Object[] { arr[rand(0, max - 1)] };
			}
			if (max <= num) {
				return arr;
			}
		} else {
			return new Object[] {};
		}
		Set<Integer> set = new HashSet<Integer>();
		// Draws until the set holds num distinct indexes. It ends because every case with num at
		// or above max has already returned, so at least num distinct values exist.
		for (int i = set.size(); i < num; i = set.size()) {
			set.add(rand(0, max - 1));
		}
		if (obj instanceof Object[] || obj instanceof Collection) {
			// The result follows HashSet iteration order, not draw order.
			return set.toArray(new Integer[num]);
		}
		Object[] data = new Object[num];
		int n = 0;
		for (Iterator<Integer> it = set.iterator(); it.hasNext();) {
			data[n] = arr[it.next()];
			n++;
		}
		return data;
	}

	/**
	 * 随机获取数组元素值 仅支持数组、列表、MAP
	 * 
	 * @param obj
	 * @param num
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public static Object randArray(Object obj, int num) {
		if (isEmpty(obj)) {
			return obj;
		}
		if (obj instanceof Object[]) {
			Object[] arr = (Object[]) obj;
			int length = (int) arr.length;
			Object[] newArr;
			// Only a size above num is sampled; otherwise the input comes back as is. The sample
			// is a new array, list or LinkedHashMap, and the input is not modified.
			if (length > num) {
				newArr = new Object[num];
				if (num > 1) {
					// The cast holds because randArrayId returns an Integer[] for arrays.
					Integer[] ind = (Integer[]) randArrayId(arr, num);
					for (int i = 0; i < num; i++) {
						newArr[i] = arr[ind[i]];
					}
					return newArr;
				}
				newArr[0] = arr[((Integer[]) randArrayId(arr, 1))[0]];
				return newArr;
			}
		} else if (obj instanceof List<?>) {
			List<Object> list = (List<Object>) obj;
			int length = (int) list.size();
			if (length > num) {
				try {
					List<Object> newList = new ArrayList<Object>();
					if (num > 1) {
						Integer[] ind = (Integer[]) randArrayId(list, num);
						for (int i : ind) {
							newList.add(list.get(i));
						}
						return newList;
					}
					newList.add(list.get(((Integer[]) randArrayId(list, 1))[0]));
					return newList;
				} catch (Exception e) {
					System.err.println(e);
					return obj;
				}
			}
		} else if (obj instanceof Map<?, ?>) {
			Map<Object, Object> map = (Map<Object, Object>) obj;
			int length = (int) map.size();
			if (length > num) {
				Map<Object, Object> newMap = new LinkedHashMap<Object, Object>();
				if (num > 1) {
					Object[] key = randArrayId(map, num);
					for (Object k : key) {
						newMap.put(k, map.get(k));
					}
					return newMap;
				}
				Object[] key = randArrayId(map, 1);
				newMap.put(key[0], map.get(key[0]));
				return newMap;
			}
		}
		return obj;
	}

	/**
	 * 从List集合中随机抽取指定个数不重复的元素
	 * 
	 * @param list
	 * @param num
	 * @return List<Object>
	 */
	public static List<Object> randList(List<Object> list, int num) {
		int size = list == null ? 0 : list.size();
		// Returns null for a null list, a num of 0 or below, or a num above the size.
		if (num > 0 && num <= size) {
			// 定义一个新的记录List
			List<Object> timeList = new ArrayList<Object>(num);
			// 已抽取的索引
			List<Integer> ids = new ArrayList<Integer>(num);
			// rand(size - 1) spans 0 to size - 1 inclusive. A repeated index is rejected and the
			// slot retried through i--, so the result holds num distinct elements in draw order.
			for (int i = 0; i < num; i++) {
				int rd = rand(size - 1);
				// 如果list中没有index这个键
				if (ids.indexOf(rd) == -1) {
					ids.add(rd);
					// 添加到timeList集合中
					timeList.add(list.get(rd));
				} else {
					i--;
				}
			}
			return timeList;
		}
		return null;
	}

	/**
	 * 判断指定值是否在当前存在
	 * 
	 * @param obj
	 * @param value
	 * @param bl
	 *            true区分大小写
	 * @return int
	 */
	public static int inArray(Object obj, String value, boolean bl) {
		if (isEmpty(obj) || isEmpty(value)) {
			return -1;
		}
		int j = 0;
		if (obj instanceof String) {
			// A String is first split on commas, with one leading and one trailing comma dropped.
			obj = split(obj.toString());
		}
		if (obj instanceof String[]) {
			String[] arr = (String[]) obj;
			int count = (int) arr.length;
			for (int i = 0; i < count; i++) {
				if (bl) {
					if (value.equals(arr[i])) {
						return i;
					}
				} else {
					if (value.equalsIgnoreCase(arr[i])) {
						return i;
					}
				}
			}
			return -1;
		} else if (obj instanceof List<?>) {
			// List elements are expected to be Strings; the cast is unchecked.
			@SuppressWarnings("unchecked")
			List<String> list = ((List<String>) obj);
			int count = (int) list.size();
			for (int i = 0; i < count; i++) {
				if (bl) {
					if (value.equals(list.get(i))) {
						return i;
					}
				} else {
					if (value.equalsIgnoreCase(list.get(i))) {
						return i;
					}
				}
			}
			return -1;
		} else {
			return -1;
		}
	}

	/**
	 * 判断指定值是否在当前存在 默认为区分大小写
	 * 
	 * @param obj
	 * @param value
	 * @return int
	 */
	public static int inArray(Object obj, String value) {
		return inArray(obj, value, true);
	}

	/**
	 * 替换已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @param bl
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapStart(Map<String, Object> obj, String key, String val, boolean bl) {
		// A new HashMap is built and the input is not changed. Two keys renamed to the same name
		// leave only one entry.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if (obj != null) {
				Set<String> ids = obj.keySet();
				Iterator<String> idsItr = ids.iterator();
				String id;
				while (idsItr.hasNext()) {
					id = idsItr.next();
					// Case-sensitive match. With val set, the prefix is replaced: {db.url=1} with
					// key "db." and val "jdbc." gives {jdbc.url=1}. With val null, matching
					// entries are copied unchanged.
					if (bl) {
						if (id.startsWith(key)) {
							if (val != null) {
								map.put(new StringBuilder().append(val).append(Grapes.substringAfter(id, key, false)).toString(), obj.get(id));
							} else {
								map.put(id, obj.get(id));
							}
						}
					} else {
						if (startsWithIgnoreCase(id, key)) {
							if (val != null) {
								map.put(new StringBuilder().append(val).append(id.substring(key.length())).toString(), obj.get(id));
							} else {
								map.put(id, obj.get(id));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a null key in the input, is printed and the entries copied so
			// far returned.
			System.err.println(e.getMessage());
		}
		return map;
	}

	/**
	 * 替换已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapStart(Map<String, Object> obj, String key, String val) {
		// The shorter overloads pass false, so they match case-insensitively.
		return Grapes.mapStart(obj, key, val, false);
	}

	/**
	 * 过滤已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapStart(Map<String, Object> obj, String key) {
		return Grapes.mapStart(obj, key, null, false);
	}

	/**
	 * 替换已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @param bl
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapEnd(Map<String, Object> obj, String key, String val, boolean bl) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if (obj != null) {
				Set<String> ids = obj.keySet();
				Iterator<String> idsItr = ids.iterator();
				String id;
				while (idsItr.hasNext()) {
					id = idsItr.next();
					// Like mapStart but on the key's ending: {a.txt=1} with ".txt" and ".md" gives
					// {a.md=1}.
					if (bl) {
						if (id.endsWith(key)) {
							if (val != null) {
								map.put(new StringBuilder().append(Grapes.substringBefore(id, key, false)).append(val).toString(), obj.get(id));
							} else {
								map.put(id, obj.get(id));
							}
						}
					} else {
						if (endsWithIgnoreCase(id, key)) {
							if (val != null) {
								map.put(new StringBuilder().append(id.substring(0, id.length() - key.length())).append(val).toString(), obj.get(id));
							} else {
								map.put(id, obj.get(id));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return map;
	}

	/**
	 * 替换已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapEnd(Map<String, Object> obj, String key, String val) {
		return Grapes.mapEnd(obj, key, val, false);
	}

	/**
	 * 过滤已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @return Map<String, Object>
	 */
	public static Map<String, Object> mapEnd(Map<String, Object> obj, String key) {
		return Grapes.mapEnd(obj, key, null, false);
	}

	/**
	 * 替换已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @param bl
	 * @return Properties
	 */
	public static Properties properStart(Properties obj, String key, String val, boolean bl) {
		Properties pro = new Properties();
		try {
			if (obj != null) {
				String id;
				Enumeration<?> ids = obj.keys();
				while (ids.hasMoreElements()) {
					// Keys are cast to String. getProperty returns null for a non-String value,
					// and Properties rejects null values, so either case throws into the catch and
					// the copy stops there.
					id = (String) ids.nextElement();
					if (bl) {
						if (id.startsWith(key)) {
							if (val != null) {
								pro.put(new StringBuilder().append(val).append(Grapes.substringAfter(id, key, false)).toString(), obj.getProperty(id));
							} else {
								pro.put(id, obj.getProperty(id));
							}
						}
					} else {
						if (startsWithIgnoreCase(id, key)) {
							if (val != null) {
								pro.put(new StringBuilder().append(val).append(id.substring(key.length())).toString(), obj.getProperty(id));
							} else {
								pro.put(id, obj.getProperty(id));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return pro;
	}

	/**
	 * 替换已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @return Properties
	 */
	public static Properties properStart(Properties obj, String key, String val) {
		return Grapes.properStart(obj, key, val, false);
	}

	/**
	 * 过滤已指定的KEY值起始名称
	 * 
	 * @param obj
	 * @param key
	 * @return Properties
	 */
	public static Properties properStart(Properties obj, String key) {
		return Grapes.properStart(obj, key, null, false);
	}

	/**
	 * 替换已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @param bl
	 * @return Properties
	 */
	public static Properties properEnd(Properties obj, String key, String val, boolean bl) {
		Properties pro = new Properties();
		try {
			if (obj != null) {
				String id;
				Enumeration<?> ids = obj.keys();
				while (ids.hasMoreElements()) {
					id = (String) ids.nextElement();
					if (bl) {
						if (id.endsWith(key)) {
							if (val != null) {
								pro.put(new StringBuilder().append(Grapes.substringBefore(id, key, false)).append(val).toString(), obj.getProperty(id));
							} else {
								pro.put(id, obj.getProperty(id));
							}
						}
					} else {
						if (endsWithIgnoreCase(id, key)) {
							if (val != null) {
								pro.put(new StringBuilder().append(id.substring(0, id.length() - key.length())).append(val).toString(), obj.getProperty(id));
							} else {
								pro.put(id, obj.getProperty(id));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return pro;
	}

	/**
	 * 替换已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @param val
	 * @return Properties
	 */
	public static Properties properEnd(Properties obj, String key, String val) {
		return Grapes.properEnd(obj, key, val, false);
	}

	/**
	 * 过滤已指定的KEY值结束名称
	 * 
	 * @param obj
	 * @param key
	 * @return Properties
	 */
	public static Properties properEnd(Properties obj, String key) {
		return Grapes.properEnd(obj, key, null, false);
	}

	/**
	 * 获取字符串中的汉字
	 * 
	 * @param obj
	 * @param split
	 * @return String
	 */
	public static String chinese(String obj, String split) {
		String ch = null;
		if (isNotEmpty(obj)) {
			// Each match is one character from U+4E00 to U+9FA5: chinese("a中b文", ",") gives "中,文".
			// null is returned when none is found.
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
			Matcher m = p.matcher(obj);
			while (m.find()) {
				ch = ch == null ? m.group(0) : new StringBuilder().append(ch).append(split).append(m.group(0)).toString();
			}
		}
		return ch;
	}

	/**
	 * 获取字符(字节)长度
	 * 
	 * @param str
	 * @param encode
	 * @return int
	 */
	public static int bytes(String str, String encode) {
		// Blank text and "null" count as empty here and give 0.
		if (isEmpty(str)) {
			return 0;
		}
		if (isEmpty(encode)) {
			encode = CHARSET;
		}
		// An unsupported charset is printed and 0 returned.
		int count = 0;
		try {
			count = str.getBytes(encode).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 获取字符(字节)长度
	 * 
	 * @param str
	 * @return int
	 */
	public static int bytes(String str) {
		return bytes(str, CHARSET);
	}

	/**
	 * 获取GBK字符集下的字节长度,1个中文字符为2个字节
	 * 
	 * @param str
	 * @return int
	 */
	public static int length(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		// GBK counts a Chinese character as 2 bytes and ASCII as 1: "中a" gives 3.
		return bytes(str, "GBK");
	}

	/**
	 * 统计不同字符数量(中、英、其他)
	 * 
	 * @param str
	 * @return Map<String, Integer>
	 */
	public static Map<String, Integer> getWordCount(String str) {
		if (isEmpty(str)) {
			return null;
		}
		int cn = 0;
		int en = 0;
		int other = 0;
		char chars[] = str.toCharArray();
		boolean firstNonspace = false;
		// en counts runs of Latin letters, and a run ends only at a space character or the end of
		// the text. cn counts characters from U+4E00 to U+FA29, and every other non-space
		// character goes to cha. Example: "ab cd中1" gives cn=1, en=2, cha=1.
		for (int i = 0, c = chars.length; i < c; i++) {
			if (Character.isSpaceChar(chars[i])) {
				if (firstNonspace) {
					en++;
					firstNonspace = false;
				}
			} else if (chars[i] >= 0x4e00 && chars[i] <= 0xFA29) {
				cn++;
			} else if ((chars[i] >= 0x0041 && chars[i] <= 0x005A) || (chars[i] >= 0x0061 && chars[i] <= 0x007A)) {
				firstNonspace = true;
			} else {
				other++;
			}
		}
		if (firstNonspace) {
			en++;
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("cn", cn);
		map.put("en", en);
		map.put("cha", other);
		return map;
	}

	/**
	 * 转换为布尔值
	 * 
	 * @param obj
	 * @return boolean
	 */
	public static boolean getBoolean(Object obj) {
		boolean flag = false;
		if (isEmpty(obj)) {
			return flag;
		}
		if (obj instanceof Boolean) {
			return (boolean) ((Boolean) obj).booleanValue();
		} else if (obj instanceof Integer) {
			// Integers above 0 are true. Strings match 1/true/on/yes or 0/false/off/no in any case
			// but are not trimmed. Anything else, including other number types, is false.
			return ((Integer) obj) <= 0 ? false : true;
		} else if (obj instanceof String) {
			String v = (String) obj;
			if (v.equalsIgnoreCase("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("yes")) {
				return true;
			} else if (v.equalsIgnoreCase("0") || v.equalsIgnoreCase("false") || v.equalsIgnoreCase("off") || v.equalsIgnoreCase("no")) {
				return false;
			}
		}
		return flag;
	}

	/**
	 * 获取字符串中的第一组数字字符
	 * 
	 * @param str
	 * @return
	 */
	public static String getNumber(String str) {
		if (isEmpty(str)) {
			return str;
		}
		// Returns the first run of digits, so "ab12c34" gives "12"; null when there is none. Empty
		// input comes back unchanged.
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return m.group(0);
		}
		return null;
	}

	/**
	 * 获取字符串数字前的所有字符,如果没有数字返回原字符串
	 * 
	 * @param str
	 * @return
	 */
	public static String getNumberLeft(String str) {
		// str must not be null. "abc12" gives "abc"; the first digit found is also the first
		// occurrence of that digit, so indexOf lands on it.
		Pattern p = Pattern.compile("[0-9]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return str.substring(0, str.indexOf(m.group()));
		}
		return str;
	}

	/**
	 * 获取百分比
	 * 
	 * @param son
	 * @param parent
	 * @param size
	 * @return String
	 */
	public static String getPercnet(Long son, Long parent, int size) {
		NumberFormat fmt = NumberFormat.getPercentInstance();
		fmt.setMinimumFractionDigits(size);
		// Uses the default locale's percent format; size sets the minimum fraction digits, which
		// also raises the maximum. 1 of 3 with size 2 gives "33.33%" in an English locale. son and
		// parent must be non-null, and a zero parent formats infinity or NaN.
		return fmt.format((float) son.longValue() / parent.longValue());
	}

	/**
	 * 获取百分比，默认整数
	 * 
	 * @param son
	 * @param parent
	 * @return String
	 */
	public static String getPercnet(Long son, Long parent) {
		return getPercnet(son, parent, 0);
	}

	/**
	 * 去掉字符串前后空格
	 * 
	 * @param str
	 * @return String
	 */
	public static String trim(String str) {
		if (isEmpty(str)) {
			return str;
		}
		return str.trim();
	}

	/**
	 * 去掉结果为0的前缀
	 * 
	 * @param str
	 * @return String
	 */
	public static String unZero(String str) {
		int value = 0;
		try {
			// Leading zeros go through parsing: "007" gives "7". Text that is not an int,
			// including values beyond int range and null, comes back unchanged.
			value = Integer.parseInt(str);
			return String.valueOf(value);
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 翻转字符串的大小写
	 * 
	 * @param str
	 * @return String
	 */
	public static String swapCase(String str) {
		if (isEmpty(str)) {
			return str;
		}
		char ch = 0;
		int strlen = str.length();
		StringBuffer buffer = new StringBuffer(strlen);
		boolean whitespace = false;
		for (int i = 0; i < strlen; i++) {
			ch = str.charAt(i);
			// Title-case characters are lowered too.
			if (Character.isUpperCase(ch))
				ch = Character.toLowerCase(ch);
			else if (Character.isTitleCase(ch))
				ch = Character.toLowerCase(ch);
			else if (Character.isLowerCase(ch))
				ch = Character.toUpperCase(ch);
			buffer.append(ch);
		}
		return buffer.toString();
	}

	/**
	 * 把字符串的第一个字母大写
	 * 
	 * @param str
	 * @return String
	 */
	public static String capitalize(String str) {
		int strLen;
		if (isEmpty(str)) {
			return str;
		}
		// The first character goes to title case, which differs from upper case only for a few
		// digraph letters.
		return new StringBuffer(strLen = str.length()).append(Character.toTitleCase(str.charAt(0))).append(str.substring(1)).toString();
	}

	/**
	 * 把字符串的第一个字母小写
	 * 
	 * @param str
	 * @return String
	 */
	public static String uncapitalize(String str) {
		if (isEmpty(str)) {
			return str;
		}
		int strLen = str.length();
		return new StringBuffer(strLen).append(Character.toLowerCase(str.charAt(0))).append(str.substring(1)).toString();
	}

	/**
	 * 用特殊字符将字符串中的大写字母分割
	 * 
	 * @param str
	 * @return String
	 */
	public static String separator(String str, String split) {
		if (isEmpty(str) || isEmpty(split)) {
			return str;
		}
		StringBuffer buffer = new StringBuffer();
		String[] vals = splitCase(str, true);
		for (int i = 0; i < vals.length; i++) {
			buffer.append(isEmpty(buffer.toString()) ? uncapitalize(vals[i]) : new StringBuilder().append(split).append(uncapitalize(vals[i])).toString());
		}
		// The whole result is lowercased: "userName" with "_" gives "user_name", and "URLPath"
		// gives "u_r_l_path".
		return buffer.toString().toLowerCase();
	}

	/**
	 * 用特殊字符将字符串转大写,首字符第一个除外,需用相同特殊字符去调用此方法,和separator()方法成对出现
	 * 
	 * @param str
	 * @param split
	 * @return String
	 */
	public static String unseparator(String str, String split) {
		if (isEmpty(str) || isEmpty(split)) {
			return str;
		}
		// split strips split once from each end and treats it as a regular expression; "user_name"
		// with "_" gives "userName".
		String[] vals = Grapes.split(str.trim(), split);
		StringBuffer buffer = new StringBuffer(uncapitalize(vals[0]));
		for (int i = 1; i < vals.length; i++) {
			buffer.append(capitalize(vals[i]));
		}
		return buffer.toString();
	}

	/**
	 * 分割大小写字母
	 * 
	 * @param str
	 * @return String[]
	 */
	public static String[] splitCase(String str, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		String[] args = null;
		if (bl) {
			// (?<!^) stops a split before the first character, so there is no empty leading piece.
			// (?=[A-Z]) splits before every capital, so "getHTTPUrl" gives [get, H, T, T, P, Url].
			args = splitRegex(str, "(?<!^)(?=[A-Z])");
		} else {
			args = splitRegex(str, "(?<!^)(?=[a-z])");
		}
		return args;
	}

	/**
	 * 按正则表达式分割字符串
	 * 
	 * @param str
	 * @param regex
	 * @return String[]
	 */
	public static String[] splitRegex(String str, String regex) {
		if (isEmpty(str) || isEmpty(regex)) {
			return null;
		}
		return str.split(regex);
	}

	/**
	 * 将字符串按指定字符进行分割 用特殊字符对字符串进行分割
	 * 
	 * @param original
	 * @param regex
	 *            变量分割用符号 ".,| "
	 * @param num
	 *            保留存储个数
	 * @return String[]
	 */
	public static String[] split(String original, String regex, int num) {
		if (isEmpty(original) || isEmpty(regex)) {
			return null;
		}
		// The delimiter is stripped once from each end by literal startsWith and endsWith, then
		// used as a regular expression by String.split, which also drops trailing empty pieces.
		// ",a,,b," gives [a, , b]: the outer commas go and the inner empty piece stays. A
		// delimiter such as "." or "|" has its regex meaning in the split step.
		String[] temp = substringCenter(original, regex).split(regex);
		List<String> list = new ArrayList<String>();
		int j = 0, k = num;
		// num of 0, or num at least the number of pieces, keeps every piece; a smaller num keeps
		// the first num pieces.
		if (num == 0) {
			k = temp.length;
		}
		if (num >= temp.length) {
			k = temp.length;
		}
		for (String s : temp) {
			if (j >= k) {
				break;
			}
			list.add(s.toString());
			j++;
		}
		if (list.isEmpty()) {
			return null;
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 用特殊字符对字符串进行分割
	 * 
	 * @param original
	 * @param regex
	 *            文件分割用符号 ".,| "
	 * @return String[]
	 */
	public static String[] split(String original, String regex) {
		return split(original, regex, 0);
	}

	/**
	 * 用逗号对字符串进行分割, 保留存储个数
	 * 
	 * @param str
	 * @param num
	 * @return String[]
	 */
	public static String[] split(String str, int num) {
		return split(str, ",", num);
	}

	/**
	 * 用逗号对字符串进行分割
	 * 
	 * @param str
	 * @return String[]
	 */
	public static String[] split(String str) {
		return split(str, ",", 0);
	}

	/**
	 * 将数组或列表组成一个字符串
	 * 
	 * @param obj
	 * @param split
	 * @param num
	 * @return String
	 */
	@SuppressWarnings("rawtypes")
	public static String unsplit(Object obj, String split, int num) {
		if (isEmpty(obj)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		if (!(obj instanceof Object[])) {
			if (obj instanceof java.util.Map<?, ?>) {
				boolean bl = false;
				Map map = (Map) obj;
				Set ids = map.keySet();
				int j = 0, k = num;
				if (num == 0) {
					k = ids.size();
				}
				if (num >= ids.size()) {
					k = ids.size();
				}
				for (Object id : ids) {
					if (j >= k) {
						break;
					}
					if (bl)
						buffer.append(split);
					else
						bl = true;
					buffer.append(unsplit(map.get(id), split, num));
					j++;
				}
			} else if (obj instanceof java.util.Collection) {
				boolean bl = false;
				Collection ids = (Collection) obj;
				int j = 0, k = num;
				if (num == 0) {
					k = ids.size();
				}
				if (num >= ids.size()) {
					k = ids.size();
				}
				for (Object vals : ids) {
					if (j >= k) {
						break;
					}
					if (bl)
						buffer.append(split);
					else
						bl = true;
					buffer.append(unsplit(vals, split, num));
					j++;
				}
			} else {
				return obj.toString();
			}
		} else {
			boolean bl = false;
			Object[] ids = ((Object[]) obj);
			int j = 0, k = num;
			if (num == 0) {
				k = ids.length;
			}
			if (num >= ids.length) {
				k = ids.length;
			}
			for (Object vals : ids) {
				if (j >= k) {
					break;
				}
				if (bl)
					buffer.append(split);
				else
					bl = true;
				buffer.append(unsplit(vals, split, num));
				j++;
			}
		}
		return buffer.toString();
	}

	/**
	 * 将数组或列表组成一个字符串
	 * 
	 * @param obj
	 * @param split
	 * @return String
	 */
	public static String unsplit(Object obj, String split) {
		return unsplit(obj, split, 0);
	}

	/**
	 * 将数组或列表用逗号组成一个字符串 数值保留个数
	 * 
	 * @param obj
	 * @param num
	 * @return String
	 */
	public static String unsplit(Object obj, int num) {
		return unsplit(obj, ",", num);
	}

	/**
	 * 将数组或列表用逗号组成一个字符串
	 * 
	 * @param obj
	 * @return String
	 */
	public static String unsplit(Object obj) {
		return unsplit(obj, ",", 0);
	}

	/**
	 * 将数组或列表组成一个字符串MAP
	 * 
	 * @param obj
	 * @param split
	 * @return String
	 */
	@SuppressWarnings("rawtypes")
	public static String join(Object obj, String split) {
		if (isEmpty(obj)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		if (!(obj instanceof Object[])) {
			if (obj instanceof java.util.Map<?, ?>) {
				boolean bl = false;
				Map map = (Map) obj;
				Set id = map.keySet();
				for (Object vals : id) {
					if (bl)
						buffer.append(split);
					else
						bl = true;
					buffer.append(new StringBuilder().append(vals.toString()).append("=").append(map.get(vals).toString()).toString());
				}
			} else if (obj instanceof java.util.Collection) {
				boolean bl = false;
				for (Object id : (Collection) obj) {
					if (bl)
						buffer.append(split);
					else
						bl = true;
					buffer.append(id.toString());
				}
			} else {
				return obj.toString();
			}
		} else {
			boolean bl = false;
			for (Object id : ((Object[]) obj)) {
				if (bl)
					buffer.append(split);
				else
					bl = true;
				buffer.append(id.toString());
			}
		}
		return buffer.toString();
	}

	/**
	 * 将数组或列表用逗号组成一个字符串
	 * 
	 * @param obj
	 * @return String
	 */
	public static String join(Object obj) {
		return join(obj, ",");
	}

	/**
	 * 用特殊字符对字符串进行分割,将其值存入对象List
	 * 
	 * @param original
	 * @param regex
	 *            文件分割用符号 ".,| "
	 * @param num
	 *            保留存储个数
	 * @return List<String>
	 */
	public static List<String> splitList(String original, String regex, int num) {
		if (isEmpty(original) || isEmpty(regex)) {
			return null;
		}
		String[] temp = substringCenter(original.toString(), regex).split(regex);
		List<String> list = new ArrayList<String>();
		int j = 0, k = num;
		if (num == 0) {
			k = temp.length;
		}
		if (num >= temp.length) {
			k = temp.length;
		}
		for (String s : temp) {
			if (j >= k) {
				break;
			}
			list.add(s.toString());
			j++;
		}
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * 用特殊字符对字符串进行分割,将其值存入对象List
	 * 
	 * @param original
	 * @param regex
	 *            文件分割用符号 ".,| "
	 * @return List<String>
	 */
	public static List<String> splitList(String original, String regex) {
		return splitList(original, regex, 0);
	}

	/**
	 * 用逗号对字符串进行分割,将其值存入对象List,保留个数
	 * 
	 * @param original
	 * @param num
	 * @return List<String>
	 */
	public static List<String> splitList(String original, int num) {
		return splitList(original, ",", num);
	}

	/**
	 * 用逗号对字符串进行分割,将其值存入对象List
	 * 
	 * @param original
	 * @return List<String>
	 */
	public static List<String> splitList(String original) {
		return splitList(original, ",", 0);
	}

	/**
	 * 按固定长度将字符串分解成列表
	 * 
	 * @param original
	 * @param length
	 * @return
	 */
	public static List<String> splitLength(String original, int length) {
		if (isEmpty(original)) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		int strLength = original.length();
		// length must be positive; 0 divides by zero below. "abcdefg" with 3 gives [abc, def, g];
		// text no longer than length is one piece.
		if (strLength > length) {
			int num = strLength / length;
			for (int i = 0; i < num; i++) {
				int start = i * length;
				int end = (i + 1) * length;
				list.add(original.substring(start, end));
			}
			if ((num * length) < strLength) {
				list.add(original.substring(num * length));
			}
		} else {
			list.add(original);
		}
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	/**
	 * 自动创建字符串
	 * 
	 * @param str
	 * @param num
	 * @return String
	 */
	public static String repeat(String str, int num) {
		// num must not be negative, since it sizes the buffer; 0 gives "". The capacity is only a
		// hint, so a longer str still fits.
		StringBuffer buffer = new StringBuffer(num);
		for (int i = num - 1; i >= 0; i--) {
			buffer.append(str);
		}
		return buffer.toString();
	}

	/**
	 * 扩充字符串指定的长度,bl=true在右扩充,bl=false在左扩充
	 * 
	 * @param str
	 * @param len
	 * @param ext
	 * @param bl
	 * @return String
	 */
	public static String expand(String str, int len, String ext, boolean bl) {
		// str must be non-null. The pad string is repeated once per missing character: expand("7",
		// 3, "0", false) gives "007". Text already at or past len is unchanged.
		int length = len - str.length();
		if (length > 0) {
			if (bl) {
				return str.concat(repeat(ext, length));
			} else {
				return repeat(ext, length).concat(str);
			}
		}
		return str;
	}

	/**
	 * 扩充字符串指定的长度,默认在右扩充
	 * 
	 * @param str
	 * @param len
	 * @param ext
	 * @return String
	 */
	public static String expand(String str, int len, String ext) {
		return expand(str, len, ext, true);
	}

	/**
	 * 字符反序输出
	 * 
	 * @param str
	 * @return String
	 */
	public static String reverse(String str) {
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		for (int i = strLen - 1; i >= 0; i--) {
			buffer.append(str.charAt(i));
		}
		return buffer.toString();
	}

	/**
	 * 数组反序
	 * 
	 * @param original
	 * @return Object[]
	 */
	public static Object[] reverse(Object[] original) {
		int size = original.length;
		Object tmp = null;
		// Swaps in place and returns the same array; for an odd length the middle element stays.
		for (int i = 0; i < size / 2; i++) {
			tmp = original[i];
			original[i] = original[size - 1 - i];
			original[size - 1 - i] = tmp;
		}
		return original;
	}

	/**
	 * 返回第一次出现的指定字符在此字符串中的索引。
	 * 
	 * @param str
	 * @param ch
	 * @return int
	 */
	public static int indexOf(String str, char ch) {
		if (isEmpty(str)) {
			return -1;
		}
		return str.indexOf(ch);
	}

	/**
	 * 返回从指定位置起第一次出现的指定字符在此字符串中的索引。
	 * 
	 * @param str
	 * @param ch
	 * @param startPos
	 * @return int
	 */
	public static int indexOf(String str, char ch, int startPos) {
		if (isEmpty(str)) {
			return -1;
		}
		return str.indexOf(ch, startPos);
	}

	/**
	 * 返回第一次出现的指定子字符串在此字符串中的索引。
	 * 
	 * @param str
	 * @param search
	 * @return int
	 */
	public static int indexOf(String str, String search) {
		// Through isEmpty, a blank or "null" search string gives -1 here, where String.indexOf
		// would find it: searching " " in "a b" returns -1.
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		return str.indexOf(search);
	}

	/**
	 * 返回第n次出现的指定子字符串在此字符串中的索引。
	 * 
	 * @param str
	 * @param search
	 * @param ordinal
	 * @return int
	 */
	public static int ordinalIndexOf(String str, String search, int ordinal) {
		return ordinalIndexOf(str, search, ordinal, false);
	}

	/**
	 * 返回第n次出现的指定子字符串在此字符串中的索引,lastIndex为true时从末尾开始查找。
	 * 
	 * @param str
	 * @param search
	 * @param ordinal
	 * @param lastIndex
	 * @return int
	 */
	public static int ordinalIndexOf(String str, String search, int ordinal, boolean lastIndex) {
		// ordinal counts from 1; fewer occurrences than ordinal give -1.
		if (isEmpty(str) || isEmpty(search) || ordinal <= 0) {
			return -1;
		}
		if (search.length() == 0) {
			return lastIndex ? str.length() : 0;
		}
		int found = 0;
		int index = lastIndex ? str.length() : -1;
		// Each search restarts one character past the previous hit, so overlapping matches count:
		// ordinalIndexOf("aaaa", "aa", 2) is 1. Backward, lastOrdinalIndexOf("a.b.c", ".", 2) is
		// 1.
		do {
			if (lastIndex) {
				index = str.lastIndexOf(search, index - 1);
			} else {
				index = str.indexOf(search, index + 1);
			}
			if (index < 0) {
				return index;
			}
			found++;
		} while (found < ordinal);
		return index;
	}

	/**
	 * 返回从指定位置起第一次出现的指定子字符串在此字符串中的索引。
	 * 
	 * @param str
	 * @param search
	 * @param startPos
	 * @return int
	 */
	public static int indexOf(String str, String search, int startPos) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		if (search.length() == 0 && (startPos >= str.length())) {
			return str.length();
		}
		return str.indexOf(search, startPos);
	}

	/**
	 * 返回第一次出现的指定子字符串在此字符串中的索引,忽略大小写。
	 * 
	 * @param str
	 * @param search
	 * @return int
	 */
	public static int indexOfIgnoreCase(String str, String search) {
		return indexOfIgnoreCase(str, search, 0);
	}

	/**
	 * 返回从指定位置起第一次出现的指定子字符串在此字符串中的索引,忽略大小写。
	 * 
	 * @param str
	 * @param search
	 * @param startPos
	 * @return int
	 */
	public static int indexOfIgnoreCase(String str, String search, int startPos) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		if (startPos < 0) {
			startPos = 0;
		}
		// endLimit is one past the last index where search still fits: for "Hello" and "LL" it is
		// 4, and the match is at 2. A negative startPos has been clamped to 0.
		int endLimit = (str.length() - search.length()) + 1;
		if (startPos > endLimit) {
			return -1;
		}
		if (search.length() == 0) {
			return startPos;
		}
		for (int i = startPos; i < endLimit; i++) {
			if (str.regionMatches(true, i, search, 0, search.length())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 返回指定字符在此字符串中最后一次出现处的索引。
	 * 
	 * @param str
	 * @param ch
	 * @return int
	 */
	public static int lastIndexOf(String str, char ch) {
		if (isEmpty(str)) {
			return -1;
		}
		return str.lastIndexOf(ch);
	}

	/**
	 * 返回从指定位置起向前查找,指定字符在此字符串中最后一次出现处的索引。
	 * 
	 * @param str
	 * @param ch
	 * @param startPos
	 * @return int
	 */
	public static int lastIndexOf(String str, char ch, int startPos) {
		if (isEmpty(str)) {
			return -1;
		}
		return str.lastIndexOf(ch, startPos);
	}

	/**
	 * 返回一个指定字符串在此字符串中最后一次出现处的索引。
	 * 
	 * @param str
	 * @param search
	 * @return int
	 */
	public static int lastIndexOf(String str, String search) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		return str.lastIndexOf(search);
	}

	/**
	 * 返回一个指定字符串从最后n次出现的指定子字符串在此字符串中的索引。
	 * 
	 * @param str
	 * @param search
	 * @param ordinal
	 * @return int
	 */
	public static int lastOrdinalIndexOf(String str, String search, int ordinal) {
		return ordinalIndexOf(str, search, ordinal, true);
	}

	/**
	 * 返回从指定位置起向前查找,指定字符串在此字符串中最后一次出现处的索引。
	 * 
	 * @param str
	 * @param search
	 * @param startPos
	 * @return int
	 */
	public static int lastIndexOf(String str, String search, int startPos) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		return str.lastIndexOf(search, startPos);
	}

	/**
	 * 返回一个指定字符串在此字符串中最后一次出现处的索引,忽略大小写。
	 * 
	 * @param str
	 * @param search
	 * @return int
	 */
	public static int lastIndexOfIgnoreCase(String str, String search) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		return lastIndexOfIgnoreCase(str, search, str.length());
	}

	/**
	 * 返回从指定位置起向前查找,指定字符串在此字符串中最后一次出现处的索引,忽略大小写。
	 * 
	 * @param str
	 * @param search
	 * @param startPos
	 * @return int
	 */
	public static int lastIndexOfIgnoreCase(String str, String search, int startPos) {
		if (isEmpty(str) || isEmpty(search)) {
			return -1;
		}
		// startPos is pulled back to the last index where search still fits; a search longer than
		// str makes it negative and returns -1.
		if (startPos > (str.length() - search.length())) {
			startPos = str.length() - search.length();
		}
		if (startPos < 0) {
			return -1;
		}
		if (search.length() == 0) {
			return startPos;
		}
		for (int i = startPos; i >= 0; i--) {
			if (str.regionMatches(true, i, search, 0, search.length())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 判断此实例是否包含指定字符,返回true或者false
	 * 
	 * @param str
	 * @param searchChar
	 * @return boolean
	 */
	public static boolean contains(String str, char searchChar) {
		if (isEmpty(str)) {
			return false;
		}
		if (str.indexOf(searchChar) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断此实例是否包含指定子字符串,返回true或者false
	 * 
	 * @param str
	 * @param searchStr
	 * @return boolean
	 */
	public static boolean contains(String str, String searchStr) {
		if (isEmpty(str) || isEmpty(searchStr)) {
			return false;
		}
		if (str.indexOf(searchStr) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断此实例是否包含指定子字符串(忽略大小写),返回true或者false
	 * 
	 * @param str
	 * @param searchStr
	 * @return boolean
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) {
		if (isEmpty(str) || isEmpty(searchStr)) {
			return false;
		}
		int len = searchStr.length();
		// A search longer than str makes max negative, so the loop is skipped and false returned.
		int max = str.length() - len;
		for (int i = 0; i <= max; i++) {
			if (str.regionMatches(true, i, searchStr, 0, len)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断数组中是否存在指定的字符串
	 * 
	 * @param str
	 * @param searchStr
	 * @return boolean
	 */
	public static boolean contains(String[] str, String searchStr) {
		if (isEmpty(str) || isEmpty(searchStr)) {
			return false;
		}
		for (int i = 0; i < str.length; i++) {
			if (searchStr.equals(str[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断数组中是否存在指定的字符串,忽略大小写
	 * 
	 * @param str
	 * @param searchStr
	 * @return boolean
	 */
	public static boolean containsIgnoreCase(String[] str, String searchStr) {
		if (isEmpty(str) || isEmpty(searchStr)) {
			return false;
		}
		for (int i = 0; i < str.length; i++) {
			if (searchStr.equalsIgnoreCase(str[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断指定字符串中的子字符串是否包含在此实例中,存在返回true 此方法将检测子字符串是否存在，以区分大小写。
	 * 
	 * @param str
	 * @param searchStrList
	 * @return
	 */
	public static boolean contains(String str, String[] searchStrList) {
		if (isEmpty(str) || isEmpty(searchStrList)) {
			return false;
		}
		for (int i = 0; i < searchStrList.length; i++) {
			if (contains(str, searchStrList[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断指定字符串中的子字符串是否包含在此实例中,存在返回true 该方法将探测子字符串是否存在，忽略大小写
	 * 
	 * @param str
	 * @param searchStrList
	 * @return boolean
	 */
	public static boolean containsIgnoreCase(String str, String[] searchStrList) {
		if (isEmpty(str) || isEmpty(searchStrList)) {
			return false;
		}
		for (int i = 0; i < searchStrList.length; i++) {
			if (containsIgnoreCase(str, searchStrList[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回第一个包含在此字符串中的子字符串,不存在返回默认值 该方法将探测子字符串是否存在，以区分大小写
	 * 
	 * @param str
	 * @param searchStrList
	 * @param def
	 * @return String
	 */
	public static String contains(String str, String[] searchStrList, String def) {
		if (isEmpty(str) || isEmpty(searchStrList)) {
			return def;
		}
		for (int i = 0; i < searchStrList.length; i++) {
			if (contains(str, searchStrList[i])) {
				return searchStrList[i];
			}
		}
		return def;
	}

	/**
	 * 返回第一个包含在此字符串中的子字符串,不存在返回默认值 该方法将探测子字符串是否存在，忽略大小写
	 * 
	 * @param str
	 * @param searchStrList
	 * @param def
	 * @return String
	 */
	public static String containsIgnoreCase(String str, String[] searchStrList, String def) {
		if (isEmpty(str) || isEmpty(searchStrList)) {
			return def;
		}
		for (int i = 0; i < searchStrList.length; i++) {
			if (containsIgnoreCase(str, searchStrList[i])) {
				return searchStrList[i];
			}
		}
		return def;
	}

	/**
	 * 判断此实例是否以指定子字符串开始放回true或者false
	 * 
	 * @param str
	 * @param prefix
	 * @return boolean
	 */
	public static boolean startsWithIgnoreCase(String str, String prefix) {
		if (isEmpty(str) || isEmpty(prefix)) {
			return false;
		}
		// The exact-case test is a shortcut; the length check keeps substring in range.
		if (str.startsWith(prefix)) {
			return true;
		}
		if (str.length() < prefix.length()) {
			return false;
		}
		String start = str.substring(0, prefix.length());
		if (start.equalsIgnoreCase(prefix)) {
			return true;
		}
		return false;
	}

	/**
	 * 判断此实例是否以指定子字符串结束放回true或者false
	 * 
	 * @param str
	 * @param suffix
	 * @return boolean
	 */
	public static boolean endsWithIgnoreCase(String str, String suffix) {
		if (isEmpty(str) || isEmpty(suffix)) {
			return false;
		}
		if (str.endsWith(suffix)) {
			return true;
		}
		if (str.length() < suffix.length()) {
			return false;
		}
		String ending = str.substring(str.length() - suffix.length());
		if (ending.equalsIgnoreCase(suffix)) {
			return true;
		}
		return false;
	}

	/**
	 * 给指定的字符串添加起始字符串
	 * 
	 * @param str
	 * @param prefix
	 * @return String
	 */
	public static String addStart(String str, String prefix) {
		if (isEmpty(str) || isEmpty(prefix)) {
			return str;
		}
		// prefix is added only when not already there, so repeated calls add it once.
		if (!str.startsWith(prefix)) {
			return new StringBuilder().append(prefix).append(str).toString();
		} else {
			return str;
		}
	}

	/**
	 * 给指定的字符串添加起始字符串(忽略大小写)
	 * 
	 * @param str
	 * @param prefix
	 * @return String
	 */
	public static String addStartIgnoreCase(String str, String prefix) {
		if (isEmpty(str) || isEmpty(prefix)) {
			return str;
		}
		if (!startsWithIgnoreCase(str, prefix)) {
			return new StringBuilder().append(prefix).append(str).toString();
		} else {
			return str;
		}
	}

	/**
	 * 给指定的字符串添加结束字符串
	 * 
	 * @param str
	 * @param suffix
	 * @return String
	 */
	public static String addEnd(String str, String suffix) {
		if (isEmpty(str) || isEmpty(suffix)) {
			return str;
		}
		if (!str.endsWith(suffix)) {
			return new StringBuilder().append(str).append(suffix).toString();
		} else {
			return str;
		}
	}

	/**
	 * 给指定的字符串添加结束字符串(忽略大小写)
	 * 
	 * @param str
	 * @param suffix
	 * @return String
	 */
	public static String addEndIgnoreCase(String str, String suffix) {
		if (isEmpty(str) || isEmpty(suffix)) {
			return str;
		}
		if (!endsWithIgnoreCase(str, suffix)) {
			return new StringBuilder().append(str).append(suffix).toString();
		} else {
			return str;
		}
	}

	/**
	 * 给指定的字符串添加参数
	 * 
	 * @param url
	 * @param mark
	 * @param param
	 * @return String
	 */
	public static String addParam(String url, String mark, String param) {
		String str;
		// The mark is looked up regardless of case; when present, param is appended:
		// addParam("a?b=1", "?", "&c=2") gives "a?b=1&c=2".
		if (containsIgnoreCase(url, mark)) {
			str = new StringBuilder().append(url).append(param).toString();
		} else {
			str = new StringBuilder().append(url).append(mark).toString();
		}
		return str;
	}

	/**
	 * 移除此实例起始的字符串
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String removeStart(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
			return str;
		}
		if (str.startsWith(remove)) {
			return str.substring(remove.length());
		}
		return str;
	}

	/**
	 * 移除此实例起始的字符串,忽略大小写
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String removeStartIgnoreCase(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
			return str;
		}
		if (startsWithIgnoreCase(str, remove)) {
			return str.substring(remove.length());
		}
		return str;
	}

	/**
	 * 移除此实例结束的字符串
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String removeEnd(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
			return str;
		}
		if (str.endsWith(remove)) {
			return str.substring(0, str.length() - remove.length());
		}
		return str;
	}

	/**
	 * 移除此实例结束的字符串 忽略大小写
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String removeEndIgnoreCase(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
			return str;
		}
		if (endsWithIgnoreCase(str, remove)) {
			return str.substring(0, str.length() - remove.length());
		}
		return str;
	}

	/**
	 * 移除指定字符串
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String remove(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove)) {
			return str;
		}
		if (str.indexOf(remove) == -1) {
			return str;
		}
		// The indexOf test above is literal, but replaceAll treats remove as a regular expression.
		return str.replaceAll(remove, "");
	}

	/**
	 * 移除指定字符
	 * 
	 * @param str
	 * @param remove
	 * @return String
	 */
	public static String remove(String str, char remove) {
		if (isEmpty(str) || str.indexOf(remove) == -1) {
			return str;
		}
		char[] chars = str.toCharArray();
		int pos = 0;
		// pos is the write index; kept characters are compacted to the front of the same array.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] != remove) {
				chars[pos++] = chars[i];
			}
		}
		return new String(chars, 0, pos);
	}

	/**
	 * 按字节返回不超过最大长度字段，不影响中英文<br/>
	 * 如果已是指定长度字符或超出长度,直接返回 默认为字符类型 英文等字符未使用编码仍为单字节 汉字等字符为双字节
	 * 
	 * @param str
	 * @param start
	 * @param maxLength
	 * @param append
	 * @param bl
	 * @return String
	 */
	public static String substring(String str, int start, int maxLength, String append, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		if (append == null) {
			append = "";
		}
		if (start < 0) {
			start = 0;
		}
		if (maxLength < 0) {
			maxLength = 0;
		}
		int length = str.length();
		int addLength = append.length();
		try {
			// Lengths are measured in GBK bytes, where a Chinese character takes 2 and ASCII takes
			// 1. The char counts set above are kept only if GBK is unavailable.
			length = str.getBytes("GBK").length;
			addLength = append.getBytes("GBK").length;
		} catch (UnsupportedEncodingException e) {
			System.err.println(e.getMessage());
		}
		// Text that already fits from start, or a maxLength under 1, returns the whole input.
		if (maxLength >= (length - start) || maxLength < 1) {
			return str;
		}
		// The tail's bytes come out of the budget only when the budget stays positive after it.
		// Example: substring("abcdef", 0, 4, "..", true) keeps 2 bytes and returns "ab..".
		if ((maxLength - addLength) > 0) {
			maxLength -= addLength;
		}
		int l = maxLength;
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < maxLength; i++) {
			if (l <= 0) {
				break;
			}
			// With bl true a double-byte character costs 2 from the remaining budget, otherwise 1.
			if (isDoubleByte(new StringBuilder().append(str.charAt(start + i)).toString())) {
				if (bl) {
					l = l - 2;
				} else {
					l = l - 1;
				}
			} else {
				l = l - 1;
			}
			buffer.append(str.charAt(start + i));
		}
		return new StringBuilder().append(buffer.toString()).append(append).toString();
	}

	/**
	 * 按字节返回不超过最大长度字段，不影响中英文<br/>
	 * 如果已是指定长度字符或超出长度,直接返回 默认为字符类型 英文等字符未使用编码仍为单字节 汉字等字符为双字节
	 * 
	 * @param str
	 * @param maxLength
	 * @param append
	 * @param bl
	 * @return String
	 */
	public static String substring(String str, int maxLength, String append, boolean bl) {
		return substring(str, 0, maxLength, append, bl);
	}

	/**
	 * 按字节返回不超过最大长度字段，不影响中英文<br/>
	 * 如果已是指定长度字符或超出长度,直接返回 默认为字符类型 英文等字符未使用编码仍为单字节 汉字等字符为双字节
	 * 
	 * @param str
	 * @param start
	 * @param maxLength
	 * @param append
	 * @return String
	 */
	public static String substring(String str, int start, int maxLength, String append) {
		return substring(str, start, maxLength, append, true);
	}

	/**
	 * 按字节返回不超过最大长度字段，不影响中英文<br/>
	 * 如果已是指定长度字符或超出长度,直接返回 默认为字符类型 英文等字符未使用编码仍为单字节 汉字等字符为双字节
	 * 
	 * @param str
	 * @param maxLength
	 * @param append
	 * @return String
	 */
	public static String substring(String str, int maxLength, String append) {
		return substring(str, 0, maxLength, append, true);
	}

	/**
	 * 返回符合指定宽度的字符串start从开始end到结束
	 * 
	 * @param str
	 * @param start
	 * @param end
	 * @return String
	 */
	public static String substring(String str, int start, int end) {
		if (isEmpty(str)) {
			return null;
		}
		if (start < 0) {
			start = 0;
		}
		if (end < 0 || end > str.length()) {
			end = str.length();
		}
		// Negative start and out-of-range end have been clamped; a start past end gives null
		// instead of throwing.
		if (start > end) {
			return null;
		}
		return str.substring(start, end);
	}

	/**
	 * 返回符合指定宽度的字符串
	 * 
	 * @param str
	 * @param start
	 * @return String
	 */
	public static String substring(String str, int start) {
		// str must not be null, because its length is read before the null guard.
		return substring(str, start, str.length());
	}

	/**
	 * 获取字符串左边部分指定的长度
	 * 
	 * @param str
	 * @param len
	 * @return String
	 */
	public static String substringLeft(String str, int len) {
		if (isEmpty(str)) {
			return null;
		}
		// A negative len returns the whole text here, while substringRight returns null for it.
		if (len < 0) {
			len = str.length();
		}
		if (len >= str.length()) {
			return str;
		}
		return str.substring(0, len);
	}

	/**
	 * 获取字符串右边部分指定的长度
	 * 
	 * @param str
	 * @param len
	 * @return String
	 */
	public static String substringRight(String str, int len) {
		if (isEmpty(str)) {
			return null;
		}
		if (len < 0) {
			return null;
		}
		if (len >= str.length()) {
			return str;
		}
		return str.substring(str.length() - len);
	}

	/**
	 * 获取字符串中间部分
	 * 
	 * @param str
	 * @param pos
	 * @param len
	 * @return String
	 */
	public static String substringMid(String str, int pos, int len) {
		if (isEmpty(str)) {
			return null;
		}
		if (len < 0 || pos > str.length()) {
			return null;
		}
		if (pos < 0) {
			pos = 0;
		}
		// A span reaching the end returns the rest: substringMid("abcdef", 2, 3) gives "cde", and
		// with len 10 gives "cdef".
		if (pos + len >= str.length()) {
			return str.substring(pos);
		}
		return str.substring(pos, pos + len);
	}

	/**
	 * 获取字符串中间部分,去掉前后自符
	 * 
	 * @param str
	 * @param open
	 *            前段字符串
	 * @param close
	 *            后段字符串
	 * @return
	 */
	public static String substringCenter(String str, String open, String close) {
		if (isEmpty(str)) {
			return null;
		}
		// At most one open and one close are removed, each only when present: "[a,b]" with "[" and
		// "]" gives "a,b". A null open or close leaves that side alone.
		if (open != null && str.startsWith(open)) {
			str = substring(str, open.length());
		}
		if (close != null && str.endsWith(close)) {
			str = substring(str, 0, str.length() - close.length());
		}
		return str;
	}

	/**
	 * 获取字符串中间部分,去掉前后自符
	 * 
	 * @param str
	 * @param delimiter
	 *            分隔符
	 * @return
	 */
	public static String substringCenter(String str, String delimiter) {
		return substringCenter(str, delimiter, delimiter);
	}

	/**
	 * 获取字符串第一次出现指定字符串的开始位置之前的部分,未出现时bl为true返回null,否则返回原字符串
	 * 
	 * @param str
	 * @param searchStr
	 * @param bl
	 * @return String
	 */
	public static String substringBefore(String str, String searchStr, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		if (searchStr == null) {
			return str;
		}
		// searchStr is not passed through isEmpty, so "" is found at 0 and the result is "".
		int index = str.indexOf(searchStr);
		if (index == -1) {
			if (bl) {
				return null;
			} else {
				return str;
			}
		}
		return str.substring(0, index);
	}

	/**
	 * 获取字符串第一次出现指定字符串的开始位置之前的部分
	 * 
	 * @param str
	 * @param searchStr
	 * @return String
	 */
	public static String substringBefore(String str, String searchStr) {
		return substringBefore(str, searchStr, true);
	}

	/**
	 * 获取字符串第一次出现指定字符串的位置之后的部分,未出现时bl为true返回null,否则返回原字符串
	 * 
	 * @param str
	 * @param searchStr
	 * @param bl
	 * @return String
	 */
	public static String substringAfter(String str, String searchStr, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		if (searchStr == null) {
			return str;
		}
		int index = str.indexOf(searchStr);
		if (index == -1) {
			if (bl) {
				return null;
			} else {
				return str;
			}
		}
		return str.substring(index + searchStr.length());
	}

	/**
	 * 获取字符串第一次出现指定字符串开始位置之后的部分
	 * 
	 * @param str
	 * @param searchStr
	 * @return String
	 */
	public static String substringAfter(String str, String searchStr) {
		return substringAfter(str, searchStr, true);
	}

	/**
	 * 获取字符串最后一次出现指定字符串的开始位置之前的部分,未出现时bl为true返回null,否则返回原字符串
	 * 
	 * @param str
	 * @param searchStr
	 * @param bl
	 * @return String
	 */
	public static String substringBeforeLast(String str, String searchStr, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		if (searchStr == null) {
			return str;
		}
		int index = str.lastIndexOf(searchStr);
		if (index == -1) {
			if (bl) {
				return null;
			} else {
				return str;
			}
		}
		return str.substring(0, index);
	}

	/**
	 * 获取字符串最后一次出现指定字符串的开始位置之前的部分
	 * 
	 * @param str
	 * @param searchStr
	 * @return String
	 */
	public static String substringBeforeLast(String str, String searchStr) {
		return substringBeforeLast(str, searchStr, true);
	}

	/**
	 * 获取字符串最后一次出现指定字符串的位置之后的部分,未出现或之后为空时bl为true返回null,否则返回原字符串
	 * 
	 * @param str
	 * @param searchStr
	 * @param bl
	 * @return String
	 */
	public static String substringAfterLast(String str, String searchStr, boolean bl) {
		if (isEmpty(str)) {
			return null;
		}
		if (searchStr == null) {
			return str;
		}
		int index = str.lastIndexOf(searchStr);
		// A match at the very end leaves nothing after it and is handled like no match: "a.b."
		// with "." returns null when bl is true.
		if (index == -1 || index == (str.length() - searchStr.length())) {
			if (bl) {
				return null;
			} else {
				return str;
			}
		}
		return str.substring(index + searchStr.length());
	}

	/**
	 * 获取字符串最后一次出现指定字符串开始位置之后的部分
	 * 
	 * @param str
	 * @param searchStr
	 * @return String
	 */
	public static String substringAfterLast(String str, String searchStr) {
		return substringAfterLast(str, searchStr, true);
	}

	/**
	 * 获取两个相同指定字符串之间的子字符串
	 * 
	 * @param str
	 * @param tag
	 * @return
	 */
	public static String substringBetween(String str, String tag) {
		return substringBetween(str, tag, tag);
	}

	/**
	 * 获取指定的起始字符串与结束字符串之间的子字符串
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @return
	 */
	public static String substringBetween(String str, String open, String close) {
		if (isEmpty(str) || isEmpty(open) || isEmpty(close)) {
			return null;
		}
		int start = str.indexOf(open);
		if (start != -1) {
			// close is searched from the end of open, so open and close cannot share characters;
			// "x[a][b]" gives "a".
			int end = str.indexOf(close, start + open.length());
			if (end != -1) {
				return str.substring(start + open.length(), end);
			}
		}
		return null;
	}

	/**
	 * 获取指定字符串中的所有子字符串的数组，给定的字符串
	 * 
	 * @param str
	 * @param open
	 * @param close
	 * @return
	 */
	public static String[] substringsBetween(String str, String open, String close) {
		if (isEmpty(str) || isEmpty(open) || isEmpty(close)) {
			return null;
		}
		int strLen = str.length();
		if (strLen == 0) {
			return null;
		}
		int closeLen = close.length();
		int openLen = open.length();
		List<String> list = new ArrayList<String>();
		int pos = 0;
		// Pairs do not overlap, since the next search starts after the close just used. "[a][b]"
		// gives [a, b]; null when no pair is complete.
		while (pos < (strLen - closeLen)) {
			int start = str.indexOf(open, pos);
			if (start < 0) {
				break;
			}
			start += openLen;
			int end = str.indexOf(close, start);
			if (end < 0) {
				break;
			}
			list.add(str.substring(start, end));
			pos = end + closeLen;
		}
		if (list.isEmpty()) {
			return null;
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * 替换指定字符串中所有pattern子串为replacement子串
	 * 
	 * @param str
	 * @param pattern
	 * @param replacement
	 * @return String
	 */
	public static String replace(String str, String pattern, String replacement) {
		if (isEmpty(str)) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		int strLen = str.length();
		int patLen = pattern.length();
		int pos = 0;
		int idx;
		// Literal search, not regex: replace("a.b.c", ".", "-") gives "a-b-c". pattern must be
		// non-null and non-empty; an empty pattern is found at pos on every pass, so pos never
		// advances.
		while ((idx = str.indexOf(pattern, pos)) >= 0) {
			buffer.append(str.substring(pos, idx));
			buffer.append(replacement);
			pos = idx + patLen;
		}
		if (pos < strLen) {
			buffer.append(str.substring(pos));
		}
		return buffer.toString();
	}

	/**
	 * 替换指定字符串范围内容
	 * 
	 * @param str
	 * @param regex
	 * @param replacement
	 * @param range
	 * @param left
	 *            是否左侧替换 true从左到右 false从右到左
	 * @return String
	 */
	public static String replaceRange(String str, String regex, String replacement, int range, boolean left) {
		if (isEmpty(str)) {
			return null;
		}
		String[] vals = split(str, regex);
		String newString = "";
		String s = regex.replaceAll("\\\\", "");
		if (!left) {
			// From the right, range turns into the count of leading pieces kept. A range above the
			// piece count goes negative and is clamped to 0 below, replacing every piece.
			range = vals.length - range;
		}
		if (range < 0) {
			range = 0;
		}
		for (int i = 0; i < vals.length; i++) {
			if (!left) {
				if (i < range) {
					// newString == "" compares identity with the interned starting literal, so it
					// holds only before the first append. Each append builds a new String, so from
					// then on the joiner is prefixed.
					newString = new StringBuilder().append(newString).append(newString == "" ? vals[i] : new StringBuilder().append(s).append(vals[i]).toString()).toString();
				} else {
					newString = new StringBuilder().append(newString).append(newString == "" ? replacement : new StringBuilder().append(s).append(replacement).toString()).toString();
				}
			} else {
				if (i > (range - 1)) {
					newString = new StringBuilder().append(newString).append(newString == "" ? vals[i] : new StringBuilder().append(s).append(vals[i]).toString()).toString();
				} else {
					newString = new StringBuilder().append(newString).append(newString == "" ? replacement : new StringBuilder().append(s).append(replacement).toString()).toString();
				}
			}
		}
		return newString;
	}

	/**
	 * 字符串替换,把字符串指定的位置替换成指定的字符
	 * 
	 * @param str
	 * @param substitute
	 * @param left
	 * @param right
	 * @return
	 */
	public static String replaceChar(String str, char substitute, int left, int right) {
		if (isEmpty(str) || str.length() < left || str.length() < right) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str);
		// Masks indexes left through length - right - 1: replaceCharCenter("abcdefgh", '*', 2)
		// gives "ab****gh". When left plus right reaches the length the loop does not run and the
		// text is unchanged.
		for (int i = left; i < (str.length() - right); i++) {
			sb.setCharAt(i, substitute);
		}
		return sb.toString();
	}

	/**
	 * 字符串替换,保留左边指定位数,其余替换成指定的字符
	 * 
	 * @param str
	 * @param substitute
	 * @param left
	 * @return
	 */
	public static String replaceCharLeft(String str, char substitute, int left) {
		return replaceChar(str, substitute, left, 0);
	}

	/**
	 * 字符串替换,保留右边指定位数,其余替换成指定的字符
	 * 
	 * @param str
	 * @param substitute
	 * @param right
	 * @return
	 */
	public static String replaceCharRight(String str, char substitute, int right) {
		return replaceChar(str, substitute, 0, right);
	}

	/**
	 * 字符串替换,保留两边指定位数,中间替换成指定的字符
	 * 
	 * @param str
	 * @param substitute
	 * @param center
	 * @return
	 */
	public static String replaceCharCenter(String str, char substitute, int center) {
		return replaceChar(str, substitute, center, center);
	}

	/**
	 * 字符集转换 将字符串从源字符集转换成目标字符集
	 * 
	 * @param str
	 * @param defCharset
	 * @param newCharset
	 * @return String
	 */
	public static String charset(String str, String defCharset, String newCharset) {
		if (isEmpty(str)) {
			return null;
		}
		defCharset = isEmpty(defCharset) ? "ISO-8859-1" : defCharset;
		newCharset = isEmpty(newCharset) ? CHARSET : newCharset;
		try {
			// Re-encodes with one charset and decodes with another. With the defaults, text read
			// as ISO-8859-1 is turned back into the characters its bytes hold in CHARSET. On
			// failure the error is printed and the input returned unchanged, since str is
			// reassigned only on success.
			str = new String(str.getBytes(defCharset), newCharset);
		} catch (Exception e) {
			System.err.println(e);
		}
		return str;
	}

	/**
	 * 字符集转换 将字符串默认字符集转换成目标字符集
	 * 
	 * @param str
	 * @param newCharset
	 * @return String
	 */
	public static String charset(String str, String newCharset) {
		return charset(str, null, newCharset);
	}

	/**
	 * 字符集转换 设置了默认字符集
	 * 
	 * @param str
	 * @return String
	 */
	public static String charset(String str) {
		return charset(str, null, null);
	}

	/**
	 * 将枚举型集合转换成列表
	 * 
	 * @param enums
	 * @return List<String>
	 */
	public static List<String> enumArray(Enumeration<?> enums) {
		List<String> liststrs = new ArrayList<String>();
		if (isNotEmpty(enums)) {
			while (enums.hasMoreElements()) {
				// Elements are cast to String, so a non-String element throws. An empty or null
				// enumeration gives an empty list, never null.
				liststrs.add((String) enums.nextElement());
			}
			return liststrs;
		}
		return liststrs;
	}

	/**
	 * 汉字转码
	 * 
	 * @param str
	 * @param table
	 * @return
	 */
	public static String telex(String str, String table, String split) {
		if (isEmpty(str)) {
			return null;
		}
		split = isEmpty(split) ? "," : split;
		char[] chars = str.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			// Each character becomes its index in table, joined by split: with TELEX_TABLE, "a1"
			// gives "11,2". A character not in table becomes -1.
			buffer.append(isEmpty(buffer.toString()) ? table.indexOf(chars[i]) : new StringBuilder().append(split).append(table.indexOf(chars[i])).toString());
		}
		return buffer.toString();
	}

	/**
	 * 汉字转码
	 * 
	 * @param str
	 * @param table
	 * @return
	 */
	public static String telex(String str, String table) {
		return telex(str, table, null);
	}

	/**
	 * 汉字转码
	 * 
	 * @param str
	 * @return
	 */
	public static String telex(String str) {
		// Codes are positions in TELEX_TABLE, so reordering the table changes every code and
		// breaks decoding of text already encoded.
		return telex(str, TELEX_TABLE);
	}

	/**
	 * 汉字转回
	 * 
	 * @param str
	 * @param table
	 * @return
	 */
	public static String untelex(String str, String table, String split) {
		if (isEmpty(str)) {
			return null;
		}
		split = isEmpty(split) ? "," : split;
		String[] vals = split(str, split);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < vals.length; i++) {
			// Inverse of telex. A -1 code, or any index outside table, throws, so only text made
			// of table characters round-trips.
			buffer.append(table.charAt(Integer.parseInt(vals[i])));
		}
		return buffer.toString();
	}

	/**
	 * 汉字转回
	 * 
	 * @param str
	 * @param table
	 * @return
	 */
	public static String untelex(String str, String table) {
		return untelex(str, table, null);
	}

	/**
	 * 汉字转回
	 * 
	 * @param str
	 * @return
	 */
	public static String untelex(String str) {
		return untelex(str, TELEX_TABLE);
	}

	/**
	 * HTML实体转换为字符
	 * 
	 * @param html
	 * @return
	 */
	public static String html(String html) {
		if (isEmpty(html)) {
			return null;
		}
		// &amp; is decoded last so "&amp;lt;" becomes the text "&lt;" and not "<". Decoding it
		// first would unescape twice.
		return html.replaceAll("&lt;", "<")// (小于号)
				.replaceAll("&gt;", ">")// (大于号)
				.replaceAll("&ldquo;", "“")// (左双引号)
				.replaceAll("&rdquo;", "”")// (右双引号)
				.replaceAll("&quot;", "\"")// (双引号)
				.replaceAll("&amp;", "&");// (和号)
	}

	/**
	 * HTML标签转换
	 * 
	 * @param html
	 * @return
	 */
	public static String unhtml(String html) {
		if (isEmpty(html)) {
			return null;
		}
		// The ampersand is escaped first so the ampersands of the entities added by the later
		// steps are not escaped again. Moved down, it would turn "<" into "&amp;lt;".
		return html.replaceAll("&", "&amp;")// (和号)
				.replaceAll("\"", "&quot;")// (双引号)
				.replaceAll("”", "&rdquo;")// (右双引号)
				.replaceAll("“", "&ldquo;")// (左双引号)
				.replaceAll(">", "&gt;")// (大于号)
				.replaceAll("<", "&lt;");// (小于号)
	}

	/**
	 * ASCII编码
	 * 
	 * @param str
	 * @param split
	 * @return String
	 */
	public static String ascii(String str, String split) {
		if (isEmpty(str)) {
			return null;
		}
		split = isEmpty(split) ? ";" : split;
		try {
			StringBuffer buffer = new StringBuffer();
			char[] chars = str.toCharArray();
			for (char c : chars) {
				// Each UTF-16 unit becomes its decimal code, joined by split: "Ab" gives "65;98".
				buffer.append(isEmpty(buffer.toString()) ? Integer.valueOf(c) : new StringBuilder().append(split).append(Integer.valueOf(c)).toString());
			}
			return buffer.toString();
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * ASCII编码
	 * 
	 * @param str
	 * @return String
	 */
	public static String ascii(String str) {
		return ascii(str, null);
	}

	/**
	 * ASCII解码
	 * 
	 * @param str
	 * @return String
	 */
	public static String unascii(String str, String split) {
		if (isEmpty(str)) {
			return null;
		}
		split = isEmpty(split) ? ";" : split;
		try {
			StringBuffer buffer = new StringBuffer();
			String[] vals = split(str, split);
			for (int i = 0; i < vals.length; i++) {
				// Each code is cast to char; a token that is not a number returns the whole input
				// unchanged.
				buffer.append((char) Integer.parseInt(vals[i]));
			}
			return buffer.toString();
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * ASCII解码
	 * 
	 * @param str
	 * @return String
	 */
	public static String unascii(String str) {
		return unascii(str, null);
	}

	/**
	 * 字节转16进制
	 * 
	 * @param obj
	 * @param split
	 * @return
	 */
	public static String byte2Hex(byte[] obj, String split) {
		if (isEmpty(obj)) {
			return null;
		}
		split = isEmpty(split) ? ":" : split;
		try {
			String num = "";
			String str = "";
			for (int i = 0; i < obj.length; i++) {
				// & 0xFF turns a negative byte into 0 to 255 before formatting, and one-digit
				// values get a leading 0: {10, -1} gives "0A:FF". An empty byte[] is not seen as
				// empty by isEmpty and gives "".
				int b = (int) ((obj[i] & 0xFF));
				num = Integer.toHexString(b);
				if (num.length() == 1) {
					str = new StringBuilder().append(str).append("0").append(num).toString();
				} else {
					str = new StringBuilder().append(str).append(num).toString();
				}
				if (i < obj.length - 1) {
					str = new StringBuilder().append(str).append(split).toString();
				}
			}
			return str.toUpperCase();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字节转16进制
	 * 
	 * @param b
	 * @return
	 */
	public static String byte2Hex(byte[] b) {
		return byte2Hex(b, null);
	}

	/**
	 * 16进制转字节
	 * 
	 * @param str
	 * @param split
	 * @return
	 */
	public static byte[] hex2Byte(String str, String split) {
		if (isEmpty(str)) {
			return null;
		}
		split = isEmpty(split) ? ":" : split;
		try {
			// split is a regular expression here. Values above 7F wrap into negative bytes, so
			// "FF" gives -1; any bad token returns null for the whole input.
			String[] hex = str.split(split);
			byte[] bytes = new byte[hex.length];
			for (int i = 0; i < hex.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex[i].toLowerCase(), 16);
			}
			return bytes;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 16进制转字节
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] hex2Byte(String str) {
		return hex2Byte(str, null);
	}

	/**
	 * UTF8URL编码
	 * 
	 * @param str
	 * @return String
	 */
	public static String urlEncode(String str, String encode) {
		return UTF8URL.encode(str, encode);
	}

	/**
	 * UTF8URL编码
	 * 
	 * @param str
	 * @return String
	 */
	public static String urlEncode(String str) {
		return urlEncode(str, null);
	}

	/**
	 * UTF8URL解码
	 * 
	 * @param str
	 * @return String
	 */
	public static String urlDecode(String str, String encode) {
		return UTF8URL.decode(str, encode);
	}

	/**
	 * UTF8URL解码
	 * 
	 * @param str
	 * @return String
	 */
	public static String urlDecode(String str) {
		return urlDecode(str, null);
	}

	/**
	 * 转换字符串中的英文字符为全角字符
	 * 
	 * @param str
	 * @return String
	 */
	public static String sbc(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// A space maps to U+3000. Other characters below 0x7F shift by 65248 (0xFEE0) into the
			// full-width block, so 'A' (0x41) becomes 0xFF21. Characters from 0x7F up are
			// unchanged.
			if (c[i] == ' ') {
				c[i] = '\u3000';// (12288);
			} else if (c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);// (65248);
			}
		}
		return new String(c);
	}

	/**
	 * 转换字符串中的英文字符为半角字符
	 * 
	 * @param str
	 * @return String
	 */
	public static String dbc(String str) {
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Only 65281 to 65374 (U+FF01 to U+FF5E) shift back, to '!' through '~', and U+3000
			// becomes a space.
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 替换所匹配正则表达式的内容(忽略大小写)
	 * 
	 * @param str
	 * @param regex
	 * @return String
	 */
	public static String filter(String str, String regex, String replacement) {
		if (isEmpty(str)) {
			return null;
		}
		if (isEmpty(regex)) {
			return str;
		}
		replacement = replacement == null ? "" : replacement;
		try {
			// CASE_INSENSITIVE applies to every caller, so brnr, text and clearWord match tags in
			// any case. replacement goes to Matcher.replaceAll, so "$1" refers to a group and a
			// literal $ or backslash must be escaped. A bad pattern is printed to standard output
			// and the input returned unchanged.
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			str = pattern.matcher(str).replaceAll(replacement);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return str;
	}

	/**
	 * 过滤所匹配正则表达式的内容(忽略大小写)
	 * 
	 * @param str
	 * @param regex
	 * @return String
	 */
	public static String filter(String str, String regex) {
		return filter(str, regex, null);
	}

	/**
	 * nrbr(在所有的换行符前加上"<br/>")
	 * 
	 * @param original
	 * @return
	 */
	public static String nrbr(String original) {
		if (isEmpty(original)) {
			return original;
		}
		StringBuffer buffer = new StringBuffer(original.length() * 2);
		StringCharacterIterator iterator = new StringCharacterIterator(original);
		char character = iterator.current();
		// Each break, "\r", "\n", "\r\n" or "\n\r", gets one "<br/>" in front. After a "\n" a
		// following "\r" is kept.
		while (character != CharacterIterator.DONE) {
			switch (character) {
			case '\r':
				buffer.append("<br/>");
				buffer.append(character);
				character = iterator.next();
				// "\r\n"中的"\n"被跳过
				if (character == '\n') {
					character = iterator.next();
				}
				break;
			case '\n':
				buffer.append("<br/>");
				buffer.append(character);
				character = iterator.next();
				if (character == '\r') {
					buffer.append(character);
					character = iterator.next();
				}
				break;
			default:
				buffer.append(character);
				character = iterator.next();
				break;
			}
		}
		return buffer.toString();
	}

	/**
	 * brnr(过滤所有的"<br>""<br >""<br/>""<br />"标记换成\r\n)
	 * 
	 * @param str
	 * @return
	 */
	public static String brnr(String str) {
		if (isEmpty(str)) {
			return str;
		}
		// Matching ignores case through filter, so "<BR>" is replaced too; other spellings such as
		// "<br  />" stay.
		return filter(str, "<br>|<br >|<br/>|<br />", "\r\n");
	}

	/**
	 * 去掉字符串中的html代码
	 * 
	 * @param str
	 * @param quot
	 *            true清理单双引号
	 * @param sep
	 *            true清理所有空行
	 * @return
	 */
	public static String text(String str, boolean quot, boolean sep) {
		try {
			/**
			 * 删除所有htm标记
			 */
			str = filter(str, "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");
			// Script and style blocks are removed whole before the generic tag strip on the next
			// line. Stripping tags first would leave their code behind as visible text.
			str = filter(str, "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");
			str = filter(str, "<[^>]+>");
			if (quot) {
				str = filter(str, "['|\"]");
			}
			// Removes ideographic spaces (U+3000), ordinary spaces, the word null in any letter
			// case (also inside longer words) and &nbsp; entities. The result therefore has no
			// ordinary spaces.
			str = filter(str, "\\u3000| |null|\\&nbsp;");
			str = filter(str, "\\s\\n");
			if (sep) {
				str = filter(str, "\\s*\\n");
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return str;
	}

	/**
	 * 去掉字符串中的html代码
	 * 
	 * @param str
	 * @param quot
	 *            true清理单双引号
	 * @return
	 */
	public static String text(String str, boolean quot) {
		return text(str, quot, false);
	}

	/**
	 * 去掉字符串中的html代码
	 * 
	 * @param str
	 * @return
	 */
	public static String text(String str) {
		return text(str, false, false);
	}

	/**
	 * 换成javascript输出的代码
	 * 
	 * @param str
	 * @return
	 */
	public static String javascript(String str) {
		if (isEmpty(str)) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later escapes are not
		// doubled again. Pattern.quote makes the lone backslash a literal pattern. The replacement
		// needs two backslashes per output backslash, because replaceAll treats backslash as an
		// escape. Carriage returns are dropped so each line ends only at a newline.
		String html = str.replaceAll(Pattern.quote("\\"), "\\\\\\\\")// \
				.replaceAll("/", "\\\\/")// /
				.replaceAll("'", "\\\\'")// '
				.replaceAll("\"", "\\\\\"")// "
				.replaceAll("\r", "");
		// Each line becomes one document.writeln call. The text is split on a newline, with one
		// leading and trailing newline stripped first, then joined with the text that closes one
		// call and opens the next. "a\nb" gives document.writeln("a"); and document.writeln("b");
		// on two lines.
		return new StringBuilder().append("document.writeln(\"").append(unsplit(split(html, "\\\n"), "\");\ndocument.writeln(\"")).append("\");").toString();
	}

	/**
	 * 去掉字符串中的word标签代码
	 * 
	 * @param str
	 * @param bl
	 *            true清理所有空行
	 * @return
	 */
	public static String clearWord(String str, boolean bl) {
		try {
			str = filter(str, "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");
			str = filter(str, "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");
			/**
			 * 清理offices样式
			 */
			str = filter(str, "(<p)([^>]*)(>.*?)(<\\/p>)", "<p$3</p>");
			/**
			 * 过滤段标签
			 */
			str = filter(str, "<[/]?(font|span|xml|del|ins|meta|[ovwxp]:\\w+)[^>]*?>");
			/**
			 * 过滤lang,class,style,size,face等属性
			 */
			str = filter(str, "<([^>]*)(?:lang|class|style|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"[^\"]*\"|[^>]+)([^>]*)>", "<$1$2>");
			/**
			 * 清理所有空行
			 */
			str = filter(str, "\\s\\n");
			if (bl) {
				str = filter(str, "\\s*\\n");
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return str;
	}

	/**
	 * 去掉字符串中的word标签代码
	 * 
	 * @param str
	 * @return
	 */
	public static String clearWord(String str) {
		return clearWord(str, false);
	}

	/**
	 * 字符串压缩
	 * 
	 * @param str
	 * @return
	 */
	public static String gzip(String str) {
		if (isEmpty(str)) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			// getBytes() uses the platform default charset, and ungzip decodes with the default
			// too. Non-ASCII text survives the round trip only when both run with the same
			// default.
			gzip.write(str.getBytes());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} finally {
			// Closing the GZIP stream writes the last deflated data and the trailer, so it must
			// happen before out.toByteArray() below. Reading the bytes earlier yields an archive
			// ungzip cannot finish.
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
		}
		// The compressed bytes are returned as Base64 text; empty input comes back unchanged.
		return java.util.Base64.getMimeEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * unGZIP解压缩
	 * 
	 * @param str
	 * @return
	 */
	public static String ungzip(String str) {
		if (isEmpty(str)) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream gunzip = null;
		String decompressed = null;
		try {
			// Input must be Base64 of GZIP data as produced by gzip(). Anything else raises an
			// IOException, which is printed, and null is returned.
			byte[] compressed = java.util.Base64.getMimeDecoder().decode(str);
			in = new ByteArrayInputStream(compressed);
			gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = gunzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			// Decoded with the platform default charset, matching gzip().
			decompressed = out.toString();
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} finally {
			if (gunzip != null) {
				try {
					gunzip.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					System.err.println(e.getMessage());
				}
			}
		}
		return decompressed;
	}

	/**
	 * 快速排序
	 * 
	 * @param args
	 *            数组
	 * @param sort
	 *            排序方式 默认升序 asc：升序 desc：降序
	 * @return
	 */
	public static int[] arraySort(int[] args, String sort) {
		// Sorts in place and returns the same array. Only "desc", in any case, sorts descending;
		// null or any other value sorts ascending.
		if ("desc".equalsIgnoreCase(sort)) {
			quickSortDesc(args, 0, args.length - 1);
		} else {
			quickSortAsc(args, 0, args.length - 1);
		}
		return args;
	}

	/**
	 * 快速排序
	 * 
	 * @param args
	 *            数组
	 * @return
	 */
	public static int[] arraySort(int[] args) {
		return arraySort(args, "asc");
	}

	/**
	 * 升序
	 * 
	 * @param args
	 * @param low
	 * @param high
	 */
	private static void quickSortAsc(int[] args, int low, int high) {
		int middle, i, j;
		// 如果排序总长大于一
		if (low < high) {
			// 声明起始游标
			i = low;
			// 声明结束游标
			j = high;
			// 指定一个顶尖/基准(默认为第一个)
			middle = args[i];
			// The pivot is copied out, leaving a hole at i. Each scan fills the hole from the
			// other side and moves it, until i meets j and the pivot drops in. Values equal to the
			// pivot stop both scans and may land on either side. Already sorted input splits
			// one-sidedly, so recursion depth grows with the array length.
			while (i < j) {
				// 比middle小的在左
				// 从右边排除原middle值
				while (i < j && args[j] > middle) {
					j--;
				}
				// 数据交换
				if (i < j) {
					args[i++] = args[j];
				}
				// 比middle大的在右
				// 从左边排除原middle值
				while (i < j && args[i] < middle) {
					i++;
				}
				if (i < j) {
					args[j--] = args[i];
				}
			}
			// 把middle回归原来中间
			args[i] = middle;
			// 左边顶尖/基准快速排序
			quickSortAsc(args, low, i - 1);
			// 右边顶尖/基准快速排序
			quickSortAsc(args, i + 1, high);
		}
	}

	/**
	 * 降序
	 * 
	 * @param args
	 * @param low
	 * @param high
	 */
	private static void quickSortDesc(int[] args, int low, int high) {
		int middle, i, j;
		// 如果排序总长大于一
		if (low < high) {
			// 声明起始游标
			i = low;
			// 声明结束游标
			j = high;
			// 指定一个顶尖/基准(默认为第一个)
			middle = args[i];
			// Mirror of quickSortAsc with the comparisons reversed, so larger values move left.
			while (i < j) {
				// 比middle大的在左
				// 从右边排除原middle值
				while (i < j && args[j] < middle) {
					j--;
				}
				if (i < j) {
					args[i++] = args[j];
				}
				// 比middle小的在右
				// 从左边排除原middle值
				while (i < j && args[i] > middle) {
					i++;
				}
				// 数据交换
				if (i < j) {
					args[j--] = args[i];
				}
			}
			// 把middle回归原来中间
			args[i] = middle;
			// 左边顶尖/基准快速排序
			quickSortDesc(args, low, i - 1);
			// 右边顶尖/基准快速排序
			quickSortDesc(args, i + 1, high);
		}
	}

	/**
	 * 获取版本
	 * 
	 * @return
	 */
	public static String getVersion() {
		return new StringBuilder().append(NAME).append(" ").append(VERSION).append("(").append(DATE).append(")").toString();
	}

	/**
	 * 输出版本
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println(getVersion());
	}
}
