/*
 * Turns [size=1-7], [backcolor=...] and [face=...] or [color=...] pairs into font tags, escaping
 * attribute values with attr(). Bodies are appended as matched.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Font extends UBBImpl  {

	public Font() {
		super();
	}
	
	public Font(String text){
		super(text);
	}

	public String getConverter() {
		String text = this.text;
		// Five passes unwrap nested tags, because a body containing '[' never matches, so each
		// pass converts only the innermost pairs. For example, [size=2][color=red]x[/color][/size]
		// converts color on pass one and size on pass two, and a sixth level stays as raw tags.
		for (int i=0;i<5; i++) text = convertFont(text);

		return text;
	}

	private String convertFont(String text){
		
		// Size accepts a single digit from 1 to 7, so it needs no escaping. For face or color,
		// group 7 holds the word that becomes the attribute name, group 8 its value and group 9
		// the body.
		String REGEX = "\\[size=([1-7])\\](.[^\\[]*)\\[\\/(size)\\]|\\[backcolor=(.[^\\[]*)\\](.[^\\[]*)\\[\\/(backcolor)\\]|\\[(face|color)=(.[^\\[]*)\\](.[^\\[]*)\\[\\/(face|color)\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			if (m.group(1) != null)   sf.append("<font size=\"").append(m.group(1)).append("\">").append(m.group(2)).append("</font>");
			else if (m.group(4) !=null)   sf.append("<font style=\"background-color:").append(attr(m.group(4))).append("\">").append(m.group(5)).append("</font>");
			else if (m.group(7) !=null)   sf.append("<font ").append(m.group(7)).append("=\"").append(attr(m.group(8))).append("\">").append(m.group(9)).append("</font>");
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}

	/**
	 * Replaces quotes and angle brackets with entities so the value stays within its double-quoted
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
