/*
 * Lets the active user change their password. onClick checks the three fields, then sends the
 * active user's email with the old and new password to ChangePasswordController under
 * CHANGE_PASSWORD. The answer comes back through onRequestProcessed, which clears the busy state
 * and either stores the returned User and leaves the screen or passes the message to handleError.
 * setmProgressView keeps the button disabled while a request is pending.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.ChangePasswordController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.ChangePasswordParams;
import com.syvodor.model.User;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "ChangePasswordFragment";
	private EditText mCurrentPass;
	private EditText mNewPass;
	private EditText mConfirmPass;
	private Button mChangePass;
	private ChangePasswordController mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller reports back to this fragment through onRequestProcessed.
		mController = new ChangePasswordController(this, getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.change_password_view, container, false);
		mCurrentPass = (EditText) root.findViewById(R.id.et_current_password);
		mNewPass = (EditText) root.findViewById(R.id.et_new_password);
		mConfirmPass = (EditText) root.findViewById(R.id.et_cnfrm_pass);
		mChangePass=(Button) root.findViewById(R.id.btn_change_password);
		mChangePass.setOnClickListener(this);
		// Starts idle, with the change button enabled.
		setmProgressView(false);
		return root;
	}

	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		// Both outcomes end the busy state first, so the button is usable again after an error.
		toggleInterestialView(false, getView());
		setmProgressView(false);
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			stopProgressDialog();
			if (jsonResp.isSuccess()) {
				User user = (User) jsonResp.getDataObj();
				// The returned User replaces the active user, so later screens see the account as
				// returned by the server.
				user.setRememberMe(true);
				SyvodorApplication.setActiveUser(user);
				ToastUtils.showToast(getActivity(), "Password Changed Successfully", Toast.LENGTH_LONG);
				// Leaves this screen once the change has succeeded.
				getActivity().onBackPressed();
			} else {
				handleError(jsonResp.getResponseMsg(), null, true, true);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, false);
		}
	}

	/**
	 * Disabling the button while in progress stops repeat taps from sending another request before
	 * the answer arrives.
	 */
	public void setmProgressView(boolean inProgress) {
		mChangePass.setEnabled(!inProgress);
		toggleInterestialView(inProgress, getView());
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
	}

	@Override
	protected boolean isDataExists() {
		// Returning false means this fragment never reports data as already loaded.
		return false;
	}

	@Override
	protected void populateViews(View root) {
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
	}

	public void refreshData() {
		refreshData(getView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_password:
			if(isInputValid()){
				ChangePasswordParams params = new ChangePasswordParams();
				// Assumes an active user is set; the email comes from it, not from a field on this
				// screen.
				params.setEmailId(SyvodorApplication.getActiveUser().getEmailId());
				params.setOldPass(mCurrentPass.getText().toString());
				// The confirm field is not sent; isInputValid has already required it to equal the
				// new password.
				params.setNewPass(mNewPass.getText().toString());
				mController.getData(IAction.CHANGE_PASSWORD, params);
				// The busy state is set only after the request is handed to the controller.
				setmProgressView(true);
			}
			break;
		}
	}
	
	private boolean isInputValid() {
		// Collects one line per empty field. For example, empty current and confirm fields give
		// "Current Password", "Confirm Password", then the closing sentence.
		StringBuffer msg = new StringBuffer();
		boolean isvalid = true;
		if (StringUtils.isEmpty(mCurrentPass.getText()))
			msg.append("Current Password\n");
		if (StringUtils.isEmpty(mNewPass.getText()))
			msg.append("New Password\n");
		if (StringUtils.isEmpty(mConfirmPass.getText())) {
			msg.append("Confirm Password\n");
		}
		if (!StringUtils.isEmpty(msg.toString())) {
			msg.append("Please enter valid credentials.");
			AlertBuilder.showAlert(msg, getActivity(), true);
			return false;
		} else if (!mNewPass.getText().toString().equals(mConfirmPass.getText().toString())) {
			isvalid = false;
			AlertBuilder.showAlert("Please enter same password.", getActivity(), true);
			mConfirmPass.requestFocus();
			return isvalid;
		}
		return isvalid;
	}
}
