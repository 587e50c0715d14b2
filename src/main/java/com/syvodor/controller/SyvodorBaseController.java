/*
 * Base for controllers that hold an Android context and hand each network response back to their
 * screen on the UI thread. Subclasses build and send their requests in getData.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.controller.BaseController;
import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.ui.BaseActivity;
import com.beldabex.ui.IScreen;

public abstract class SyvodorBaseController extends BaseController {

	protected Context mContext;

	public SyvodorBaseController(IScreen pDataListener, Context pContext) {
		super(pDataListener);
		mContext = pContext;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Synchronized on the controller. The cast requires mContext to be a BaseActivity, and the
	 * screen update is posted to the UI thread rather than run on the calling thread.
	 */
	@Override
	synchronized public void onResponse(final Response response) {
		BaseActivity baseActivity = (BaseActivity) mContext;
		baseActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getScreen().handleUiUpdate(response);
			}
		});
	}

	@Override
	public abstract ServiceRequest getData(final int pOperation,
			Object pRequestParams);

}
