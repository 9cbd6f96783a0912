/*
 * Converts [img=w,h]url[/img], [img]url[/img] and [em:n] into img tags, with each url checked by
 * link() and escaped by attr(). Sized images get fixed dimensions. Bare ones shrink on load to 70%
 * of screen width and open in a new window on click.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Img extends UBBImpl  {

	public Img() {
		super();
	}
	
	public Img(String text){
		super(text);
	}

	public String getConverter() {
		return convertImg(this.text);
	}

	private String convertImg(String text){
		
		// The branch is picked by which groups are set: 1 and 2 for a sized image, 4 for a bare
		// one, and 5 for emoticon digits.
		String REGEX = "\\[img=(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/img\\]|\\[img\\](.[^\\[]*)\\[\\/img\\]|\\[em:(\\d+)\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				if (m.group(1) != null && m.group(2) != null)   sf.append(imgString(m.group(3),m.group(1),m.group(2)));
				else if (m.group(4) !=null)   sf.append(imgString(m.group(4),"0","0"));
				else if (m.group(5) !=null)   sf.append(emoticonString(m.group(5)));
			}catch(Exception e){
				// A failed tag has already been consumed, so it leaves nothing in the output.
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	private String imgString(String src, String width, String height) throws Exception{
		src = link(src);
		StringBuilder code = new StringBuilder();
		// "0","0" marks the bare form, so an explicit [img=0,0]u[/img] is also rendered as a bare
		// image.
		if (width.equals("0") && height.equals("0")){
			code.append("<img src=\"").append(src)
				.append("\" border=\"0\" alt=\"按此在新窗口浏览图片\" onload=\"javascript:if(this.width>screen.width*0.7)this.width=screen.width*0.7;\" ")
				.append("onclick=\"javascript:window.open(this.src);\">");
				
		}else{
			code.append("<img src=\"").append(src).append("\" width=\"").append(width).append("\" height=\"").append(height).append("\" border=\"0\">");
		}
		
		return code.toString();
	}
	
	private String emoticonString(String id) throws Exception{
		// The id is digits only, as the pattern requires, so [em:12] becomes /em/12.gif.
		return "<img src=\"/em/"+id+".gif\" border=\"0\">";
	}

	/**
	 * Returns "#" if an '&' comes first or the part before the first ':' is not a valid scheme or
	 * is javascript, vbscript or data; any '/', '?' or '#' ends the search. Otherwise it returns
	 * the url escaped by attr().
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
	 * Replaces quotes and angle brackets with entities so the url stays inside its double-quoted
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
