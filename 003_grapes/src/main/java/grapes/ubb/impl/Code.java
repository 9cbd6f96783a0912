/*
 * Rewrites [html], [code] and [quote] pairs into div blocks. An html body is shown in a textarea
 * with run, copy and save buttons, and all of them are tied to one random id.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Code extends UBBImpl  {

	public Code() {
		super();
	}
	
	public Code(String text){
		super(text);
	}

	public String getConverter() {
		return convertTags(this.text);
	}

	private String convertTags(String text){
		
		// One pattern holds all three forms, and whichever of groups 1, 4 or 7 is set picks the
		// branch. Each body is one character followed by no '[' at all, so it can never be empty,
		// and a pair with a nested tag inside does not match.
		String REGEX = "\\[(html)\\](.[^\\[]*)\\[\\/(html)\\]|\\[(code)\\](.[^\\[]*)\\[\\/(code)\\]|\\[(quote)\\](.[^\\[]*)\\[\\/(quote)\\]";
		Pattern p = Pattern.compile(REGEX,Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(text);

		StringBuffer sf = new StringBuffer();
		while(m.find() && m.group(0) != null){
			
			// An empty replacement copies only the text before the match. The branch then appends
			// the converted block itself, so a '$' or '\' in a body is never read as a group
			// reference.
			m.appendReplacement(sf,"");
			try{
				if (m.group(1) != null)   sf.append(htmlBlock(m.group(2)));
				else if (m.group(4) !=null)   sf.append(codeBlock(m.group(5)));
				else if (m.group(7) !=null)   sf.append(quoteBlock(m.group(8)));
			}catch(Exception e){
				// If a block fails, its match has already been consumed, so nothing for it reaches
				// the output.
				e.printStackTrace();
			}
		}
		
		m.appendTail(sf);
		
		return sf.toString();
	}
	
	private String htmlBlock(String text) throws Exception{
		java.util.Random rand = new java.util.Random();
		// nextInt(1000) yields 0 to 999, and the same id names the textarea and is passed to all
		// three button handlers.
		int id = rand.nextInt(1000);
		
		// Entities are decoded first and then '&' and '<' are re-escaped, in that order. For
		// example, '&lt;' comes out as '&lt;' once, not '&amp;lt;', and 'a&amp;b' comes out as
		// 'a&amp;b'.
		text = text.replaceAll("&lt;", "<");
		text = text.replaceAll("&gt;", ">");
		text = text.replaceAll("&amp;", "&");
		text = text.replaceAll("&nbsp;", " ");
		text = text.replaceAll("&", "&amp;");
		text = text.replaceAll("<", "&lt;");
		
		StringBuilder code = new StringBuilder();
		code.append("<div class=\"UBBHtml\"><textarea name=\"html\" id=\"html").append(id).append("\" rows=\"12\" cols=\"65\">")
			.append(text).append("</textarea><br/>")
			.append("<input type=\"button\" value=\"运行代码\" onclick=\"RunCode('html").append(id).append("')\">&nbsp;")
			.append("<input type=\"button\" value=\"复制代码\" onclick=\"CopyCode('html").append(id).append("')\">&nbsp;")
			.append("<input type=\"button\" value=\"另存代码\" onclick=\"SaveCode('html").append(id).append("')\">").append(" &nbsp;提示：您可以先修改部分代码再运行")
			.append("</div>");
		
		return code.toString();
	}
	
	private String codeBlock(String text) throws Exception{
		return "<div class=\"UBBCode\">"+text+"</div>";
	}
	
	private String quoteBlock(String text) throws Exception{
		return "<div class=\"UBBQuote\">"+text+"</div>";
	}
}
