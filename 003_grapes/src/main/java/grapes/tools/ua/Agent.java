/*
 * Holds the result of parsing a User-Agent header: the raw string plus browser and platform type
 * and version. It also answers device questions by matching the stored string against two
 * case-insensitive regular expressions compiled once in a static block. isMobile combines isPhone
 * and isTablet. The setters and the String constructor just store values; UserAgent.getBrowser is
 * the shown code that fills them.
 */
package grapes.tools.ua;

import grapes.Grapes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 浏览器UserAgent信息（User-Agent），包含浏览器类型、版本以及平台类型、版本
 *
 */
public class Agent {
	/** 超时时间 */
	public static final int TIMEOUT = 5000;
	/** 默认标识（版本信息） */
	public static final String AGENT = Grapes.getVersion();
	/**
	 * Raw header text; it may be replaced by its lowercase form as a side effect of the is*
	 * checks.
	 */
	private String userAgent;
	/** 浏览器类型：如 Chrome */
	private String browserType;
	/** 浏览器版本：如 63.0.3239.108 */
	private String browserVersion;
	/** 平台类型：如 Windows、Android */
	private String platformType;
	/** 平台版本：如 10、4.4.4 */
	private String platformVersion;
	/** 手机标识 */
	private static String mobileRegex = "\\b(ip(hone|od)|android|opera m(ob|in)i"
			+ "|windows (phone|ce)|blackberry"
			+ "|s(ymbian|eries60|amsung)|p(laybook|alm|rofile/midp"
			+ "|laystation portable)|nokia|fennec|htc[-_]"
			+ "|mobile|up.browser|[1-4][0-9]{2}x[1-4][0-9]{2})\\b";
	/** 平板电脑标识 */
	private static String tabletRegex = "\\b(ipad|tablet|(Nexus 7)"
			+ "|up.browser|[1-4][0-9]{2}x[1-4][0-9]{2})\\b";
	/**
	 * Both patterns contain "up.browser" and the size token of three digits, "x", three digits,
	 * each part starting with 1 to 4 (for example "320x480"). An agent containing either therefore
	 * counts as both a phone and a tablet.
	 */
	private static Pattern mobilePattern;
	private static Pattern tabletPattern;
	// 编译正则表达式
	static {
		// Compiled with CASE_INSENSITIVE, so matching does not depend on the earlier lowercasing.
		mobilePattern = Pattern.compile(mobileRegex, Pattern.CASE_INSENSITIVE);
		tabletPattern = Pattern.compile(tabletRegex, Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Leaves every field null. Every is* check then returns false, because each first tests that
	 * userAgent is not empty.
	 */
	public Agent() {

	}
	/**
	 * 构造函数
	 * @param userAgent User-Agent元素内容
	 * @param browserType 浏览器类型：如 Chrome
	 * @param browserVersion 浏览器版本：如 63.0.3239.108
	 * @param platformType 平台类型：如 Windows、Android
	 * @param platformVersion 平台版本：如 10、4.4.4
	 */
	public Agent(String userAgent, String browserType, String browserVersion,
			String platformType, String platformVersion) {
		this.userAgent = userAgent;
		this.browserType = browserType;
		this.browserVersion = browserVersion;
		this.platformType = platformType;
		this.platformVersion = platformVersion;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public String getBrowserType() {
		return browserType;
	}

	public void setBrowserType(String browserType) {
		this.browserType = browserType;
	}

	public String getBrowserVersion() {
		return browserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		this.browserVersion = browserVersion;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}
	
	/**
	 * 是否微信端浏览器
	 * @return
	 */
	public boolean isWeixin() {
		// This overwrites the userAgent field with its lowercase form, so getUserAgent returns
		// lowercase afterwards. isIxnoLia, isPhone and isTable do the same.
		if (Grapes.isNotEmpty(userAgent)) {
			userAgent = userAgent.toLowerCase();
			int index = userAgent.indexOf("micromessenger");
			if (index > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否Jspgen客户端
	 * @return
	 */
	public boolean isIxnoLia() {
		if (Grapes.isNotEmpty(userAgent)) {
			userAgent = userAgent.toLowerCase();
			int index = userAgent.indexOf("ixnolia");
			if (index > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否手机
	 * @return
	 */
	public boolean isPhone() {
		if (Grapes.isNotEmpty(userAgent)) {
			userAgent = userAgent.toLowerCase();
			// A ixnolia client is reported as a phone before the regex is tried.
			int index = userAgent.indexOf("ixnolia");
			if (index > 0) {
				return true;
			}
			Matcher matcher = mobilePattern.matcher(userAgent);
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否平板电脑
	 * @return
	 */
	public boolean isTable() {
		if (Grapes.isNotEmpty(userAgent)) {
			userAgent = userAgent.toLowerCase();
			Matcher matcher = tabletPattern.matcher(userAgent);
			if (matcher.find()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否移动设备
	 * @return
	 */
	public boolean isMobile(){
		// isTable runs only when isPhone is false.
		if (isPhone() || isTable()) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// The raw userAgent is left out of the text.
		return this.getClass().getSimpleName() + "[browserType=" + browserType
			+ ",browserVersion=" + browserVersion + ",platformType="
			+ platformType + ",platformVersion=" + platformVersion + "]";
	}
	
	
}
