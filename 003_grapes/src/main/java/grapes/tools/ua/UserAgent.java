/*
 * Parses a User-Agent string into an Agent in two stages. getPlatform lowercases the string, picks
 * a platform type and version by an ordered chain of substring tests, and hands off to getBrowser.
 * getBrowser then picks the browser by another ordered chain and cuts its version from the text
 * after a "name/" token. Because every test is a plain contains, the order of the branches decides
 * the result when several markers appear in one string.
 */
package grapes.tools.ua;

import grapes.Grapes;

/**
 * 根据User-Agent字符串解析浏览器及操作系统平台信息
 *
 */
public class UserAgent {
	
	/**
	 * 根据userAgent字符串解析获得Client操作系统平台
	 *
	 * @param userAgent User-Agent元素内容
	 * @return
	 */
	public static Agent getPlatform(String userAgent){
		// Empty input yields null, not an Agent with null fields.
		if (Grapes.isEmpty(userAgent)) {
			return null;
		}
		String lowerAgent = userAgent.toLowerCase();
		// More specific markers must be tested before the shorter markers they contain. "windows
		// nt 5.01" also contains "windows nt 5.0", and "windows 98; win 9x 4.90" also contains
		// "windows 98", so the longer tests come first.
		if (lowerAgent.contains("windows")) {//Windows
			if (lowerAgent.contains("windows nt 10.0")){
				return getBrowser(lowerAgent, "Windows","10"); //Windows 10"
			}else if(lowerAgent.contains("windows nt 6.4")){
				return getBrowser(lowerAgent, "Windows","9"); //Windows 9 preview
			}else if(lowerAgent.contains("windows nt 6.3")){
				return getBrowser(lowerAgent, "Windows","8.1"); //Windows 8.1
			}else if(lowerAgent.contains("windows nt 6.2")){
				return getBrowser(lowerAgent, "Windows","8"); //Windows 8
			}else if(lowerAgent.contains("windows nt 6.1")){
				return getBrowser(lowerAgent, "Windows","7"); //Windows 7
			}else if(lowerAgent.contains("windows nt 6.0")){
				return getBrowser(lowerAgent, "Windows","2008"); //Windows 2008
			}else if(lowerAgent.contains("windows nt 6")){
				return getBrowser(lowerAgent, "Windows","Vista");
			}else if(lowerAgent.contains("windows nt 5.2")){
				return getBrowser(lowerAgent, "Windows","2003"); //Windows 2003
			}else if(lowerAgent.contains("windows nt 5.1")){
				return getBrowser(lowerAgent, "Windows","XP"); //Windows XP
			}else if(lowerAgent.contains("windows nt 5.01")){
				return getBrowser(lowerAgent, "Windows","2000SP1"); //Windows 2000 SP1
			}else if(lowerAgent.contains("windows nt 5.0")){
				return getBrowser(lowerAgent, "Windows","2000"); //Windows 2000
			}else if(lowerAgent.contains("windows nt 4.0")){
				return getBrowser(lowerAgent, "Windows","NT4.0"); // Windows NT
			}else if(lowerAgent.contains("windows 98; win 9x 4.90")){
				return getBrowser(lowerAgent, "Windows","ME"); //Windows Me
			}else if(lowerAgent.contains("windows 98")){
				return getBrowser(lowerAgent, "Windows","98"); // Windows 98
			}else if(lowerAgent.contains("windows 95")){
				return getBrowser(lowerAgent, "Windows","95"); //Windows 95
			}else if(lowerAgent.contains("windows ce")){
				return getBrowser(lowerAgent, "Windows","CE"); //Windows CE
			}
		}else{
			// Android is tested before "linux", so an agent containing both is reported as Android
			// with a null version.
			if(lowerAgent.contains("android")){
				return getBrowser(lowerAgent, "Android",null);
			}else if(lowerAgent.contains("mac os x")){
				// Inside the "mac os x" branch, device names are checked in the order ipod, ipad,
				// iphone, and only then is the agent reported as MacOS.
				if(lowerAgent.contains("ipod")){
					return getBrowser(lowerAgent, "iPod",null);
				}else if(lowerAgent.contains("ipad")){
					return getBrowser(lowerAgent, "iPad",null);
				}else if(lowerAgent.contains("iphone")){
					return getBrowser(lowerAgent, "iPhone",null);
				}else{
					return getBrowser(lowerAgent, "MacOS",null);
				}
			}else if(lowerAgent.contains("linux")){ //Linux
				if(lowerAgent.contains("ubuntu")){
					return getBrowser(lowerAgent, "Linux","Ubuntu"); //Ubuntu
				}else if(lowerAgent.contains("centos")){
					return getBrowser(lowerAgent, "Linux","Centos"); //Centos
				}else if(lowerAgent.contains("redhat")){
					return getBrowser(lowerAgent, "Linux","Redhat"); //Redhat Linux
				}else if(lowerAgent.contains("suse")){
					return getBrowser(lowerAgent, "Linux","SuSe"); //Suse Linux
				}else if(lowerAgent.contains("debian")){
					return getBrowser(lowerAgent, "Linux","Debian"); //Debian Linux
				}else if(lowerAgent.contains("mandriva")){
					return getBrowser(lowerAgent, "Linux","Mandriva"); //Mandriva Linux
				}else{
					return getBrowser(lowerAgent, "Linux",null);
				}
			}
		}
		// Reached both for unknown operating systems and for a "windows" agent whose version
		// matched no branch. In both cases the platform type and version are null.
		return getBrowser(lowerAgent,null, null); //其他操作系统
	}

	/**
	 * 根据userAgent字符串解析获得Client浏览器类型 
	 * 
	 * @param userAgent User-Agent元素内容
	 * @param platformType 平台类型
	 * @param platformVersion 平台版本
	 * @return
	 */
	public static Agent getBrowser(String userAgent,String platformType,String platformVersion) {
		// The Agent stores the lowercased string, not the caller's original text.
		String startStr = "";
		String endStr = "";
		String tempAgent = "";
		if (Grapes.isEmpty(userAgent)) {
			return null;
		}
		String lowerAgent = userAgent.toLowerCase();
		// Edge is tested before Chrome, and Chrome before Safari, so an agent carrying several of
		// these names gets the first one in this order.
		if (lowerAgent.contains("edge")) {//Edge
			startStr = "edge/";
			endStr = " ";
			// The version is the text after "edge/" up to the next space, or the whole remainder
			// when no space follows.
			tempAgent = lowerAgent.substring(lowerAgent.indexOf(startStr) + startStr.length());
			if (tempAgent.indexOf(endStr) < 0){
				endStr = tempAgent;
			}else{
				endStr = tempAgent.substring(0, tempAgent.indexOf(endStr));
			}
			return new Agent(lowerAgent, "Edge", endStr, platformType, platformVersion);
		}else if (lowerAgent.contains("chrome")) {//Chrome
			startStr = "chrome/";
			endStr = " ";
			// For "chrome/63.0.3239.108 safari/537.36" the remainder starts "63.0.3239.108
			// safari…", and cutting at the first space gives "63.0.3239.108".
			tempAgent = lowerAgent.substring(lowerAgent.indexOf(startStr) + startStr.length());
			if (tempAgent.indexOf(endStr) < 0){
				endStr = tempAgent;
			}else{
				endStr = tempAgent.substring(0, tempAgent.indexOf(endStr));
			}
			return new Agent(lowerAgent, "Chrome", endStr, platformType, platformVersion);
		}else if (lowerAgent.contains("firefox")) {//firefox
			startStr = "firefox/";
			endStr = " ";
			tempAgent = lowerAgent.substring(lowerAgent.indexOf(startStr) + startStr.length());
			if (tempAgent.indexOf(endStr) < 0){
				endStr = tempAgent;
			}else{
				endStr = tempAgent.substring(0, tempAgent.indexOf(endStr));
			}
			return new Agent(lowerAgent, "Firefox", endStr, platformType, platformVersion);
		}else if (lowerAgent.contains("msie")) { //IE
			// An "msie" agent whose version is not one of the six listed falls through to the
			// final return with a null browser type.
			if (lowerAgent.contains("msie 11")) {
				return new Agent(lowerAgent, "Internet Explorer", "11", platformType, platformVersion);
			} else if (lowerAgent.contains("msie 10.0")) {
				return new Agent(lowerAgent,"Internet Explorer", "10", platformType, platformVersion);
			} else if (lowerAgent.contains("msie 9.0")) {
				return new Agent(lowerAgent,"Internet Explorer", "9", platformType, platformVersion);
			} else if (lowerAgent.contains("msie 8.0")) {
				return new Agent(lowerAgent,"Internet Explorer", "8", platformType, platformVersion);
			} else if (lowerAgent.contains("msie 7.0")) {
				return new Agent(lowerAgent,"Internet Explorer", "7", platformType, platformVersion);
			} else if (lowerAgent.contains("msie 6.0")) {
				return new Agent(lowerAgent,"Internet Explorer", "6", platformType, platformVersion);
			}
		}else{
			if(lowerAgent.contains("safari")){
				startStr = "version/";
				endStr = " ";
				// Safari's version comes from the "version/" token, not from "safari/".
				tempAgent = lowerAgent.substring(lowerAgent.indexOf(startStr) + startStr.length());
				if (tempAgent.indexOf(endStr) < 0){
					endStr = tempAgent;
				}else{
					endStr = tempAgent.substring(0, tempAgent.indexOf(endStr));
				}
				return new Agent(lowerAgent, "Safari", endStr, platformType, platformVersion);
			}else if(lowerAgent.contains("googlebot")){
				return new Agent(lowerAgent, "GoogleBot", null, platformType, platformVersion);
			}else if(lowerAgent.contains("opera")){
				return new Agent(lowerAgent, "Opera", null, platformType, platformVersion);
			}else if(lowerAgent.contains("netscape")){
				return new Agent(lowerAgent, "Netscape", null, platformType, platformVersion);
			}else if(lowerAgent.contains("ucbrowser") || lowerAgent.contains("ucweb") ){
				return new Agent(lowerAgent, "UCBrowser", null, platformType, platformVersion);
			}else if(lowerAgent.contains("360se")){
				return new Agent(lowerAgent, "360SE", null, platformType, platformVersion);
			}else if(lowerAgent.contains("360ee")){
				return new Agent(lowerAgent, "360EE", null, platformType, platformVersion);
			}else if(lowerAgent.contains("maxthon")){
				return new Agent(lowerAgent, "Maxthon", null, platformType, platformVersion);
			}
		}
		// Reached when no browser marker matched, or for an unlisted MSIE version. The browser
		// type and version are null, and the platform values are kept.
		return new Agent(lowerAgent,null, null, platformType, platformVersion);
	}
	
	/**
	 * 根据userAgent字符串解析获得Client浏览器类型 
	 * 
	 * @param userAgent User-Agent元素内容
	 * @return
	 */
	public static Agent getBrowser(String userAgent) {
		return getBrowser(userAgent, null, null);
	}
}
