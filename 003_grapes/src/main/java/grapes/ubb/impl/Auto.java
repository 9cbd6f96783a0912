/*
 * Turns bare web and mail addresses in the stored text into links, copying existing tags and whole
 * anchor elements through untouched.
 */
package grapes.ubb.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动链接：把标签外的网址和邮件地址转为链接
 */
public class Auto extends UBBImpl {

	public Auto() {
		super();
	}

	public Auto(String text) {
		super(text);
	}

	public String getConverter() {
		// 跳过已有的<a>…</a>与其他标签，只处理标签外的文字
		String REGEX = "(<a\\s[^>]*>.*?</a>|<[^>]*>)|((?:https?|ftp)://[\\w\\-.~:/?#@!$&*+,;=%]+)|([\\w.+\\-]+@[\\w\\-]+(?:\\.[\\w\\-]+)+)";
		// Case-insensitive so tags and schemes in capitals match; DOTALL lets an anchor's content
		// span lines.
		Matcher m = Pattern.compile(REGEX, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(this.text);
		StringBuffer sf = new StringBuffer();
		while (m.find()) {
			// Appends only the text before the match; the replacement is added by hand so dollar
			// signs or backslashes in matched text are not read as group references.
			m.appendReplacement(sf, "");
			// Group 1 comes first in the pattern, so an address inside an existing anchor is
			// copied as part of it and never linked again.
			if (m.group(1) != null) sf.append(m.group(1));
			else if (m.group(2) != null) sf.append("<a href=\"").append(m.group(2)).append("\" target=\"_blank\">").append(m.group(2)).append("</a>");
			else sf.append("<a href=\"mailto:").append(m.group(3)).append("\">").append(m.group(3)).append("</a>");
		}
		m.appendTail(sf);
		return sf.toString();
	}
}
