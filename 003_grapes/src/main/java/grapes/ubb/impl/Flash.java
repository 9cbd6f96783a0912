/*
 * Converts [flash=w,h]url[/flash] and [flash]url[/flash] into an object with an embed inside it.
 * The url is checked by link() and escaped by attr(), and the bare form gets a default size of 260
 * by 185.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Flash extends UBBImpl  {

	public Flash() {
		super();
	}
	
	public Flash(String text){
		super(text);
	}

	public String getConverter() {
		return convertFlash(this.text);
	}
	
	private String convertFlash(String text){
		
		// Width and height match digits only, so they go into the markup unescaped. The bare form
		// is captured in group 4 alone.
		String REGEX = "\\[flash=(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/flash\\]|\\[flash\\](.[^\\[]*)\\[\\/flash\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				// The bare form passes "0" for both sizes so that flashString applies its
				// defaults.
				if (m.group(1) != null && m.group(2) != null)   sf.append(flashString(m.group(3),m.group(1),m.group(2)));
				else if (m.group(4) !=null)   sf.append(flashString(m.group(4),"0","0"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	public String flashString(String src, String width, String height) throws Exception{
		src = link(src);
		// Only the exact string "0" triggers a default, so [flash=0,100] gives 260 by 100, while
		// "00" is kept as given.
		if (width.equals("0")) width = "260";
		if (height.equals("0")) height = "185";
		
		StringBuilder code = new StringBuilder();
		code.append("<object codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=4,0,2,0\" classid=\"clsid:D27CDB6E-AE6D-11CF-96B8-444553540000\" ")
			.append("width=\"").append(width).append("\" height=\"").append(height).append("\"> ")
			.append("<param name=\"movie\" value=\"").append(src).append("\">")
			.append("<param name=\"quality\" value=\"high\">")
			.append("<embed src=\"").append(src).append("\" quality=\"high\" ")
			.append("pluginspage=\"http://www.macromedia.com/shockwave/download/index.cgi?p1_prod_version=shockwaveflash\" ")
			.append("type=\"application/x-shockwave-flash\" width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append(src).append("</embed></object>");
		
		return code.toString();
	}

	private static String link(String url) {
		// The scheme is checked on a copy that has control characters and spaces removed and is
		// lowercased, so ' JavaScript:x' is caught as javascript. The untouched url is what gets
		// escaped and returned.
		String v = url.replaceAll("[\\x00-\\x20]", "").toLowerCase();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			// A '/', '?' or '#' before any ':' means no scheme, so the url is kept; for example,
			// /a:b passes.
			if (c == '/' || c == '?' || c == '#') break;
			// An '&' before the scheme ends yields "#". Inside an attribute, an entity such as
			// &#58; would decode to ':' only after this check has run.
			if (c == '&') return "#";
			if (c == ':') {
				String scheme = v.substring(0, i);
				// A scheme must start with a letter and continue with letters, digits, '+', '.' or
				// '-'. For example, 'mailto:x' passes, while '1a:x', ':x', 'data:x' and
				// 'vbscript:x' all give "#".
				if (!scheme.matches("[a-z][a-z0-9+.\\-]*") || scheme.equals("javascript") || scheme.equals("vbscript") || scheme.equals("data")) return "#";
				break;
			}
		}
		return attr(url);
	}

	/**
	 * Escapes quotes and angle brackets so the value cannot leave the double-quoted attribute or
	 * open a tag.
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
