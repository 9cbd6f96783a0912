/*
 * Maps the paired tags sub, sup, b, i, u, strike, blockquote, ul and li, together with
 * [align=...], [fly] and the standalone [hr], to the matching HTML tags.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Text extends UBBImpl  {

	public Text() {
		super();
	}
	
	public Text(String text){
		super(text);
	}

	public String getConverter() {
		String text = this.text;
		// Five passes unwrap up to five nesting levels, because each pass matches only pairs whose
		// body has no '['. For example, [b][i]x[/i][/b] needs two passes.
		for (int i=0;i<5; i++) text = convertText(text);

		return text;
	}

	private String convertText(String text){
		
		String REGEX = "\\[(sub|sup|b|i|u|strike|blockquote|ul|li)\\](.[^\\[]*)\\[\\/(sub|sup|b|i|u|strike|blockquote|ul|li)\\]|\\[align=(left|center|right|justify)\\](.[^\\[]*)\\[\\/(align)\\]|\\[(fly)\\](.[^\\[]*)\\[\\/(fly)\\]|\\[(hr)\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			// The opening word names both output tags and keeps its letter case, so [B]x[/b] gives
			// <B>x</B>.
			if (m.group(1) != null)   sf.append("<").append(m.group(1)).append(">").append(m.group(2)).append("</").append(m.group(1)).append(">");
			else if (m.group(4) !=null)   sf.append("<p align=\"").append(m.group(4)).append("\">").append(m.group(5)).append("</p>");
			else if (m.group(7) !=null)   sf.append("<marquee>").append(m.group(8)).append("</marquee>");
			else if (m.group(10) !=null)   sf.append("<hr/>");
		}
		
		// Text outside matches, including pairs nested too deeply, is copied through unchanged.
		m.appendTail(sf);
		
		return sf.toString();
	}
}
