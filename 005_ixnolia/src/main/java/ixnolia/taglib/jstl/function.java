package ixnolia.taglib.jstl;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.Map;

/**
 * jspEL中的操作类
 */
public class function {

    /**
     * 判断对象是否为空
     * @return boolean
     */
    public static boolean isEmpty(Object v) {
        // Every method here is static so it can be bound as an EL function; most only delegate to
        // Grapes, Dates or Browser.
        return Grapes.isEmpty(v);
    }

    /**
     * 判断对象是否不为空
     * @return boolean
     */
    public static boolean isNotEmpty(Object v) {
        return Grapes.isNotEmpty(v);
    }

    /**
     * 获取对象的boolean值
     * @return boolean
     */
    public static boolean bool(Object v) {
        return Grapes.getBoolean(v);
    }

    /**
     * 截取字符串小于字符串返回原串
     * @param str - 需要截取的字符串
     * @param len - 截取的字符串大小
     * @param more - 截取后结尾追加的字符串
     * @return String
     */
    public static String substring(String str, int len, String more) {
        // Always cuts from position 0, so len counts from the start of str; more and the true flag
        // are passed through as given.
        return Grapes.substring(str, 0, len, more, true);
    }

    /**
     * Url参數編碼
     * @param str String
     * @return String
     */
    public static String urlEncode(String str) {
        return Grapes.urlEncode(str);
    }

    /**
     * Url参数解码
     * @param str String
     * @return String
     */
    public static String urlDecode(String str) {
        return Grapes.urlDecode(str);
    }

    /**
     * Nr符合实休转换成Br符号实休
     * @param str String
     * @return String
     */
    public static String nrbr(String str) {
        return Grapes.nrbr(str);
    }

    /**
     * Br符合实休转换成Nr符号实休
     * @param str String
     * @return String
     */
    public static String brnr(String str) {
        return Grapes.brnr(str);
    }

    /**
     * 文本格式化
     * @param str String
     * @return String
     */
    public static String text(String str, boolean b, boolean bbsCode) {
        return Grapes.text(str, b, bbsCode);
    }
    /**
     * 字符串转数组
     * @param value String
     * @param delim String
     * @return String[]
     */
    public static String[] split(String value, String delim, int limit) {
        return Grapes.split(value, delim, limit);
    }

    /**
     * 查找对象在数组中的位置
     * @param obj Object
     * @param keys String
     * @param ignoreCase boolean
     * @return int
     */
    public static int inArray(Object obj, String keys, boolean ignoreCase) {
        return Grapes.inArray(obj, keys, ignoreCase);
    }
    /**
     * 字符串替换
     * @param str String
     * @param regex String
     * @param replacement String
     * @return String
     */
    public static String replace(String str, String regex, String replacement) {
      return Grapes.replace(str, regex, replacement);
    }
    
    /**
     * 正则表达式过滤
     * @param str String
     * @param regex String
     * @param replacement String
     * @return String
     */
    public static String replaceAll(String str, String regex, String replacement) {
      // Uses java.util.regex directly: a null str throws NullPointerException, and $ or \ in
      // replacement act as group references and escapes.
      return str.replaceAll(regex, replacement);
    }
    
    /**
     * 拼接字符串
     * @param str1 String
     * @param str2 String
     * @param str3 String
     * @return String
     */
    public static String concat(String str1, String str2, String str3) {
      // Any part that Grapes.isEmpty accepts is swapped for "" before the chained concat calls,
      // e.g. ("a", "", "c") gives "ac".
      if(Grapes.isEmpty(str1)){
        str1 = "";
      }
      if(Grapes.isEmpty(str2)){
        str2 = "";
      }
      if(Grapes.isEmpty(str3)){
        str3 = "";
      }
      return str1.concat(str2).concat(str3);
    }

    /**
     * 获取日期文字标示
     * @param time Long
     * @param format String
     * @param timezone String
     * @return String
     */
    public static String dateTime(Long time, String format, String timezone) {
        return Dates.getDateTime(time, format, timezone);
    }

    /**
     * 获取日期友好化时间增加自定义获取时间间隔时间功能
     * @param time Long
     * @param span String 自定义获取时间间隔时间
     * @param format String
     * @param year boolean
     * @return String
     */
    public static String friendTime(Long time, String span, String format, boolean year) {
        return Dates.getFriendTime(time, span, format, year);
    }

    /**
     * 隐藏用户IP地址
     * @param value String 用户IP地址
     * @param level int 隐藏级别
     * @return String 隐藏用户IP地址
     */
    public static String hideIp(String value, int level) {
      return Browser.hide(value, level);
    }

    /**
     * json字符串转换为Map
     * @param json String json字符串
     * @return Map json字符串返回对象Map
     */
    public static Map<String,Object> jsonMap(String json) {
      // Starting from an empty map means empty json yields an empty map rather than null.
      Map<String,Object> map = new HashMap<String,Object>();
      if(Grapes.isNotEmpty(json)){
        // Unchecked cast to a raw Map; only a JSON object fits, and the value types are whatever
        // the parser produces.
        map = (Map<String,Object>) JSON.toObject(json, Map.class);
      }
      return map;
    }

}
