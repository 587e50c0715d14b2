/*
 * Collects an e-mail id, checks it locally, and sends a forgot-password request through
 * LooksController, passing this dialog as the first argument. The outcome arrives in
 * onRequestProcessed, which shows the server's or the transport's message in an alert and closes
 * the dialog in every branch. While the request is out, the button is deactivated and relabelled.
 */
package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.LooksController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.ProjectUtils;

public class ForgotPasswordAlertDialog extends BaseDialogFragment implements
		OnClickListener {

	public static final String TAG = "ForgotPasswordAlertDialog";

	private EditText mEmailId;
	private Button submit;

	@Override
	public void onRequestProcessed(Response response) {
		if (response.isSuccess()) {
			BaseJSONResponse jsonResponse = (BaseJSONResponse) response
					.getResponseObject();
			// A server-side failure closes the dialog without any message; only a success shows
			// the returned data text.
			if (jsonResponse.isSuccess()) {
				handleError((String) jsonResponse.getDataObj(), null, true,
						false);
				dismiss();
			} else {
				dismiss();
			}
		} else {
			handleError(response.getErrorMsg(), null, true, false);
			dismiss();
		}
	}

	/**
	 * Only errorMsg and showAlert are used; emptyViewMsg and showEmptyView have no effect here.
	 */
	protected void handleError(String errorMsg, String emptyViewMsg,
			boolean showAlert, boolean showEmptyView) {
		if (showAlert)
			AlertBuilder.showAlert(errorMsg, getActivity(), true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(
				R.layout.forgot_password_root_container, viewGroup, false);
		mEmailId = (EditText) view.findViewById(R.id.et_email);
		submit = (Button) view.findViewById(R.id.tv_notify_submit);
		submit.setText("Submit");
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_notify_submit) {
			// The blank test trims the text, but the untrimmed text is what gets validated and
			// sent. For example, "   " gets the enter-email-ID toast.
			if (mEmailId.getText() != null
					&& mEmailId.getText().toString().trim().length() > 0) {
				if (ProjectUtils.isValidEmail(mEmailId.getText().toString())) {
					submit.setActivated(false);
					// forgot-password request
					new LooksController(this, getActivity()).getData(
							IAction.FORGET_PASSWORD_REQUEST,
							mEmailId.getText().toString());
					submit.setText("Requesting...");
				} else {
					ToastUtils.showToast(getActivity(),
							"Please enter valid email-ID.", Toast.LENGTH_LONG);
				}
			} else {
				ToastUtils.showToast(getActivity(),
						"Please enter email-ID.", Toast.LENGTH_LONG);
			}
		}
	}

}
