/*
 * Reads the client address from a servlet request, masks part of an IPv4 address, and tests an
 * address against a wildcard list. getIP and its helper decide whether to believe proxy headers
 * based on the connecting address; hide and isCollection work on plain strings.
 */
package grapes.tools;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * 客户端IP：取得、隐藏部分、是否在IP列表内
 */
public class Browser {

	private static final String[] HEADERS = { "X-Forwarded-For", "X-Real-IP", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	/**
	 * 客户端IP，仅当直连方为本机或内网代理时才取代理头，并自右向左取第一个非内网地址
	 */
	public static String getIP(HttpServletRequest request) {
		String remote = request.getRemoteAddr();
		// A direct client that is not loopback or site-local is returned as is, so any proxy
		// headers it sends are ignored.
		if (!isTrustedProxy(remote)) return remote;
		for (String name : HEADERS) {
			String ip = request.getHeader(name);
			if (ip != null && ip.trim().length() > 0 && !"unknown".equalsIgnoreCase(ip.trim())) {
				String[] hops = ip.split(",");
				int i = hops.length - 1;
				while (i > 0 && isTrustedProxy(hops[i].trim())) i--;
				return hops[i].trim();
			}
		}
		return remote;
	}

	private static boolean isTrustedProxy(String ip) {
		// Only literal address characters reach getByName, which keeps most host names from being
		// resolved.
		if (ip == null || !ip.matches("[0-9a-fA-F:.]+")) return false;
		try {
			InetAddress addr = InetAddress.getByName(ip);
			return addr.isLoopbackAddress() || addr.isSiteLocalAddress();
		} catch (UnknownHostException e) {
			return false;
		}
	}

	/**
	 * 把IPv4地址的后level段换成*，level为0或非IPv4时原样返回
	 */
	public static String hide(String ip, int level) {
		if (ip == null || level <= 0) return ip;
		String[] part = ip.split("\\.");
		if (part.length != 4) return ip;
		for (int i = Math.max(0, 4 - level); i < 4; i++) part[i] = "*";
		return String.join(".", part);
	}

	/**
	 * ip是否在列表内；列表以逗号、分号、竖线或空白分隔，每项为IP或含*的通配，如192.168.*.*
	 */
	public static boolean isCollection(String list, String ip) {
		if (list == null || ip == null) return false;
		for (String item : list.trim().split("[,;|\\s]+")) {
			if (item.length() == 0) continue;
			if (item.equals(ip) || ip.matches(item.replace(".", "\\.").replace("*", "[^.]*"))) return true;
		}
		return false;
	}
}
