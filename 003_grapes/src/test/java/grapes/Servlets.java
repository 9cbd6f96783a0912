package grapes;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Plain test doubles of the servlet request and response. */
public class Servlets {

	public static HttpServletRequest request(final Map<String, String> headers, final List<Cookie> cookies) {
		return (HttpServletRequest) Proxy.newProxyInstance(Servlets.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getHeader": return headers.get(a[0]);
			// Copies the live list on every call, so cookies added after the request was built are
			// seen.
			case "getCookies": return cookies.toArray(new Cookie[0]);
			case "getRemoteAddr": return "127.0.0.1";
			case "getServerName": return "localhost";
			case "getServerPort": return 80;
			case "getContextPath": return "";
			// Every other method returns null; a method with a primitive result other than
			// getServerPort would then throw NullPointerException through the proxy.
			default: return null;
			}
		});
	}

	/** A response that adds each cookie set on it to the given list. */
	public static HttpServletResponse response(final List<Cookie> cookies) {
		return (HttpServletResponse) Proxy.newProxyInstance(Servlets.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			// All calls, including addCookie, return null, which fits the void methods of the
			// response.
			if (m.getName().equals("addCookie")) cookies.add((Cookie) a[0]);
			return null;
		});
	}

	public static List<Cookie> jar() {
		return new ArrayList<Cookie>();
	}
}
