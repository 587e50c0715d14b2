/* Stand-in for Google Play services' ConnectionResult: the outcome of a GoogleApiClient connect. */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {

	public static final int SUCCESS = 0;
	private final PendingIntent mResolution;

	/**
	 * The status code is dropped here, and there is no getErrorCode, which in Play services
	 * returns it.
	 */
	public ConnectionResult(int statusCode, PendingIntent resolution) {
		mResolution = resolution;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public PendingIntent getResolution() {
		return mResolution;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}
}
