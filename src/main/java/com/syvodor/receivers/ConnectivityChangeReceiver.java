/*
 * Re-sends every intent it receives as an in-app local broadcast under the action
 * "connectivity_changed", keeping the intent's extras.
 */
package com.syvodor.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context ctx, Intent intent) {
		
		intent.setAction("connectivity_changed");
		LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
		
	}

}
