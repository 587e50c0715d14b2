/*
 * Stand-in for the GCM client library's GCMRegistrar. The push service is not rebuilt: register
 * makes a new registration id, stores it and hands it to the app as the service would, through the
 * com.google.android.c2dm.intent.REGISTRATION broadcast; unregister clears it the same way.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Empty here; the library throws UnsupportedOperationException on a device without GCM
	 * support.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Empty here; the library throws IllegalStateException when the manifest lacks the GCM
	 * permission or receiver.
	 */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "stub-" + UUID.randomUUID();
		prefs(context).edit().putString("regId", registrationId).commit();
		sendRegistration(context, "registration_id", registrationId);
	}

	public static void unregister(Context context) {
		String registrationId = getRegistrationId(context);
		prefs(context).edit().remove("regId").commit();
		sendRegistration(context, "unregistered", registrationId);
	}

	/** The stored registration id, or "" when not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static void sendRegistration(Context context, String key, String value) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.putExtra(key, value);
		context.sendBroadcast(intent);
	}
}
