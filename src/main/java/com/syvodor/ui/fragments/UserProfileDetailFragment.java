/*
 * Lets the signed-in user edit their names, email, password, phone, gender and date of birth.
 * onCreateView binds the fields, and refreshData fills them from the active user. onClick then
 * handles the gender toggles, the date picker and the update button. An update copies the fields
 * into the user object and sends it through SignUpController, and onRequestProcessed stores the
 * returned user and leaves the screen. Dates are kept in dd-mm-yyyy form between the stored user
 * and the picker.
 */
package com.syvodor.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.fourmob.yebhidatepicker.date.DatePickerDialog;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.SignUpController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.User;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

import java.util.Calendar;

public class UserProfileDetailFragment extends BaseFragment implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {
	public static String TAG = "UserProfileDetailFragment";
	private TextView mFirstName;
	private TextView mLastName;
	private TextView mEmailId;
	private TextView mPassword;
	private TextView mPhoneNo;
	private TextView mDOB;
	private TextView mToggleMale;
	private TextView mToggleFemale;
	/**
	 * The user being edited, taken from SyvodorApplication in refreshData; both onDateSet and the
	 * update button write into it.
	 */
	private User mUser;
	/**
	 * Set only by the gender toggle clicks, including the simulated click in refreshData, and sent
	 * with the update.
	 */
	private boolean mMaleGender;

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.user_profile_update_view,
				container, false);
		mFirstName = (TextView) root.findViewById(R.id.first_name_txvw);
		mLastName = (TextView) root.findViewById(R.id.last_name_txvw);
		mEmailId = (TextView) root.findViewById(R.id.email_txvw);
		mPassword = (TextView) root.findViewById(R.id.password_txvw);
		mPhoneNo = (TextView) root.findViewById(R.id.contactNo_txvw);
		mDOB = (TextView) root.findViewById(R.id.et_date_of_birth);
		root.findViewById(R.id.update_user_btn).setOnClickListener(this);
		mDOB.setOnClickListener(this);
		mToggleMale = (TextView) root.findViewById(R.id.btn_create_look_men);
		mToggleFemale = (TextView) root.findViewById(R.id.btn_create_look_women);
		mDOB.setOnClickListener(this);
		mToggleMale.setOnClickListener(this);
		mToggleFemale.setOnClickListener(this);
		// Runs after the fields are bound above, because refreshData writes into them.
		refreshData();
		return root;
	}

	@Override
	protected void toggleContentView(boolean isVisible) {

	}

	@Override
	protected boolean isDataExists() {
		return false;
	}

	@Override
	protected void populateViews(View root) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_create_look_men: {
			// The selected gender button gets white text on the selected colour, and the other
			// button is reset to black text on the normal colour.
			mMaleGender = true;
			mToggleMale.setTextColor(Color.parseColor("#ffffff"));
			mToggleMale
					.setBackgroundResource(R.color.primary_button_color_black_selected);
			mToggleFemale
					.setBackgroundResource(R.color.primary_button_color_black);
			mToggleFemale.setTextColor(Color.parseColor("#000000"));
		}
			break;
		case R.id.btn_create_look_women: {
			mMaleGender = false;
			mToggleFemale.setTextColor(Color.parseColor("#ffffff"));
			mToggleFemale
					.setBackgroundResource(R.color.primary_button_color_black_selected);
			mToggleMale
					.setBackgroundResource(R.color.primary_button_color_black);
			mToggleMale.setTextColor(Color.parseColor("#000000"));
		}
			break;
		case R.id.et_date_of_birth:

			// The picker opens on today's date and allows years from 100 years back up to the
			// current year.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
					this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);

			datePickerDialog.setVibrate(true);
			datePickerDialog.setYearRange(calendar.get(Calendar.YEAR) - 100,
					calendar.get(Calendar.YEAR));
			datePickerDialog.setCloseOnSingleTapDay(false);
			datePickerDialog.show(getChildFragmentManager(), "DATE_PICKER");
			break;
		case R.id.update_user_btn:
			// Nothing is sent unless every required field passes isInputValid, which shows its own
			// alert when one fails.
			if (isInputValid()) {
				mUser.setEmailId(mEmailId.getText().toString());
				mUser.setFirstName(mFirstName.getText().toString());
				mUser.setLastName(mLastName.getText().toString());
				mUser.setPassword(mPassword.getText().toString());
				mUser.setPhoneNo(mPhoneNo.getText().toString());
				mUser.setMale(mMaleGender);
				SignUpController controller = new SignUpController(
						UserProfileDetailFragment.this, getActivity());
				controller.getData(IAction.USER_PROFILE_UPDATE, mUser);
				// The loading view shown here is hidden again in onRequestProcessed, whatever the
				// outcome.
				toggleInterestialView(true, getView());

			}
			break;
		default:
			break;
		}
	}

	private boolean isInputValid() {
		boolean valid = true;
		// Each failing field adds its label on a new line, so a single alert lists every problem.
		StringBuffer msg = new StringBuffer();
		if (StringUtils.isEmpty(mFirstName.getText())) {
			msg.append("First Name" + "\n");
		}
		if (StringUtils.isEmpty(mLastName.getText())) {
			msg.append("Last Name" + "\n");
		}
		if (StringUtils.isEmpty(mPassword.getText())) {
			msg.append("Password" + "\n");
		}

		// The phone number must be exactly 10 characters after trimming, so both 9 and 11 fail.
		if (StringUtils.isEmpty(mPhoneNo.getText())
				|| mPhoneNo.getText().toString().trim().length() != 10) {
			msg.append("Phone no." + "\n");
		}
		// The date text must be at least 8 characters after trimming; a shown date such as
		// 05-March-1990 passes, and empty text fails.
		if (StringUtils.isEmpty(mDOB.getText())
				|| mDOB.getText().toString().trim().length() < 8) {
			msg.append("Date Of Birth" + "\n");
		}
		if (!StringUtils.isEmpty(msg.toString())) {
			msg.append("Please enter valid credentials..");
			AlertBuilder.showAlert(msg, getActivity(), true);
			// valid starts true, so flipping it here returns false whenever a message was built.
			valid = !valid;
		}
		return valid;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		refreshData();
	}

	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		toggleInterestialView(false, getView());
		// A transport failure and a failed JSON result both go to handleError and differ only in
		// the last flag; a success that returns no user changes nothing.
		if (response.isSuccess()) {

			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();

			stopProgressDialog();

			if (jsonResp.isSuccess()) {
				if (jsonResp.getDataObj() != null) {
					User user = (User) jsonResp.getDataObj();
					// The returned user replaces the stored one with remember-me set, and then
					// onBackPressed closes the screen.
					user.setRememberMe(true);
					SyvodorApplication.updateUserDetails(user);
					ToastUtils.showToast(getActivity(), "Successfully Updated",
							Toast.LENGTH_LONG);
					getActivity().onBackPressed();
				}
			} else {
				handleError(response.getErrorMsg(), null, true, true);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, false);
		}

	}

	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		Calendar calendar = Calendar.getInstance();
		Calendar currentCalendar = Calendar.getInstance();
		calendar.set(year, month, day);
		// compareTo returns 1 when the chosen date is after now, so a future day is refused and
		// the stored date is cleared; the chosen day keeps the current time of day.
		if (calendar.compareTo(currentCalendar) == 1) {
			ToastUtils.showToast(getActivity(), "Please Select Valid date",
					Toast.LENGTH_LONG);
			mUser.setDob("");
			mDOB.setText(mUser.getDob());
		} else {
			// The date is stored as day-month-year digits and shown with the full month name: a
			// pick of 5 March 1990 (month 2) is stored as 05-03-1990 and shown as 05-March-1990.
			mUser.setDob(String.format("%01$td-%1$tm-%1$tY", calendar));
			mDOB.setText(String.format("%01$td-%1$tB-%1$tY", calendar));
		}
	}

	public void refreshData() {
		mUser = SyvodorApplication.getActiveUser();
		mFirstName.setText(mUser.getFirstName());
		mLastName.setText(mUser.getLastName());
		mEmailId.setText(mUser.getEmailId());
		mPassword.setText(mUser.getPassword());
		mPhoneNo.setText(mUser.getPhoneNo());
		// Calling onClick with a toggle view sets mMaleGender and the button colours exactly as a
		// tap does.
		if (SyvodorApplication.getActiveUser().isMale()) {
			onClick(mToggleMale);
		} else {
			onClick(mToggleFemale);
		}
		if (mUser.getDob() != null && mUser.getDob().length() > 0) {
			try {
				// The stored date is read as day-month-year, so 05-03-1990 gives day 5, month
				// index 2 and year 1990; text with fewer than three parts is shown as stored.
				String dateArray[] = mUser.getDob().split("-");
				Calendar calendar = Calendar.getInstance();
				calendar.set(Integer.parseInt(dateArray[2]),
						Integer.parseInt(dateArray[1]) - 1,
						Integer.parseInt(dateArray[0]));
				mDOB.setText(String.format("%01$td-%1$tB-%01$tY", calendar));

			} catch (ArrayIndexOutOfBoundsException e) {
				mDOB.setText(mUser.getDob());
			}
		}
	}

}
