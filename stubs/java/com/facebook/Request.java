/*
 * Stand-in for the Facebook Android SDK 3.x Request. Answers on the main thread. The "me" request
 * answers with the open session's user, or with null when the session is not open. A POST to
 * "me/feed" records the story for the session's account (by e-mail, see feed) and answers with
 * the new post's id; without an open session holding publish_actions it is refused.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Request {

	private static final Map<String, List<Bundle>> FEEDS = new HashMap<String, List<Bundle>>();
	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final Callback mCallback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	/**
	 * httpMethod is neither kept nor used, unlike the SDK, which sends the request with it; here
	 * only the path, session and publish_actions decide the answer.
	 */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mCallback = callback;
	}

	/** The stories posted to the feed of the account with this e-mail, oldest first. */
	public static List<Bundle> feed(String email) {
		synchronized (FEEDS) {
			List<Bundle> feed = FEEDS.get(email);
			return feed == null ? Collections.<Bundle>emptyList() : new ArrayList<Bundle>(feed);
		}
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GraphUser user = mSession != null ? mSession.getUser() : null;
				if (user == null || !"me/feed".equals(mGraphPath) || !mSession.getPermissions().contains("publish_actions")) {
					// This error is empty, whereas the SDK's carries the Graph API's error code
					// and message.
					mCallback.onCompleted(new Response(null, new FacebookRequestError()));
					return;
				}
				String id = UUID.randomUUID().toString();
				Bundle post = new Bundle(mParameters);
				post.putString("id", id);
				synchronized (FEEDS) {
					String email = (String) user.asMap().get("email");
					if (!FEEDS.containsKey(email)) {
						FEEDS.put(email, new ArrayList<Bundle>());
					}
					FEEDS.get(email).add(post);
				}
				mCallback.onCompleted(new Response(new GraphObject(Collections.<String, Object>singletonMap("id", id)), null));
			}
		});
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(session != null ? session.getUser() : null, new Response(null, null));
			}
		});
	}
}
