/*
 * Base for dialogs that make network requests: the IScreen callback handleUiUpdate forwards each
 * response to the subclass's onRequestProcessed. startProgressDialog shows a progress dialog whose
 * cancel invalidates the request's sync agent, and stopProgressDialog dismisses the last one
 * shown.
 */
package com.syvodor.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.R;
import com.syvodor.ui.widgets.SyvodorProgressDialog;

public abstract class BaseDialogFragment extends DialogFragment implements
		IScreen {

	private SyvodorProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass dialog is untitled and uses SyvodorDialogTheme.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SyvodorDialogTheme);
	}

	@Override
	public void handleUiUpdate(Response response) {
		onRequestProcessed(response);
	}

	public abstract void onRequestProcessed(Response response);

	/**
	 * Keeps no sync agent: getSyncAgent returns null and setSyncAgent ignores its argument.
	 */
	@Override
	public SyncAgent getSyncAgent() {
		return null;
	}

	@Override
	public void setSyncAgent(SyncAgent syncAgent) {
	}

	protected void startProgressDialog(final ServiceRequest request) {
		// Each call makes a new progress dialog and overwrites the field, so only the latest one
		// can be stopped.
		mProgressDialog = new SyvodorProgressDialog(getActivity()
				.getSupportFragmentManager());
		if (request != null) {
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					request.getSyncAgent().setValid(false);
				}
			});
		}
		mProgressDialog.show();
	}

	protected void stopProgressDialog() {
		// Safe to call before any progress dialog has been started, since the null check skips the
		// dismiss.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
