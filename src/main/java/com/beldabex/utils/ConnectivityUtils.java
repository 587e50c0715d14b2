/*
 * A static check of network state. The private constructor keeps the class from being
 * instantiated.
 */
package com.beldabex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityUtils {

	private ConnectivityUtils() {
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean isNetworkEnabled(Context pContext) {
		ConnectivityManager manager = (ConnectivityManager) pContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return info != null && info.isConnected();
	}
}
