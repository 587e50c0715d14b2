/*
 * Static helpers for the push classes; the private constructor blocks instances.
 */
package com.syvodor.gcm;

import android.content.Context;

import com.syvodor.util.SyvodorLog;

/**
 * Helpers shared by the push classes.
 */
public final class CommonUtilities {

	private static final String TAG = "GCM_CommonUtilities";

	private CommonUtilities() {
	}

	/**
	 * Reports a push status message; nothing in the app shows these, so it is logged.
	 */
	static void displayMessage(Context context, String message) {
		// The context argument is not used; only the message goes to the log under TAG.
		SyvodorLog.i(TAG, message);
	}
}
