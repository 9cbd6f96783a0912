package grapes;

import grapes.secret.Base64key;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookies 工具类
 */
public class Cookies {

	/**
     * 编码格式
     */
    public static String CHARSET = "UTF-8";


	/**
	 * Set Stored Cookie Information
	 *
	 * @param request
	 * @param response
	 * @param name
	 * @param value
	 * @param domain
	 * @param maxage
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value,
			String domain, int maxage, String secret, boolean encryptDESede, boolean httpOnly) {
		try {
			// 如果 Cookie 的 值 为空，则设置为null，否则 URLEncoder
			if (value != null)value = URLEncoder.encode(value, CHARSET);
			// 默认 Cookie 的 值 加密 开关
			if (encryptDESede)value = Base64key.encrypt(value, secret);

			// Create Object and Setting Value
			Cookie cookie = new Cookie(name, value);

			// Path 从根目录开始
			cookie.setPath(request.getContextPath());

			// 存储多久 如果> 0 存储在磁盘中 否则 只存储在浏览器内存中
			if (maxage > 0)cookie.setMaxAge(maxage);

			// 计算域名（未写入 Cookie）
			String str = Grapes.isEmpty(domain) ? request.getServerName() : domain;

			// 是否启用 Secure (https)
			cookie.setSecure(request.getServerPort() == 443); 
			// 是否只在服务端 如果 只在服务端 则不能通过 document.cookie 来访问
			cookie.setHttpOnly(httpOnly); 

			// 添加到客户端
			response.addCookie(cookie);
		} catch (UnsupportedEncodingException e) {
			// Any failure is printed and swallowed, and no cookie is added.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Set Stored Cookie Information
	 *
	 * @param request
	 * @param response
	 * @param name
	 * @param value
	 * @param domain
	 * @param encryptDESede
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value,
			String domain, boolean encryptDESede) {
		setCookie(request, response, name, value, domain, 0, null, encryptDESede, false);
	}


	/**
	 * Set Stored Cookie Information
	 *
	 * @param request
	 * @param response
	 * @param name
	 * @param value
	 * @param domain
	 */
	public static void setCookie(HttpServletRequest request, HttpServletResponse response, String name, String value,
			String domain) {
		setCookie(request, response, name, value, domain, 0, null, false, false);
	}

	/**
	 * Remove the Cookie Information
	 * 
	 * @param request
	 * @param response
	 * @param name
	 */
	public static void removeCookie(HttpServletRequest request, HttpServletResponse response, String name) {

		Cookie cookie = new Cookie(name, null);
		// 此处 0 代表 立即删除
		cookie.setMaxAge(0); 
		// 与 cookie 的 setPath 保持一致 否则 会无法删除
		cookie.setPath(request.getContextPath()); 
		// 添加到客户端 使删除 cookie 生效
		response.addCookie(cookie); 
	}


	/**
	 * Get Identify Cookie Information
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static String getCookie(HttpServletRequest request, String name, String secret, boolean encryptDESede) {
		String returnValue = null;

		try {
			// 匹配到的 Cookie
			Cookie cookie = null;

			// 获取 全部的 Cookie
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookieValue : cookies) {
					// The first cookie with a matching name wins; the result stays null when none
					// matches.
					if (name.equals(cookieValue.getName())) {
						cookie = cookieValue;

						// 获取 value
						returnValue = cookie.getValue();
						try {
							// 如果 为空 则不解码
							if (returnValue != null) {
								returnValue = URLDecoder.decode(cookie.getValue(), CHARSET);
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}

			// 如果加密 则 解密
			if (encryptDESede) returnValue = Base64key.decrypt(returnValue, secret);
			if (encryptDESede && returnValue != null) returnValue = URLDecoder.decode(returnValue, CHARSET);

		} catch (Exception e) {
			e.printStackTrace();
			returnValue = null;
		}
		return returnValue;
	}


	/**
	 * Get Identify Cookie Information
	 * 
	 * @param request
	 * @param name
	 * @return
	 */
	public static String getCookie(HttpServletRequest request, String name) {
		return getCookie(request, name, null, false);
	}


	/**
	 * Get Identify Cookie Information
	 * 
	 * @param request
	 * @param siteSign
	 * @return
	 */
	public static Map<String,String> getCookies(HttpServletRequest request, String siteSign, String secret, boolean encryptDESede) {
		Map<String,String> map = new HashMap<String,String>();
		try {
			String value = null;
			Cookie[] cookies = request.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					String key = cookie.getName();
					// Only cookies whose names start with siteSign are taken, with the prefix
					// stripped: "app_x" with siteSign "app_" becomes key "x".
					if(key.startsWith(siteSign)){
						value = cookie.getValue();
						try {
							if (value != null) {
								value = URLDecoder.decode(cookie.getValue(), CHARSET);
							}
							if(encryptDESede) value = Base64key.decrypt(value, secret);
							if(encryptDESede && value != null) value = URLDecoder.decode(value, CHARSET);
							// A later cookie with the same stripped name overwrites an earlier
							// one.
							map.put(key.substring(siteSign.length()), value);
						} catch (Exception e) {
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	
	/**
	 * Get Identify Cookie Information
	 * 
	 * @param request
	 * @param siteSign
	 * @return
	 */
	public static Map<String,String> getCookies(HttpServletRequest request, String siteSign) {
		return getCookies(request, siteSign, null, false);
	}
}
