/*
 * Shows a short toast through the application context, so no activity is needed. It can also show
 * an alert whose OK button only closes it. With a null context, no alert is shown.
 */
package com.syvodor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.beldabex.utils.ToastUtils;
import com.syvodor.application.SyvodorApplication;

/**
 * Shows messages as toasts or as simple alerts with an OK button.
 */
public class AlertBuilder {

	public static void showToast(String pMessage) {
		ToastUtils.showToast(SyvodorApplication.getAppContext(), pMessage, Toast.LENGTH_SHORT);
	}

	public static void showAlert(CharSequence pMessage, Context pContext, boolean pCancelable) {
		if (pContext == null) {
			return;
		}
		new AlertDialog.Builder(pContext).setMessage(pMessage)
				.setCancelable(pCancelable)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
