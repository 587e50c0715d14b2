/* Stand-in for Google Analytics v4 (Play services) GoogleAnalytics: hands out trackers that only log. */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;
	private boolean mAppOptOut;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public void setAppOptOut(boolean optOut) {
		mAppOptOut = optOut;
	}

	/**
	 * The config resource is ignored here; the SDK reads the tracker's settings from it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker(this);
	}

	boolean isAppOptOut() {
		return mAppOptOut;
	}
}
