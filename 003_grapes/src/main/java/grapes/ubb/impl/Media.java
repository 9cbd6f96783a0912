/*
 * Rewrites four media tags into embedded player markup, with each convert method fed the previous
 * one's output: mp3 first, then mp, rm and flv. Each scan uses one case-insensitive pattern, and
 * which groups matched tells how many of width, height and autostart the tag gave; any that are
 * missing are passed as "0". The builders check and escape the url with link() and attr(), replace
 * a "0" width or height with 260 or 185, and name their elements with a random id from 0 to 999.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Media extends UBBImpl  {

	public Media() {
		super();
	}
	
	public Media(String text){
		super(text);
	}

	public String getConverter() {
		// The calls nest inside out, so mp3Regx runs first and flv last.
		return convertFlv(convertRm(convertMp(mp3Regx(this.text))));
	}

	private String convertFlv(String text){
		
		// There are two forms: sized, with width, height and url in groups 1 to 3, and bare, with
		// the url in group 4.
		String REGEX = "\\[flv=(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/flv\\]|\\[flv\\](.[^\\[]*)\\[\\/flv\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				// The bare form passes "0" sizes, so flvString fills in the 260 by 185 default.
				if (m.group(1) != null && m.group(2) != null)   sf.append(flvString(m.group(3),m.group(1),m.group(2)));
				else if (m.group(4) !=null)   sf.append(flvString(m.group(4),"0","0"));
			}catch(Exception e){
				// A failed tag has already been consumed by appendReplacement, so nothing for it
				// is appended.
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	private String convertRm(String text){
		
		// Each of the three forms requires a closing ']' after its digits, so the alternatives
		// never overlap: width, height and autostart in groups 1 to 4, width and height in 5 to 7,
		// and bare in 8.
		String REGEX = "\\[rm=(\\d+),(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/rm\\]|\\[rm=(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/rm\\]|\\[rm\\](.[^\\[]*)\\[\\/rm\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				// A missing autostart is passed as "0". For example, [rm=320,240]u[/rm] calls
				// rmString(u,"320","240","0").
				if (m.group(1) != null && m.group(2) != null && m.group(3) !=null)   sf.append(rmString(m.group(4),m.group(1),m.group(2),m.group(3)));
				else if (m.group(5) !=null && m.group(6) !=null)   sf.append(rmString(m.group(7),m.group(5),m.group(6),"0"));
				else if (m.group(8) !=null)   sf.append(rmString(m.group(8),"0","0","0"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	/**
	 * Same three forms as the rm pattern, with 'mp' in place of 'rm'. The literal '=' or ']' after
	 * 'mp' keeps this pattern from matching [mp3] tags.
	 */
	private String convertMp(String text){
		
		String REGEX = "\\[mp=(\\d+),(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/mp\\]|\\[mp=(\\d+),(\\d+)\\](.[^\\[]*)\\[\\/mp\\]|\\[mp\\](.[^\\[]*)\\[\\/mp\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				// For example, [mp]u[/mp] calls mpString(u,"0","0","0"), which produces a 260 by
				// 185 player with autostart 0.
				if (m.group(1) != null && m.group(2) != null && m.group(3) !=null)   sf.append(mpString(m.group(4),m.group(1),m.group(2),m.group(3)));
				else if (m.group(5) !=null && m.group(6) !=null)   sf.append(mpString(m.group(7),m.group(5),m.group(6),"0"));
				else if (m.group(8) !=null)   sf.append(mpString(m.group(8),"0","0","0"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	public String mp3Regx(String text){
		
		// [mp3=n] supplies only autostart n, since width and height are fixed inside mp3String.
		String REGEX = "\\[mp3=(\\d+)\\](.[^\\[]*)\\[\\/mp3\\]|\\[mp3\\](.[^\\[]*)\\[\\/mp3\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			m.appendReplacement(sf,"");
			try{
				// Group 1 holds the autostart digits and group 2 the url, while the bare form has
				// its url in group 3 and autostart "0".
				if (m.group(1) != null)   sf.append(mp3String(m.group(2),m.group(1)));
				else if (m.group(3) !=null)   sf.append(mp3String(m.group(3),"0"));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	/**
	 * Builds an object with an embed inside it. The checked src appears as the movie parameter, as
	 * the embed src and as fallback text.
	 */
	public String flvString(String src, String width, String height) throws Exception{
		src = link(src);
		if (width.equals("0")) width = "260";
		if (height.equals("0")) height = "185";
		
		StringBuilder code = new StringBuilder();
		code.append("<object codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=4,0,2,0\" classid=\"clsid:D27CDB6E-AE6D-11CF-96B8-444553540000\" ")
			.append("width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append("<param name=\"movie\" value=\"").append(src).append("\">")
			.append("<param name=\"quality\" value=\"high\">")
			.append("<embed src=\"").append(src).append("\" quality=\"high\" ")
			.append("pluginspage=\"http://www.macromedia.com/shockwave/download/index.cgi?p1_prod_version=shockwaveflash\" ")
			.append("type=\"application/x-shockwave-flash\" width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append(src).append("</embed></object>");
		
		return code.toString();
	}

	/**
	 * Emits two objects with the same src and autostart. The first is an image window at the given
	 * size, and the second is a control panel 32 pixels high with the same width. Both carry the
	 * console value clipN, where N is the id.
	 */
	public String rmString(String src, String width, String height, String autostart) throws Exception{
		src = link(src);
		if (width.equals("0")) width = "260";
		if (height.equals("0")) height = "185";
		
		java.util.Random rand = new java.util.Random();
		// One id, from 0 to 999, names both objects (rmN and videoN) and the shared console value.
		int id = rand.nextInt(1000);
		
		StringBuilder code = new StringBuilder();
		code.append("<object classid=\"clsid:CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA\" id=\"rm").append(id).append("\"") 
			.append(" width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append("<param name=\"src\" value=\"").append(src).append("\">")
			.append("<param name=\"console\" value=\"clip").append(id).append("\">")
			.append("<param name=\"controls\" value=\"imagewindow\">")
			.append("<param name=\"autostart\" value=\"").append(autostart).append("\"></object>")
			.append("<br><object classid=\"clsid:CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA\" ")
			.append("id=\"video").append(id).append("\" height=\"32\" width=\"").append(width).append("\">")
			.append("<param name=\"src\" value=\"").append(src).append("\">")
			.append("<param name=\"autostart\" value=\"").append(autostart).append("\">")
			.append("<param name=\"controls\" value=\"controlpanel\">")
			.append("<param name=\"console\" value=\"clip").append(id).append("\"></object>");
		
		return code.toString();
	}
	
	/**
	 * Builds one object with an embed inside it, giving both the same checked src and size. The
	 * object also gets the autostart value, and showstatusbar -1 and uimode full are fixed.
	 */
	public String mpString(String src, String width, String height, String autostart) throws Exception{
		src = link(src);
		if (width.equals("0")) width = "260";
		if (height.equals("0")) height = "185";
		
		java.util.Random rand = new java.util.Random();
		int id = rand.nextInt(1000);
		
		StringBuilder code = new StringBuilder();
		code.append("<object align=\"middle\" classid=\"clsid:22D6F312-B0F6-11D0-94AB-0080C74C7E95\" id=\"media").append(id).append("\" ")
			.append("width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append("<param name=\"showstatusbar\" value=\"-1\">")
			.append("<param name=\"filename\" value=\"").append(src).append("\">")
			.append("<param name=\"uimode\" value=\"full\">")
			.append("<param name=\"autostart\" value=\"").append(autostart).append("\">")
			.append("<embed type=\"application/x-oleobject\" codebase=\"http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#version=5,1,52,701\"")
			.append(" flename=\"media\" src=\"").append(src).append("\" width=\"").append(width).append("\" height=\"").append(height.toString())
			.append("\"></embed></object>");
		
		return code.toString();
	}
	
	/**
	 * Produces the same markup as mpString but always at 260 by 185 and with an id prefixed mp3,
	 * so only the url and autostart come from the tag.
	 */
	public String mp3String(String src, String autostart) throws Exception{
		src = link(src);
		String width = "260";
		String height = "185";
		
		java.util.Random rand = new java.util.Random();
		int id = rand.nextInt(1000);
		
		StringBuilder code = new StringBuilder();
		code.append("<object align=\"middle\" classid=\"clsid:22D6F312-B0F6-11D0-94AB-0080C74C7E95\" id=\"mp3").append(id).append("\" ")
			.append("width=\"").append(width).append("\" height=\"").append(height).append("\">")
			.append("<param name=\"showstatusbar\" value=\"-1\">")
			.append("<param name=\"filename\" value=\"").append(src).append("\">")
			.append("<param name=\"uimode\" value=\"full\">")
			.append("<param name=\"autostart\" value=\"").append(autostart).append("\">")
			.append("<embed type=\"application/x-oleobject\" codebase=\"http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#version=5,1,52,701\"")
			.append(" flename=\"media\" src=\"").append(src).append("\" width=\"").append(width).append("\" height=\"").append(height.toString())
			.append("\"></embed></object>");
		
		return code.toString();
	}

	private static String link(String url) {
		String v = url.replaceAll("[\\x00-\\x20]", "").toLowerCase();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			// A '/', '?' or '#' before any ':' means a relative url with no scheme, and it is
			// kept.
			if (c == '/' || c == '?' || c == '#') break;
			// An '&' before the scheme separator makes the whole url "#".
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
