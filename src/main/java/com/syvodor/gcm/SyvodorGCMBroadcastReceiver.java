/*
 * Points the GCM library receiver at SyvodorGCMIntentService by its fully qualified class name.
 */
package com.syvodor.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class SyvodorGCMBroadcastReceiver extends GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		return "com.syvodor.gcm.SyvodorGCMIntentService";
	}
}
