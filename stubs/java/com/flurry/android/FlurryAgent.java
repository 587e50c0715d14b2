/* Stand-in for the Flurry analytics FlurryAgent: sessions are only logged. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	/**
	 * Does nothing here; in Flurry it turns the reporting of uncaught exceptions on or off.
	 */
	public static void setCaptureUncaughtExceptions(boolean capture) {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d("FlurryAgent", "session start");
	}

	public static void onEndSession(Context context) {
		Log.d("FlurryAgent", "session end");
	}
}
