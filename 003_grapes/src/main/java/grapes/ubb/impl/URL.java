/*
 * Turns [url=href]label[/url] and [url]href[/url] into links that open in a new window. Each href
 * goes through link(), so a refused scheme becomes "#".
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URL extends UBBImpl  {

	public URL() {
		super();
	}
	
	public URL(String text){
		super(text);
	}

	public String getConverter() {
		return convertUrl(this.text);
	}

	private String convertUrl(String text){
		
		// The href runs up to the first ']' and may contain '['. Bodies use [^\[]+, so an empty
		// body does not match and the tag stays as text.
		String REGEX = "\\[url=([^\\]]+)\\]([^\\[]+)\\[\\/url\\]|\\[url\\]([^\\[]+)\\[\\/url\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			if (m.group(1) != null)   sf.append("<a href=\"").append(link(m.group(1))).append("\" target=\"_blank\">").append(m.group(2)).append("</a>");
			else if (m.group(3) !=null)   sf.append("<a href=\"").append(link(m.group(3))).append("\" target=\"_blank\">").append(m.group(3)).append("</a>");
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}

	/**
	 * Returns "#" when an '&' comes first, or when the part before the first ':' is not a valid
	 * scheme or is javascript, vbscript or data; a '/', '?' or '#' ends the search. Otherwise it
	 * returns the url escaped by attr().
	 */
	private static String link(String url) {
		String v = url.replaceAll("[\\x00-\\x20]", "").toLowerCase();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (c == '/' || c == '?' || c == '#') break;
			if (c == '&') return "#";
			if (c == ':') {
				String scheme = v.substring(0, i);
				if (!scheme.matches("[a-z][a-z0-9+.\\-]*") || scheme.equals("javascript") || scheme.equals("vbscript") || scheme.equals("data")) return "#";
				break;
			}
		}
		return attr(url);
	}

	/**
	 * Replaces quotes and angle brackets with entities so the href stays inside its double-quoted
	 * attribute.
	 */
	private static String attr(String value) {
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
