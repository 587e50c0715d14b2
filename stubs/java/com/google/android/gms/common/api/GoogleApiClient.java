/*
 * Stand-in for Google Play services' GoogleApiClient. Google+ sign-in is a service that is not
 * rebuilt: connect succeeds (onConnected) only when the setting
 * -Dstub.google.user=given,family,email,birthday,gender gives the account; otherwise it reports
 * onConnectionFailed with a result that has no resolution. Results come on the main thread; a
 * listener registered twice is called once, as in the service.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			// Nothing is checked here, where Play services' build throws when no API was added.
			return new GoogleApiClient();
		}
	}

	private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean mConnecting;
	private boolean mConnected;

	public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
		// A listener added while the client is already connected is not called here, unlike Play
		// services, which calls onConnected at once.
		if (!mCallbacks.contains(callbacks)) {
			mCallbacks.add(callbacks);
		}
	}

	public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
		if (!mFailedListeners.contains(listener)) {
			mFailedListeners.add(listener);
		}
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public void connect() {
		if (mConnecting || mConnected) {
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnecting = false;
				mConnected = System.getProperty("stub.google.user") != null;
				if (mConnected) {
					for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
						callbacks.onConnected(null);
					}
				} else {
					// 4 is SIGN_IN_REQUIRED; there is no sign-in screen to resolve it.
					for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
						listener.onConnectionFailed(new ConnectionResult(4, null));
					}
				}
			}
		});
	}
}
