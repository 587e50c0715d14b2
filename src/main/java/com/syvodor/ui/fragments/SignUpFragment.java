/*
 * Collects sign-up details in a form, checks them locally, sends them as a User through
 * SignUpController, then stores the returned user as the active one. onCreateView wires the
 * clickable views to onClick, which branches on view id. The birth-date field opens a
 * DatePickerDialog whose result comes back in onDateSet, and the two gender buttons flip
 * mMaleGender. Any other click, which is how the register button submits, runs isInputValid before
 * building the request. onDateSet fills both mDOB's display text and dobString, and the request
 * sends dobString; the reply reaches onRequestProcessed, which closes the progress dialog started
 * in onClick.
 */
package com.syvodor.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.utils.ToastUtils;
import com.fourmob.yebhidatepicker.date.DatePickerDialog;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.SignUpController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.User;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AlphaNumericTextFilter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.MenuUtils;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SignUpFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener{

    /**
     * Page name passed to AnalyticsUtil.logPageView in onStart.
     */
    public static String TAG = "SignUp";
    
    private TextView mFirstName;
    private TextView mLastName;
    private TextView mEmailId;
    private TextView mPassword;
    private TextView mConfirmPassword;
    private TextView mPhoneNo;
    private TextView mDOB;

    private TextView mToggleMale;
    private TextView mToggleFemale;
    
    
    /**
     * True for male; it is copied into the User on submit and changed only by the two gender
     * buttons.
     */
    private boolean mMaleGender;
    
    
    /**
     * Birth date as day-month-year with dashes, e.g. "05-03-1990". It stays empty until a date
     * that is not in the future is picked, and is reset to empty when a future date is rejected.
     */
    private String dobString = "";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        View root = inflater.inflate(R.layout.signup_fragment_root_view, container, false);
        
        root.findViewById(R.id.register_btn).setOnClickListener(this);
        
        // Reset each time the view is built, so a recreated view starts as male whatever was
        // chosen before.
        mMaleGender = true;
        
        mFirstName = (TextView)root.findViewById(R.id.first_name_txvw);
        mFirstName.requestFocus();
        mLastName = (TextView)root.findViewById(R.id.last_name_txvw);
        mEmailId = (TextView)root.findViewById(R.id.email_txvw);
        mPassword = (TextView)root.findViewById(R.id.password_txvw);
        mConfirmPassword = (TextView)root.findViewById(R.id.confirm_password_txvw);
        mPhoneNo = (TextView)root.findViewById(R.id.contactNo_txvw);
        mDOB = (TextView)root.findViewById(R.id.et_date_of_birth);
        
        mToggleMale = (TextView)root.findViewById(R.id.btn_create_look_men);
        mToggleFemale = (TextView)root.findViewById(R.id.btn_create_look_women);
        
        mDOB.setOnClickListener(this);
        mToggleMale.setOnClickListener(this);
        mToggleFemale.setOnClickListener(this);
        
        // Both name fields get the same AlphaNumericTextFilter; setFilters replaces any filters
        // the layout set.
        mFirstName.setFilters(new InputFilter[]{new AlphaNumericTextFilter(true)});
        mLastName.setFilters(new InputFilter[]{new AlphaNumericTextFilter(true)});
        
        return root;
    }
    
    @Override
    public boolean isDataExists() {
        return true;
    }
    
    @Override
    public void refreshData(View root) {
    }
    
    @Override
    protected void populateViews(View root) {
        
    }
    
    @Override
    protected void requestData(int action, Object data) {
        super.requestData(action, data);
    }
    
    @Override
    public void onRequestProcessed(Response response) {
        
        // Dismissed first, so it closes on success, on a server-reported failure and on a
        // transport failure alike.
        stopProgressDialog();
        // Two levels of failure: response.isSuccess covers the transport and
        // jsonResponse.isSuccess the server's answer, and each error takes its message from its
        // own source.
        if(response.isSuccess()){
            BaseJSONResponse jsonResponse = (BaseJSONResponse)response.getResponseObject();
            if(jsonResponse.isSuccess()){
                User user = (User) jsonResponse.getDataObj();
                // The new user is marked remember-me before becoming the application's active
                // user, and the fragment's own arguments go along with the completion action.
                user.setRememberMe(true);
                SyvodorApplication.setActiveUser(user);
                mUserActionListener.performUserAction(IAction.ON_SIGNUP_COMPLETED, null, getArguments());
            }else{
                handleError(jsonResponse.getResponseMsg(), null, true,false);
            }
        }else{
            handleError(response.getErrorMsg(), null, true,false);
        }
    }
    
    @Override
    protected void toggleContentView(boolean isVisible) {
    }
    
    @Override
    public void onClick(View v) {
        
        // Ids are checked in order; a view that is neither the date field nor a gender button
        // falls through to the submit branch.
        if(v.getId() == R.id.et_date_of_birth){
            
            /**
             * Calculate limits for date DatePicker
             */
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date. With current year Y, the year range is Y-100 to Y.
            DatePickerDialog dateDialog = DatePickerDialog
                    .newInstance(this, calendar.get(Calendar.YEAR), calendar
                            .get(Calendar.MONTH), calendar
                            .get(Calendar.DAY_OF_MONTH), true);
            dateDialog.setVibrate(true);
            dateDialog.setYearRange(calendar.get(Calendar.YEAR) - 100,
                    calendar.get(Calendar.YEAR));
            dateDialog.setCloseOnSingleTapDay(false);
            
            dateDialog.show(getChildFragmentManager(), "DATE_PICKER");
            
        }else if(v.getId() == R.id.btn_create_look_men){
            
            // The selected button gets the selected background and the other gets the plain one,
            // with their text colours swapped too. Exactly one button is styled as selected after
            // either click.
            mMaleGender = true;
            mToggleMale.setTextColor(Color.parseColor("#ffffff"));
            mToggleMale.setBackgroundResource(R.color.primary_button_color_black_selected);
            mToggleFemale.setBackgroundResource(R.color.primary_button_color_black);
            mToggleFemale.setTextColor(Color.parseColor("#000000"));
            
        }else if(v.getId() == R.id.btn_create_look_women){
            
            mMaleGender = false;
            mToggleFemale.setTextColor(Color.parseColor("#ffffff"));
            mToggleFemale.setBackgroundResource(R.color.primary_button_color_black_selected);
            mToggleMale.setBackgroundResource(R.color.primary_button_color_black);
            mToggleMale.setTextColor(Color.parseColor("#000000"));
            
        }else if(isInputValid()){
            
            // Fields are read as typed, without trimming; the birth date comes from dobString, not
            // from mDOB's display text.
            User user = new User();
            user.setEmailId(mEmailId.getText().toString());
            user.setFirstName(mFirstName.getText().toString());
            user.setLastName(mLastName.getText().toString());
            user.setPassword(mPassword.getText().toString());
            user.setPhoneNo(mPhoneNo.getText().toString());
            user.setDob(dobString);
            user.setMale(mMaleGender);
            
            // The controller reports back through this fragment's onRequestProcessed, and the
            // returned request is handed to the progress dialog.
            ServiceRequest request = new SignUpController(this, getActivity()).getData(IAction.SIGN_UP, user);
            startProgressDialog(request);
            
        }
    }
    
    /**
     * Returns true only when every check passes; otherwise it shows one alert and returns false.
     * Each failing field adds its label on its own line, so an empty first name and a 9-character
     * phone give "First Name\nPhone no.\nPlease enter valid credentials."
     */
    private boolean isInputValid() {
        StringBuffer msg = new StringBuffer();
        if(StringUtils.isEmpty(mFirstName.getText()))
            msg.append("First Name\n");
        
        if(StringUtils.isEmpty(mLastName.getText()))
            msg.append("Last Name\n");
        
        if(StringUtils.isEmpty(mEmailId.getText()) || !ProjectUtils.isValidEmail(mEmailId.getText().toString()))
            msg.append("Email\n");
        
        if(StringUtils.isEmpty(mPassword.getText()))
            msg.append("Password\n");
        
        if(StringUtils.isEmpty(mConfirmPassword.getText()))
            msg.append("Confirm Password\n");
        
        // The phone number must be exactly 10 characters; only its length is checked here.
        if(StringUtils.isEmpty(mPhoneNo.getText()) || mPhoneNo.getText().length()!=10)
            msg.append("Phone no.\n");
        
        // Checks the displayed text, not dobString. A picked date shows as e.g. "05 March, 1990",
        // well over 8 characters, and a rejected date clears it to empty.
        if(StringUtils.isEmpty(mDOB.getText()) || mDOB.getText().length()<8)
            msg.append("Date Of Birth\n");
        
        if(!StringUtils.isEmpty(msg.toString())) {
            msg.append("Please enter valid credentials.");
            AlertBuilder.showAlert(msg, getActivity(), true);
        }
        else if(!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            AlertBuilder.showAlert("Please enter same password.", getActivity(), true);
            mConfirmPassword.requestFocus();
        }
        else return true;
        
        return false;
    }
    
    @Override
    public void onStart() {
        // Logged before super.onStart, on every start of the fragment.
        AnalyticsUtil.logPageView(TAG);
        super.onStart();
    }

    @Override
    public ArrayList<Integer> getMenuItemsIds() {
    
        ArrayList<Integer> items = super.getMenuItemsIds();
        // Integer.valueOf selects remove(Object), so the sign-in entry is removed by value, not by
        // index.
        items.remove(Integer.valueOf(MenuUtils.MENU_ITEM_SIGN_IN));
        return items;
    }
    
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month,
            int day) {
        
        Calendar selectedDate = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        // selectedDate keeps the time of day from its creation, a moment no later than
        // currentDate. Picking today therefore does not compare as later and is accepted; only
        // later days are rejected.
        selectedDate.set(year, month, day);
        if (selectedDate.compareTo(currentDate) == 1) {
            ToastUtils.showToast(getActivity(),
                    "Please Select Valid date", Toast.LENGTH_LONG);
            mDOB.setText("");
            dobString = "";
        } else {
            // The same calendar is formatted twice: 5 March 1990 gives dobString "05-03-1990" and
            // display text "05 March, 1990", with the month name following the default locale.
            dobString = String.format("%1$td-%1$tm-%1$tY", selectedDate);
            mDOB.setText(String.format("%1$td %1$tB, %1$tY", selectedDate));
        }
        
    }
}
