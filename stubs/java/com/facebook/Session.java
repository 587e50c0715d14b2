/*
 * Stand-in for the Facebook Android SDK 3.x Session. Sign-in is a service that is not rebuilt:
 * the account comes from the setting -Dstub.facebook.user=first,last,email,birthday,gender. Opening
 * a session reports to the activity's onActivityResult with the SDK's login request code 64206, as
 * the SDK's login screen does: RESULT_OK, or RESULT_CANCELED when no account is set.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

	private static final String[] FIELDS = {"first_name", "last_name", "email", "birthday", "gender"};
	private static Session sActiveSession;
	private final List<String> mPermissions = new ArrayList<String>();
	private List<String> mRequested;
	private GraphUser mPendingUser;
	private GraphUser mUser;
	private String mAccessToken;
	private boolean mClosed;

	/**
	 * The context is ignored here; the SDK reads the application id from the context's manifest
	 * metadata and throws when there is none.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public boolean isClosed() {
		return mClosed;
	}

	public boolean isOpened() {
		return mUser != null;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	/** The signed-in user, null until the session opens. */
	GraphUser getUser() {
		return mUser;
	}

	public void openForRead(OpenRequest request) {
		String account = System.getProperty("stub.facebook.user");
		mPendingUser = null;
		if (account != null) {
			String[] values = account.split(",", -1);
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < FIELDS.length && i < values.length; i++) {
				if (values[i].trim().length() > 0) {
					map.put(FIELDS[i], values[i].trim());
				}
			}
			mPendingUser = new GraphUser(map);
		}
		mRequested = request.mPermissions;
		report(request.mActivity, mPendingUser != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
	}

	/** Opens the session on a successful login result, closes it otherwise. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// The request code is ignored here and the result is always true, where the SDK returns
		// false for a request code other than its pending login's.
		if (resultCode == Activity.RESULT_OK && mPendingUser != null) {
			mUser = mPendingUser;
			mPendingUser = null;
			mAccessToken = UUID.randomUUID().toString();
			mPermissions.addAll(mRequested);
		} else if (mUser == null) {
			mClosed = true;
		}
		return true;
	}

	/** Grants the permissions to an open session and reports like a login. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (mUser != null) {
			mPermissions.addAll(request.mPermissions);
			report(request.mActivity, Activity.RESULT_OK);
		}
	}

	public void closeAndClearTokenInformation() {
		mClosed = true;
		mUser = null;
		mAccessToken = null;
		mPermissions.clear();
	}

	private static void report(final Activity activity, final int resultCode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					method.setAccessible(true);
					method.invoke(activity, 64206, resultCode, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public static class OpenRequest {
		final Activity mActivity;
		List<String> mPermissions = new ArrayList<String>();

		public OpenRequest(Activity activity) {
			mActivity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = permissions;
			return this;
		}

		/**
		 * The behavior is ignored here; in the SDK it picks how login is shown, and SUPPRESS_SSO
		 * forces the web dialog.
		 */
		public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			return this;
		}
	}

	public static class NewPermissionsRequest {
		final Activity mActivity;
		final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mActivity = activity;
			mPermissions = permissions;
		}
	}
}
