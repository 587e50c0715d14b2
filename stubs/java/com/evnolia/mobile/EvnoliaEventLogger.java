/*
 * Stand-in for the Evnolia event-analytics client: events are only logged; the identifier is a
 * random id made once per install and kept in SharedPreferences.
 */
package com.evnolia.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;

import java.util.HashMap;
import java.util.UUID;

public final class EvnoliaEventLogger {

	private static SharedPreferences sPrefs;

	private EvnoliaEventLogger() {
	}

	public static void initializeEventLogger(Context context) throws GooglePlayServicesAvailabilityException {
		sPrefs = context.getSharedPreferences("evnolia", Context.MODE_PRIVATE);
		if (!sPrefs.contains("id")) {
			sPrefs.edit().putString("id", UUID.randomUUID().toString()).commit();
		}
	}

	/** The install's id, null before initializeEventLogger. */
	public static String getIdentifier() {
		return sPrefs == null ? null : sPrefs.getString("id", null);
	}

	public static void logEvent(HashMap<String, String> event) {
		Log.d("EvnoliaEventLogger", String.valueOf(event));
	}
}
