/*
 * Treats a user-agent string as mobile when the Agent parser built from it says so; null is never
 * mobile.
 */
package grapes.tools;

import grapes.tools.ua.Agent;

/**
 * 按User-Agent判断是否为手机或平板访问
 */
public class Mobile {

	public static boolean isMobile(String userAgent) {
		return userAgent != null && new Agent(userAgent, null, null, null, null).isMobile();
	}
}
