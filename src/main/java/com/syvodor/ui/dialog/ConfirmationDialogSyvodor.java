/*
 * Builds an alert with an OK button that reports the stored data and dialog type to a callback,
 * plus an optional Cancel button. The isNegativeButton flag switches the layout. With Cancel, the
 * title is dropped, the brand logo is shown and back-press or outside taps no longer close the
 * dialog. Without Cancel, the title is shown and the dialog stays cancelable.
 */
package com.syvodor.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.beldabex.network.Response;
import com.syvodor.R;

public class ConfirmationDialogSyvodor extends BaseDialogFragment {

	public static final String TAG = "ConfirmationDialogSyvodor";

	private String mTitle;
	private String mMessage;
	private SyvodorConfirmationDialogInterface mListener;
	private Object mData;
	private int mDialogType;
	private boolean misNegativeButton;

	/**
	 * Codes the caller passes in and gets back in onPositiveButtonClick, to tell which action was
	 * confirmed.
	 */
	public interface DIALOG_TYPE {
		int LOOK_DELETE = 1;
		int COLLECTION_DELETE = 2;
		int LOOK_ITEM_DELETE = 3;
		int COLLECTION_ITEM_DELETE = 4;
		int SHOW_ALERT_ONLY = 5;
	}
	
	public interface SyvodorConfirmationDialogInterface {
		void onPositiveButtonClick(Object data, int DIALOG_TYPEC);
	}

	public ConfirmationDialogSyvodor(String title, String message,
			SyvodorConfirmationDialogInterface listener, int dialogTypec,
			Object data, boolean isNegativeButton) {
		super();
		this.mTitle = title;
		this.mMessage = message;
		this.mListener = listener;
		mData = data;
		mDialogType = dialogTypec;
		misNegativeButton = isNegativeButton;
		// For example, isNegativeButton true gives setCancelable(false), so only OK or Cancel
		// closes it.
		setCancelable(!misNegativeButton);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		if (!misNegativeButton) {
			alertDialogBuilder.setTitle(mTitle);
		}
		alertDialogBuilder.setMessage(mMessage);
		if (misNegativeButton) {
			alertDialogBuilder.setIcon(R.drawable.syvodor_brand_logo);
		}
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mListener.onPositiveButtonClick(mData, mDialogType);
					}
				});

		if (misNegativeButton) {
			// Cancel only dismisses; the listener hears nothing, so no callback means the user
			// declined.
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
		}

		return alertDialogBuilder.create();
	}

	@Override
	public void onRequestProcessed(Response response) {
	}
}
