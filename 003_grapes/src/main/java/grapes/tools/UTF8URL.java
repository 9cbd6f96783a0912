/*
 * URL-encodes and decodes strings. Encoding falls back to Grapes.CHARSET when no charset is given.
 * Decoding without a charset guesses between Grapes.CHARSET and GBK: isUTF8URL cuts a 9-character
 * window at the first "%", and hasUTF8Prefix tests that window for the shape of three consecutive
 * %xx escapes beginning with %e.
 */
package grapes.tools;

import grapes.Grapes;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 处理UTF-8字符URL编码
 *
 */
public class UTF8URL {

	/**
	 * 对字符串进行URL编码，如果charset为空则使用默认字符编码
	 * @param text 字符串
	 * @param charset 字符编码
	 * @return
	 */
	public static String encode(String text,String charset) {
		// Returns null when the charset is unsupported, after printing the exception.
		String url = null;
		String charCoding = Grapes.CHARSET;
		if(Grapes.isEmpty(charset)==false){
			charCoding = charset;
		}
		try {
			url = URLEncoder.encode(text, charCoding);
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
		}
		return url;
	}

	/**
	 * 使用默认字符编码进行URL编码
	 * @param str 字符串
	 * @return
	 */
	public static String encode(String str) {
		return encode(str, null);
	}
	
	/**
	 * 对URL进行解码；charset为空时，按URL判断使用默认字符编码或GBK
	 * @param text URL
	 * @param charset 字符编码
	 * @return
	 */
	public static String decode(String text,String charset) {
		String str = null;
		try {
			if(Grapes.isEmpty(charset)){
				if(isUTF8URL(text)){
					// The UTF-8 test is used only when no charset is passed; an explicit charset
					// always wins.
					str = URLDecoder.decode(text,Grapes.CHARSET);
				}else{
					str = URLDecoder.decode(text,"GBK");
				}
			}else{
				str = URLDecoder.decode(text,charset);
			}
		} catch (UnsupportedEncodingException e) {
			System.err.println(e);
		}
		return str;
	}

	public static String decode(String str) {
		return decode(str, null);
	}
	/**
	 * 判断字符串URL是否为UTF-8编码开头
	 * @param encodeStr URL开头
	 * @return
	 */
	private static boolean hasUTF8Prefix(String encodeStr) {
		// For "%e4%b8%ad", indexOf finds "%" at 0, 3 and 6, and i becomes 1, 4, 7 and then -1, so
		// tmp is "147-1" and the result is true. A string not starting with "%e" leaves tmp empty,
		// which gives false.
		String tmp = "";
		int i = 0;
		/** 以"%e"开头，且"%"只出现在第0、3、6位（三个连续的%xx），记录结果为"147-1" */
		if(encodeStr.startsWith("%e")){
			while(i != -1){
				i = encodeStr.indexOf("%", i);
				if(i!=-1){i++;}
				tmp += i;
			}
		}
		return tmp.equals("147-1");
	}
	/**
	 * 判断URL是否为UTF-8编码
	 * @param url URL
	 * @return
	 */
	public static boolean isUTF8URL(String url) {
		// Lowercasing lets "%E4" match the "%e" test. When fewer than 9 characters follow the
		// first "%", the whole lowercased string is tested instead of a window.
		String lowercaseURL = url.toLowerCase();
		int index = lowercaseURL.indexOf("%");
		int l = lowercaseURL.length();
		// 截取第一个"%"开始的9个字符
		if (index != -1 && l - index >= 9) {
			lowercaseURL = lowercaseURL.substring(index, index + 9);
		}
		return hasUTF8Prefix(lowercaseURL);
	}
}
