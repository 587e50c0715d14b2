/*
 * Stand-in for the Facebook Android SDK 3.x Request: the "me" request answers, on the main thread,
 * with the open session's user, or with null when the session is not open.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session != null ? session.getUser() : null, new Response());
			}
		});
	}
}
