/* Stand-in for Google Analytics v4 Tracker: each hit is only logged, with the current screen name. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final GoogleAnalytics mAnalytics;
	private String mScreenName;

	Tracker(GoogleAnalytics analytics) {
		mAnalytics = analytics;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		if (!mAnalytics.isAppOptOut()) {
			Log.d("Tracker", mScreenName + " " + params);
		}
	}
}
