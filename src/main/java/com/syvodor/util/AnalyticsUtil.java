/*
 * Static entry points for page-view and error analytics, whose bodies do nothing.
 */
package com.syvodor.util;

public class AnalyticsUtil {

	public static void logPageView(String screenName) {
	}
	
	public static void sendError()
	{
	}
}
