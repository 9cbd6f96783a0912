/*
 * Turns [email=addr]label[/email] and [email]addr[/email] into mailto links that open in a new
 * window, passing the address through attr() before it goes into href.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EMail extends UBBImpl  {

	public EMail() {
		super();
	}
	
	public EMail(String text){
		super(text);
	}

	public String getConverter() {
		return convertEMail(this.text);
	}
	
	private String convertEMail(String text){
		
		String REGEX = "\\[email=(.[^\\[]*)\\](.[^\\[]*)\\[\\/email\\]|\\[email\\](.[^\\[]*)\\[\\/email\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			// In the bare form the same captured address serves as both the href, after escaping,
			// and the link text, as matched.
			if (m.group(1) != null)   sf.append("<a href=\"mailto:").append(attr(m.group(1))).append("\" target=\"_blank\">").append(m.group(2)).append("</a>");
			else if (m.group(3) !=null)   sf.append("<a href=\"mailto:").append(attr(m.group(3))).append("\" target=\"_blank\">").append(m.group(3)).append("</a>");
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}

	/**
	 * Replaces double and single quotes and angle brackets with entities so the value stays inside
	 * a double-quoted attribute. Every other character, '&' included, is copied as is, e.g. x"y
	 * becomes x&quot;y.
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
