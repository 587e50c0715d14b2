/*
 * Asks for an e-mail id with Submit and Skip actions, reports the choice to a single click
 * listener, then closes. A valid address reaches the listener as the tag of the clicked Submit
 * view. Skip passes its view on without this dialog setting a tag. Blank or invalid input keeps
 * the dialog open and shows a toast.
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
import com.syvodor.util.ProjectUtils;

public class BuyNowSkipDialog extends BaseDialogFragment implements OnClickListener {
	private EditText mEmailId;
	/**
	 * Static, so every instance shares it: each constructor call replaces it, and the no-argument
	 * constructor clears it to null.
	 */
	private static OnClickListener mListener;

	public BuyNowSkipDialog(){
		mListener = null;
	}
	public BuyNowSkipDialog(OnClickListener container) {
		mListener = container;
	}

	@Override
	public void onRequestProcessed(Response response) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(R.layout.buy_now_skip_alert_root_view, viewGroup,
				false);
		mEmailId = (EditText) view.findViewById(R.id.et_email);
		((TextView) view.findViewById(R.id.tv_notify_submit)).setText("Submit");
		((TextView) view.findViewById(R.id.tv_skip)).setText("Skip");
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
					// The listener reads the address back with v.getTag(), so the tag must be set
					// before the call below.
					v.setTag(mEmailId.getText().toString());
					if(mListener!=null)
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
			if(mListener!=null)
				mListener.onClick(v);
			dismiss();
		}
	}
}
