/*
 * Splits keyword linking into two calls on one instance. startReplace saves each a element and img
 * tag into tempTags and puts a marker in its place. The caller then rewrites the text, and
 * endReplace puts the saved elements back in order. tempTags is kept between the calls, so each
 * startReplace must be paired with its endReplace on the same instance.
 */
package cms.util;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字处理
 * 先用startReplace将a标签、img标签替换为标记并暂存, 关键字替换后再用endReplace还原
 */
public class CMSKeyword {
	
	private String keywordMarker = "【1234Keyword4321】"; 		//标记【】
	private List<String> tempTags;											//暂存
	
	/**
	 * 获取关键字标签暂存
	 * @return
	 */
	public List<String> getTempTag(){
		return this.tempTags;
	}
	
	/**
	 * 开始替换
	 * @param content
	 * @return
	 */
	public String startReplace(String content) {
		// An empty input returns before tempTags is reset, so any earlier list stays in place.
		if(Grapes.isEmpty(content)) return content;
		try{
			String reg  = "(<a (.*?)>(.*?)</a>)|(<img (.*?)>)";//排除a标签,img标签内容
			Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(content);
			//将a标签用keywordMarker替换
			StringBuffer sb = new StringBuffer();
			tempTags = new ArrayList<String>();
			while(m.find()){
				tempTags.add(m.group(0));
			    m.appendReplacement(sb, "");
			    sb.append(keywordMarker);
			}
			m.appendTail(sb);
			return sb.toString();
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
		return content;
	}
	
	/**
	 * 结束替换
	 * @param content
	 * @return
	 */
	public String endReplace(String content) {
		if(Grapes.isEmpty(content)) return content;
		int counter = 0;
		try{
			//将标记替换回暂存的标签
			Pattern p = Pattern.compile(keywordMarker, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(content);
			StringBuffer sb = new StringBuffer();
			while(m.find()){
				// If there are more markers than saved elements, the extras stay as they are,
				// since appendTail copies everything after the last replacement.
				if(counter < tempTags.size()){
					m.appendReplacement(sb, "");
					sb.append(tempTags.get(counter));
					counter++;
				}
			}
			m.appendTail(sb);
			content = sb.toString();
		}catch(Exception e){
			// Any exception, including one from endReplace running before any startReplace, is
			// printed and the input is returned unchanged.
			System.err.println(e.getMessage());
		}
		return content;
	}
	
}
