/*
 * Offers to take an e-mail id or skip it. Either choice goes to the server through
 * OfflineController, then the clicked view goes to the container listener and the dialog closes.
 * The dialog does not wait for the server: onRequestProcessed is empty and dismissal follows
 * straight after the request is issued.
 */
package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.OfflineController;
import com.syvodor.util.ProjectUtils;

public class OfflineNotifyDialog extends BaseDialogFragment implements OnClickListener{
	private EditText mEmailId;
	/**
	 * Must be non-null, since both Submit and Skip call it directly; only the constructor sets it.
	 */
	private OnClickListener mListener;

	public OfflineNotifyDialog(OnClickListener container) {
		mListener = container;
	}

	@Override
	public void onRequestProcessed(Response response) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(R.layout.offline_notify_dialog, viewGroup,
				false);
		mEmailId = (EditText) view.findViewById(R.id.et_email);
		((TextView) view.findViewById(R.id.tv_notify_submit))
				.setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_skip)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.tv_notify_submit) {
			if (mEmailId.getText() != null
					&& mEmailId.getText().toString().trim().length() > 0) {
				if (ProjectUtils.isValidEmail(mEmailId.getText().toString())){
					// submit the entered e-mail id
					new OfflineController(this,getActivity()).getData(IAction.OFFLINE_NOTIFY, mEmailId.getText().toString());
					// The listener gets the Submit view without the address attached; the e-mail
					// goes only to the controller.
					mListener.onClick(v);
					dismiss();
				}
				else {
					ToastUtils.showToast(getActivity(),"Please enter valid email-ID.", Toast.LENGTH_LONG);
				}
			} else {
				ToastUtils.showToast(getActivity(),"Please enter email-ID first.", Toast.LENGTH_LONG);
			}
		} else if (v.getId() == R.id.tv_skip) {
			// report that the e-mail screen was skipped
			new OfflineController(this,getActivity()).getData(IAction.OFFLINE_NOTIFY_SKIP,null);
			// Skip first sends a null payload under its own action code, then tells the listener.
			mListener.onClick(v);
			dismiss();
		}
	}
}
