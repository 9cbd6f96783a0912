/*
 * Static CMS helpers. They build node ancestry strings, resolve publish paths and URLs from rule
 * templates, and map a content URL to a file on disk. They also delete sibling files, name
 * template locations, wrap keywords in links, and compute date ranges and percentages.
 * getFormatPath and getFormatUrl share one flow: ruleRegister supplies a map, getNodeParents adds
 * the "parents" value, and the psn placeholder or the context's publish root is put in front.
 * Common.formatUrl then fills the placeholders from the map. The date helpers return yyyy-MM-dd
 * strings, mostly as two-element start and end arrays.
 */
package cms.util;

import cms.entity.Content;
import cms.entity.Node;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.bean.Beans;
import grapes.filter.FilenameFilter;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.action.ActionContext;
import ixnolia.config.bean.Psn;
import ixnolia.util.Common;

public class CMSCommon {

	public static final String DOMAIN_STATUS="cms.domain@status";
	public static final String DOMAIN_PARENT = "cms.domain.parent";
	public static final String DOMAIN_REDIRECT = "cms.domain.redirect";
	
	/**
	 * 获取层节点父级目录
	 * @param parents
	 * @param last 是否包含最后一个节点
	 * @return
	 */
	public static String getNodeParents(List<Node> parents, boolean last) {
		if(Grapes.isEmpty(parents)) return "";
		String path ="";
		// With last false the final node is dropped. Example: aliases news, sports, local give
		// "news/sports/local" with last true and "news/sports" with false. A single node with
		// false gives "".
		int size = (last?parents.size():(parents.size()-1));
		for(int i=0;i<size;i++){
			if(i>0) path+="/";
			path+=(parents.get(i).getAlias()); 
		}
		return path;
	}
	
	/**
	 * 获取内容项真实url地址
	 * @param content
	 * @return
	 */
	public static String getContentPath(Content content){
		// No content, or content without a URL, yields "" rather than a path.
		if(Grapes.isEmpty(content)) return "";
		if(Grapes.isEmpty(content.getUrl())) return "";
		ActionContext context = ActionContext.getContext();
		String realpath = content.getUrl();
		String publishPath = context.getRealPath();
		Psn psn = Common.getUrlPsn(realpath);
		// With a psn match, its path (if set) replaces the real-path root and its URL prefix is
		// stripped ignoring case; otherwise the context path is stripped. Example without psn: URL
		// "/app/news/1.html", context path "/app" and real path "/var/www" give
		// "/var/www/news/1.html".
		if(Grapes.isNotEmpty(psn)){
			if(Grapes.isNotEmpty(psn.getPath())) publishPath = psn.getPath();
			if(Grapes.isNotEmpty(psn.getUrl())) realpath = Grapes.removeStartIgnoreCase(realpath, psn.getUrl()); //去掉访问虚拟路径
		}else{
			realpath = Grapes.removeStartIgnoreCase(realpath, context.getContextPath()); //去掉服务器根路径
		}
		return publishPath+realpath;
	}
	
	/**
	 * 检测格式化路径 
	 * 检索 $&#123;&#125; 规则并格式化路径;  
	 * 格式化 {name}(例如:{parents})
	 * @param pxPath psn 名称
	 * @param defaultValue 路径规则
	 * @param ruleMap format方法需要 key-value的rule映射
	 * @param parents 节点亲缘关系
	 * @return
	 */
	public static String getFormatPath(String pxPath, String defaultValue, Map<String, Object> ruleMap, List<Node> parents){
		// An empty rule returns "" before the context is read.
		if(Grapes.isEmpty(defaultValue)) return "";
		ruleMap = ruleRegister(ruleMap);
		// ruleRegister returns the caller's own map when it has entries, so "parents" is written
		// into that map. A null or empty map is replaced by a new HashMap, leaving the caller's
		// map untouched.
		if(Grapes.isNotEmpty(parents)) ruleMap.put("parents", getNodeParents(parents, false));
		defaultValue = defaultValue.trim();
		//计算默认值  $&#123;psn@name&#125;/xxxxxxx
		String value = defaultValue;
		ActionContext context = ActionContext.getContext();
		if(Grapes.isNotEmpty(pxPath)) {
			// With a psn name, the placeholder ${psn@name} is prefixed to the rule and
			// Common.formatPsn gets the key "path" and the publish path. Without one, the publish
			// path is simply concatenated in front of the rule.
			value = Common.formatPsn("${psn@"+pxPath+"}"+defaultValue, "path", context.getPublishPath());
		} else {
			value = context.getPublishPath() + defaultValue;
		}
		
		//格式url 例如: .html {parents}  
		value = Common.formatUrl(value, ruleMap);
		
		return value;
	}
	
	public static String getFormatPath(String pxPath, String defaultValue, Map<String, Object> ruleMap) {
		return getFormatPath(pxPath, defaultValue, ruleMap, null);
	}
	
	/**
	 * 检索 $&#123;&#125; 规则并格式化url;  {name}(例如:{parents})
	 * @param pxPath psn 名称
	 * @param defaultValue url规则
	 * @param ruleMap format方法需要 key-value的rule映射
	 * @param parents 节点亲缘关系
	 * @return
	 */
	public static String getFormatUrl(String pxPath, String defaultValue, Map<String, Object> ruleMap, List<Node> parents){
		if(Grapes.isEmpty(defaultValue)) return "";
		ruleMap = ruleRegister(ruleMap);
		if(Grapes.isNotEmpty(parents)) ruleMap.put("parents", getNodeParents(parents, false));
		defaultValue = defaultValue.trim();
		//计算默认值  $&#123;psn@name&#125;/xxxxxxx
		ActionContext context = ActionContext.getContext();
		String value = defaultValue;
		if(Grapes.isNotEmpty(pxPath)) {
			// Same steps as getFormatPath, but with the key "url" and the publish URL as root.
			value = Common.formatPsn("${psn@"+pxPath+"}"+defaultValue, "url", context.getPublishUrl());
		} else {
			value = context.getPublishUrl() + defaultValue;
		}
		
		//格式url 例如: .html {parents}  
		value = Common.formatUrl(value, ruleMap);
		
		return value;
	}
	
	public static String getFormatUrl(String pxPath, String defaultValue, Map<String, Object> ruleMap) {
		return getFormatUrl(pxPath, defaultValue, ruleMap, null);
	}
	
	/**
	 * ruleMap 局规则格式化注册
	 * @param ruleMap
	 * @return
	 */
	public static Map<String, Object> ruleRegister(Map<String, Object> ruleMap){
		// Covers an empty map as well as null, returning a fresh mutable map in both cases.
		if(Grapes.isEmpty(ruleMap)) ruleMap = new HashMap<String, Object>();
		return ruleMap;
	}
	/**
	 * ruleMap 节点格式化注册
	 * @param node
	 * @return
	 */
	public static Map<String, Object> ruleRegister(Node node){
		// Each property of the node becomes a rule key for placeholder filling.
		Map<String, Object> ruleMap = Beans.beanMap(node);
		Grapes.isNotEmpty(node);
		return ruleMap;
	}
	/**
	 * ruleMap 内容 格式化注册
	 * @param node
	 * @param content
	 * @return
	 */
	public static Map<String, Object> ruleRegister(Node node, Content content){
		Map<String, Object> ruleMap = Beans.beanMap(content);
		if(Grapes.isNotEmpty(node)) {
			// The node's alias overrides any alias property taken from the content.
			ruleMap.put("alias", node.getAlias());
		}
		Grapes.isNotEmpty(content);
		return ruleMap;
	}
	
	/**
	 * 获取路径上层目录 例如 a/b/c.txt获取b目录路径
	 * @param path
	 * @return
	 */
	public static String getParentPath(String path){
		if(Grapes.isEmpty(path)) return "";
		// Example: "a/b/c.txt" gives "a/b". A bare name with no separator makes File.getParent
		// return null, not "".
		return new File(path).getParent();
	}
	
	/**
	 * 删除文件时同时删除同目录下以该文件名为根、扩展名相同的文件
	 * @param path
	 */
	public static void deletes(String path) {
		if(Grapes.isEmpty(path)) return;
		File file = Files.getFile(path);
		// Acts only for an existing regular file. Siblings are the files in its directory accepted
		// by a FilenameFilter built from the path's extension and name. Directories are skipped, a
		// null listing deletes nothing, and delete results are ignored.
		if(file != null && file.isFile()) {
			//删除弟兄文件(扩展名相同，切以当前文件为根)
			File bro[] = file.getParentFile().listFiles(new FilenameFilter(Files.getExte(path), Files.getName(path)));
			if(bro != null) {
				for(int b=0;b<bro.length;b++) {
					if(bro[b].isFile()) bro[b].delete();
				}
			}
		}
	}
	
	private static String defaultTemplate = "index.jsp";
	/**
	 * Relative prefix; getTemplatePrefix(true) prepends "/ui/" to give "/ui/cms/view/".
	 */
	private static String templateDir = "cms/view/"; 	//the cms templates prefix & symbol without beginning '/'
	
	/**
	 * 获取cms 模版路径前缀
	 * @param isUi
	 * @return
	 */
	public static String getTemplatePrefix(boolean isUi) {
		String template = templateDir;
		if(isUi) template = "/ui/"+template;
		return template;
	}
	
	/**
	 * 获取cms 模版路径前缀
	 * @return
	 */
	public static String getTemplatePrefix() {
		return getTemplatePrefix(false);
	}
	
	/**
	 * 获取默认模版
	 * @param isUi
	 * @return
	 */
	public static String getIndexTemplate(boolean isUi) {
		// Without ui the bare "index.jsp" is returned with no prefix; with ui the result is
		// "/ui/cms/view/index.jsp".
		if(!isUi) return defaultTemplate;
		return getTemplatePrefix(isUi)+defaultTemplate;
	}
	
	public static String getIndexTemplate() {
		return getIndexTemplate(false);
	}
	
	/**
	 * 获取more规则
	 * @param url
	 * @return
	 */
	public static String getMoreUrlRule(String url) {
		// Example: if Files.getExte yields "html" for "news/{id}.html", then pre is "news/{id}"
		// and the result is "news/{id}_more.html".
		String exte = "."+Files.getExte(url);
		String pre = Grapes.removeEndIgnoreCase(url, exte);
		return pre+"_more"+exte;
	}
	
	/**
	 * Keyword替换
	 * @param content
	 * @return
	 */
	public static String keywordMap(String content, List<Map<String, Object>> keywordsList) {
		if(Grapes.isEmpty(content)) return content;
		try{
			// Matching ignores case. Without DOTALL, an a element or img tag that spans a line
			// break is not captured, so keywords inside it can still be linked.
			String reg  = "(<a (.*?)>(.*?)</a>)|(<img (.*?)>)";//排除a标签,img标签内容
			String replaceSign = "【1234Keyword4321】";
			Pattern p = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(content);
			//1: 将a标签用【1234Keyword4321】替换
			StringBuffer sb = new StringBuffer();
			List<String> tagList = new ArrayList<String>();
			while(m.find()){
				tagList.add(m.group(0));
			    // Each a or img element is saved in order in tagList and replaced by the marker,
			    // so the later pass cannot link text inside it.
			    m.appendReplacement(sb, "");
			    sb.append(replaceSign);
			}
			m.appendTail(sb);
			
			String replaced = sb.toString();
			//2:将关键字替换为<a href='url' target='_blank'>name</a>
			// Keyword names are matched literally in a single pass; tags and markers are skipped
			// and inserted links are not scanned again.
			Map<String, String> urls = new HashMap<String, String>();
			// Group 1 (any remaining tag or a marker) is tried first at each position, so such
			// text is copied unchanged. Keywords are tried in list order, so where two names start
			// at the same place the earlier one wins. Pattern.quote makes names literal.
			StringBuilder kw = new StringBuilder("(<[^>]*>|"+Pattern.quote(replaceSign)+")");
			for(Map<String, Object> map : keywordsList){
				String name = (String)map.get("name");
				// For duplicate names the first URL is kept.
				if(!urls.containsKey(name)) urls.put(name, (String)map.get("url"));
				kw.append("|").append(Pattern.quote(name));
			}
			m = Pattern.compile(kw.toString()).matcher(replaced);
			sb = new StringBuffer();
			while(m.find()){
				String name = m.group();
				m.appendReplacement(sb, "");
				// A non-null group 1 means a tag or marker matched. Keyword matching is
				// case-sensitive, so m.group() equals the name exactly and finds its URL in the
				// map.
				if(m.group(1) != null) sb.append(name);
				else sb.append("<a href=\""+urls.get(name)+"\" target=\"_blank\">"+name+"</a>");
			}
			m.appendTail(sb);
			replaced = sb.toString();
			//3: 将【1234Keyword4321】替换回为a标签
			p = Pattern.compile(replaceSign, Pattern.CASE_INSENSITIVE);
			m = p.matcher(replaced);
			sb = new StringBuffer();
			// Markers are restored in creation order, so the i-th marker gets the i-th saved
			// element. Appending after an empty replacement keeps any $ or \ in the tag text
			// literal.
			int i = 0 ;
			while(m.find()){
				m.appendReplacement(sb, "");
				sb.append(tagList.get(i++));
			}
			m.appendTail(sb);
			content = sb.toString();
		}catch(Exception e){
			// Any exception, such as from a null keywordsList, is printed and the original content
			// is returned, since content is reassigned only after all three passes.
			System.err.println(e.getMessage());
		}
		return content;
	}
	
	/**
	 * 根据年份获取该年每个月开始结束日期
	 * @param year 年份
	 * @param month 月份  
	 * @return
	 */
	public static String[] getMonthStartEnd(String year, int month){
		String[] date = null;
		String start = "";
		String end = "";
		// A month outside 1 to 12 yields two empty strings. The year is parsed only for February,
		// where a leap year ends on day 29.
		if(month == 1){
			start = year+"-01-"+"01";
			end = year+"-01-"+"31";
		}
		if(month == 3){
			start = year+"-03-"+"01";
			end = year+"-03-"+"31";
		}
		if(month == 5){
			start = year+"-05-"+"01";
			end = year+"-05-"+"31";
		}
		if(month == 7){
			start = year+"-07-"+"01";
			end = year+"-07-"+"31";
		}
		if(month == 8){
			start = year+"-08-"+"01";
			end = year+"-08-"+"31";
		}
		if(month == 10){
			start = year+"-10-"+"01";
			end = year+"-10-"+"31";
		}
		if(month == 12){
			start = year+"-12-"+"01";
			end = year+"-12-"+"31";
		}
		if(month == 2){
			start = year+"-02-"+"01";
			end = year+"-02-"+(new GregorianCalendar().isLeapYear(Integer.parseInt(year))?"29":"28");
		}
		if(month == 4){
			start = year+"-04-"+"01";
			end = year+"-04-"+"30";
		}
		if(month == 6){
			start = year+"-06-"+"01";
			end = year+"-06-"+"30";
		}
		if(month == 9){
			start = year+"-09-"+"01";
			end = year+"-09-"+"30";
		}
		if(month == 11){
			start = year+"-11-"+"01";
			end = year+"-11-"+"30";
		}
		date = new String[]{start,end};
		return date;
	}

	/**
	 * 获取昨天的日期
	 * @return
	 */
	public static String[] getYesterday(){
		String day = "";
		String yesterday = "";
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DATE,-1);//把日期往前移动一天
		// Both elements hold the same date, the day before today.
		yesterday = day = Dates.parseString(calendar.getTime(), "yyyy-MM-dd");
		String[] date = new String[]{yesterday,day};
		return date;
	}
	
	/**
	 * 获取前一周日期
	 * @return
	 */
	public static String[] getLastWeek(){
		String precedingWeekBegin = "";
		String precedingWeekEnd = "";
		Calendar cal = Calendar.getInstance();    
		cal.setTime(new Date());  
		// Weeks run Monday to Sunday, so Sunday (1) is treated as 8 and belongs to the week that
		// began six days earlier. Example: Wednesday (4) gives 2-4-7 = -9 days, which lands on
		// last week's Monday; Sunday gives 2-8-7 = -13. Adding 6 days then reaches that week's
		// Sunday.
		int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 1 == Calendar.SUNDAY   
		if(dayWeek==Calendar.SUNDAY){
			dayWeek = 8;
		}  
		cal.add(Calendar.DATE, 2 -dayWeek -7);
		Date monday = cal.getTime();  
		precedingWeekBegin = Dates.parseString(monday, "yyyy-MM-dd");
		cal.add(Calendar.DAY_OF_WEEK, 6);
		Date sunday = cal.getTime(); 
		precedingWeekEnd = Dates.parseString(sunday, "yyyy-MM-dd");
		String[] date = new String[]{precedingWeekBegin, precedingWeekEnd};
		return date;
	}

	/**
	 * 获取当前月份开始结束时间
	 * @return
	 */
	public static String[] getNowMonth(){ 
		String firstDay = "";
		String lastDay = "";
		Calendar   c   =   Calendar.getInstance();    
		// getMonth is 1-based while Calendar months are 0-based, hence the -1. Day 1 is set first
		// so that getActualMaximum measures this month.
		c.set(getYear(), getMonth()-1, 1);    
		firstDay = Dates.parseString(c.getTime(), "yyyy-MM-dd");
		int day = c.getActualMaximum(Calendar.DATE);
		c.set(getYear(), getMonth()-1, day);    
		lastDay = Dates.parseString(c.getTime(), "yyyy-MM-dd");
		String[] date = new String[]{firstDay, lastDay};
		return date;
	}

	/**
	 * 获取上月开始结束时间
	 * @return
	 */
	public static String[] getLastMonth(){ 
		String firstDay = "";
		String lastDay = "";
		Calendar   c   =   Calendar.getInstance();    
		// In January getMonth()-2 is -1, which the lenient Calendar rolls to December of the
		// previous year; getActualMaximum then gives 31.
		c.set(getYear(), getMonth()-2, 1);    
		firstDay = Dates.parseString(c.getTime(), "yyyy-MM-dd");
		int day = c.getActualMaximum(Calendar.DATE);
		c.set(getYear(), getMonth()-2, day);    
		lastDay = Dates.parseString(c.getTime(), "yyyy-MM-dd");
		String[] date = new String[]{firstDay, lastDay};
		return date;
	}

	/**
	 * 获取当前年
	 * @return
	 */
	public static Integer getYear() {
		Date dt = new Date();
		GregorianCalendar gc = (GregorianCalendar)Calendar.getInstance();
		gc.setTime(dt);
		return gc.get(Calendar.YEAR);
	}

	/**
	 * 取当前月
	 * @return
	 */
	public static Integer getMonth() {
		Date dt = new Date();
		GregorianCalendar gc = (GregorianCalendar)Calendar.getInstance();
		gc.setTime(dt);
		// Calendar.MONTH is zero-based, so 1 is added.
		return gc.get(Calendar.MONTH)+1;
	}
	
	/**
	 * 获取百分比
	 * @param bottom 分子
	 * @param top 分母
	 * @return
	 */
	public static String getPercnet(Long bottom, Long top, int fractionDigits){
		NumberFormat percent = NumberFormat.getPercentInstance();  
		percent.setMinimumFractionDigits(fractionDigits);  
		// Uses float division, and the percent format multiplies by 100. Example: 1 and 3 with 2
		// digits gives about 33.33% in the default locale. Raising the minimum fraction digits
		// also raises the maximum. A null argument fails on unboxing.
		String strPercent = percent.format((float)bottom/(float)top);
		return strPercent;
	}
	
	/**
	 * 获取百分比
	 * @param bottom 分子
	 * @param top 分母
	 * @return
	 */
	public static String getPercnet(Long bottom, Long top){
		return getPercnet(bottom, top, 0);
	}
	
	/**
	 * 获取本月第一天日期
	 * @return
	 */
	public static String getMonthFirstDay(){
		SimpleDateFormat shortdate = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = null;
		c = Calendar.getInstance();
		c.add(Calendar.MONTH, 0);
		// Only the day changes; the time of day is kept but not formatted.
		c.set(Calendar.DAY_OF_MONTH,1);
		return shortdate.format(c.getTime());
	}
	
	/**
	 * 获取本月最后一天日期
	 * @return
	 */
	public static String getMonthLastDay(){
		SimpleDateFormat shortdate = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = null;
		c = Calendar.getInstance();
		// Uses the current month's real length, e.g. 29 for February in a leap year.
		c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DATE));
		return shortdate.format(c.getTime());
	}
}
