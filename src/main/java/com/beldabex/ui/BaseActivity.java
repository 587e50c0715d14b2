/*
 * Implements the screen side of a request. It holds the SyncAgent set on it and passes each
 * response from handleUiUpdate to the subclass's updateUi.
 */
package com.beldabex.ui;

import android.support.v4.app.FragmentActivity;

import com.beldabex.network.Response;
import com.beldabex.network.SyncAgent;

/**
 * Base of the activities. It sets no content and no window features: a subclass may call
 * setContentView before super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity implements IScreen {

	/**
	 * Null until setSyncAgent is called.
	 */
	private SyncAgent mSyncAgent;

	@Override
	public void setSyncAgent(SyncAgent pSyncAgent) {
		mSyncAgent = pSyncAgent;
	}

	@Override
	public SyncAgent getSyncAgent() {
		return mSyncAgent;
	}

	@Override
	public void handleUiUpdate(Response pResponse) {
		// Only forwards and does not switch threads, so the caller must already be on the UI
		// thread.
		updateUi(pResponse);
	}

	/**
	 * Shows the response; called on the UI thread.
	 */
	protected abstract void updateUi(Response pResponse);
}
