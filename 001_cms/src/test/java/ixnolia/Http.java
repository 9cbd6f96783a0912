package ixnolia;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the HTTP tests (*IT): reading a reply, encoding a value, finding a group in a page.
 */
public class Http {

	/** the body of a reply, the error body from 400 on */
	public static String read(HttpURLConnection c) throws IOException {
		InputStream in = c.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? c.getInputStream() : c.getErrorStream();
		return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
	}

	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	public static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** group 1 of the first match; fails with the text when there is none */
	public static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}
}
