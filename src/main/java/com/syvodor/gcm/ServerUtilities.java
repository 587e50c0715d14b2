package com.syvodor.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.util.SyvodorLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class used to communicate with the push registration server.
 */
public final class ServerUtilities {

	/**
	 * Retry budget: one first try plus up to four retries, each after a backoff sleep.
	 */
	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @return whether the registration succeeded or not.
	 */
	public static boolean register(final Context context, final String regId) {
		SyvodorLog.i("GCM_CommonUtilities", "registering device (regId = " + regId	+ ")");
		String serverUrl = "https://api.store.example/DeviceService/RegisterAndroidDevice";
		Map<String, String> params = new HashMap<String, String>();
		params.put("RegistrationID", regId);
		params.put("DeviceID", SyvodorApplication.getDeviceIdentifier());
		// UserID is sent as the string "-1" when no user is signed in.
		params.put("UserID", (SyvodorApplication.getActiveUser() == null ? -1 
				: SyvodorApplication.getActiveUser().getId()) + "");
		params.put("DeviceType", "a");

		// Starting backoff is 2000 to 2999 ms and doubles after each failed attempt, for example
		// 2500, 5000, 10000 and 20000 ms. That gives at most four sleeps, about 37.5 s in this
		// case.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// Once GCM returns a registration id, we need to register it on the
		// server. As the server might be down, we will retry it a couple
		// times.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			SyvodorLog.d("GCM_CommonUtilities", "Attempt #" + i + " to register");
			try {
				CommonUtilities.displayMessage(context, "registering " + i);
				post(serverUrl, params);
				// Set only after post returned, which means status 200. onUnregistered checks this
				// flag before unregistering.
				GCMRegistrar.setRegisteredOnServer(context, true);
				String message = "registered";
				CommonUtilities.displayMessage(context, message);
				return true;
			} catch (IOException e) {
				// Retries on any error.
				SyvodorLog.e("GCM_CommonUtilities","Failed to register on attempt " + i, e);
				// Do not sleep after the last attempt; fall through to the error message.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					SyvodorLog.d("GCM_CommonUtilities", "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - exit.
					SyvodorLog.d("GCM_CommonUtilities","Thread interrupted: abort remaining retries!");
					// Restore the interrupt flag so code further up the stack still sees the
					// interruption.
					Thread.currentThread().interrupt();
					return false;
				}
				// increase backoff exponentially
				backoff *= 2;
			}
		}

		String message = "registration error max attempts" + MAX_ATTEMPTS;
		CommonUtilities.displayMessage(context, message);
		return false;
	}

	/**
	 * Unregister this account/device pair within the server.
	 */
	static void unregister(final Context context, final String regId) {
		SyvodorLog.i("GCM_CommonUtilities", "unregistering device (regId = " + regId + ")");
	}

	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint POST address.
	 * @param params request parameters.
	 * 
	 * @throws IOException propagated from POST.
	 */
	private static void post(String endpoint, Map<String, String> params)
			throws IOException {
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// Unchecked, so a bad URL escapes register's IOException catch and is never retried.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		// constructs the JSON body using the parameters
		JSONObject object = new JSONObject(params);
		JSONObject jsonRequest = new JSONObject();
		try {
			// The body is shaped {"request": {RegistrationID, DeviceID, UserID, DeviceType}}.
			jsonRequest.put("request", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String body = jsonRequest.toString();
		SyvodorLog.v("GCM_CommonUtilities", "Posting '" + body + "' to " + url);
		byte[] bytes = body.getBytes();

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The length must be the byte count, not the character count, and exactly that many
			// bytes must be written.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();

			// handle the response
			int status = conn.getResponseCode();
			// Any status other than 200, including other 2xx codes, becomes an IOException and
			// triggers a retry.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
