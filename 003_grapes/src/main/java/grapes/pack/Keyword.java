package grapes.pack;

import grapes.Grapes;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.wltea.analyzer.lucene.IKAnalyzer;

/**
 * 关键字提取，输出字符;支持多段子;<br>
 * common-inra请确保系统中导入IK-Analyzer jar包;<br>
 */
public class Keyword {

	/**
	 * 按分割条件提取关键字
	 * 
	 * @param content
	 * @param split
	 * @param max
	 * 最大数量
	 * @param length
	 * 最小长度
	 * @param isSmart
	 * 是否智能提取
	 * @param isExact
	 * 为true时只提取长度等于length的词，为false时提取长度不小于length的词
	 * @return
	 */
	public static String getKeyword(String content, String split, int max, int length, boolean isSmart,
			boolean isExact) {
		// Empty content returns null; an empty split becomes ",".
		if (Grapes.isEmpty(content)) {
			return null;
		}
		if (Grapes.isEmpty(split)) {
			split = ",";
		}
		StringBuffer keywords = new StringBuffer();
		// isSmart selects the analyzer's smart mode; false gives the finer-grained split.
		Analyzer analyzer = new IKAnalyzer(isSmart);
		TokenStream ts = null;
		try {
			ts = analyzer.tokenStream("myfield", new StringReader(content));
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			// Lucene requires reset() before the first incrementToken(), and end() then close()
			// after the last.
			ts.reset();
			int amount = 0;
			while (ts.incrementToken()) {
				String word = term.toString();
				// 已达到最大数量则停止提取
				if (!(max <= 0) && amount >= max) {
					break;
				}
				// A length of 0 or less keeps every word. Otherwise, with length 2 and words of
				// lengths 1, 2 and 3, exact mode keeps one word and the default keeps two.
				if (!(length <= 0)) {
					if (isExact) {
						if (Grapes.length(word) == length) {
							keywords.append(word).append(split);
							amount++;
						}
					} else {
						if (Grapes.length(word) >= length) {
							keywords.append(word).append(split);
							amount++;
						}
					}
				} else {
					keywords.append(word).append(split);
					amount++;
				}
			}
			ts.end();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ts != null) {
				try {
					ts.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Strips the separator left after the last word, so "a,b," becomes "a,b".
		return Grapes.removeEnd(keywords.toString(), split);
	}

	/**
	 * 按长度提取关键字
	 * 
	 * @param content
	 * @param split
	 * @param max
	 * 最大数量
	 * @param length
	 * 最小长度
	 * 
	 * @return
	 */
	public static String getKeyword(String content, String split, int max, int length) {
		return getKeyword(content, split, max, length, true, false);
	}

	/**
	 * 按数量提取关键字
	 * 
	 * @param content
	 * @param split
	 * @param amount
	 * 提取关键字数量
	 * @return
	 */
	public static String getKeyword(String content, String split, int amount) {
		return getKeyword(content, split, amount, 0, true, false);
	}

	/**
	 * 提取默认关键字
	 * 
	 * @param content
	 * @param split
	 * @return
	 */
	public static String getKeyword(String content, String split, boolean isSmart) {
		return getKeyword(content, split, 0, 0, isSmart, false);
	}

	/**
	 * 提取默认关键字，智能模式
	 * 
	 * @param content
	 * @param split
	 * @return
	 */
	public static String getKeyword(String content, String split) {
		return getKeyword(content, split, 0, 0, true, false);
	}

}
