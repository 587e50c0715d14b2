/*
 * Signs a user in through one of three paths and reports success to the host through the
 * user-action listener. Email and password go through LoginController as VALIDATE_USER. Facebook
 * and Google+ each build a User from the provider profile, set userLoginType to 1 and send it
 * through SignUpController as SOCIAL_SIGN_IN. onRequestProcessed stamps a returned User, makes it
 * active and fires ON_LOGIN_SUCCESSFULL. Google+ loops over GoogleApiClient callbacks: a tap
 * connects, a failure with a resolution starts it, and each activity result clears the failure and
 * reconnects.
 */
package com.syvodor.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.LoginController;
import com.syvodor.controller.SignUpController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.dialog.ForgotPasswordAlertDialog;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.MenuUtils;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
	GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener	{
	
	public static final String TAG = "Login";
	/**
	 * Stays 0 for email login. Both social paths set it to 1 before their request, and
	 * onRequestProcessed copies whatever value it holds onto the returned user.
	 */
	public int userLoginType = 0 ;
	private View mRootView ; 
	private TextView mEmailView; 
	private TextView mPasswordView;
	
	//google logIn
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * gPlusLogIn starts a stored resolution with RC_SIGN_IN, while onConnectionFailed uses
	 * REQUEST_CODE_RESOLVE_ERR. onActivityResult treats both alike.
	 */
	public static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;
	private ProgressDialog mConnectionProgressDialog;
	/**
	 * Holds the last Google connection failure, with null meaning none is pending. It decides
	 * whether the next tap connects or starts a resolution.
	 */
	private ConnectionResult mConnectionResult;
	private boolean mIntentInProgress ;	
	private LoginController mController;
	private SignUpController mSignUpController ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new LoginController(this, getActivity());
		mSignUpController = new SignUpController(this, getActivity());
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
		.addApi(Plus.API)
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.build();
		// Keeps the controllers, the Google client and the stored ConnectionResult across
		// configuration changes. Views, and the progress dialog, are still rebuilt.
		this.setRetainInstance(true);		
	}
	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.login_fragment_view,null, false);
		//google logIn: the dialog belongs to the activity this view is shown in
		mConnectionProgressDialog = new ProgressDialog(getActivity());
		mConnectionProgressDialog.setMessage("Signing in...");
		// A failure to decode the background is swallowed, which leaves the layout's own image;
		// the sign-in form still works.
		try {
			ImageView imgBack = (ImageView) mRootView.findViewById(R.id.img_bg_login);
			imgBack.setImageBitmap(ProjectUtils.decodeSampledBitmapFromResource(getResources(), R.drawable.splashscreen, mRootView.findViewById(R.id.img_bg_login)));
		} catch (Exception e) {
		}
		Button btnSignIn = (Button) mRootView.findViewById(R.id.sign_in_btn);
		btnSignIn.setOnClickListener(this);	
		mEmailView = (TextView) mRootView.findViewById(R.id.username_txvw);
		mPasswordView = (TextView) mRootView.findViewById(R.id.password_txvw);
		mRootView.findViewById(R.id.btn_forgot_password).setOnClickListener(this);		
		mRootView.findViewById(R.id.fb_sign_in_btn).setOnClickListener(this);
		mRootView.findViewById(R.id.gplus_sign_in_btn).setOnClickListener(this);		
		mRootView.findViewById(R.id.sign_up_btn).setOnClickListener(this);
		// Sends false while the login screen is shown. onDestroyView and onDestroy send true again
		// only when no user has become active.
		SyvodorApplication.broadCastToToggleSignInView(false,null,false);
		return mRootView;
	}
	
	
	@Override
	protected void populateViews(View rootView) {
		
	}

	@Override
	public boolean isDataExists() {
		return true;
	}
	
	@Override
	public void refreshData(View root) {
		
	}
	
	protected void showProgressVIew(boolean flag) {
		toggleInterestialView(flag, getView());	
	}
	
	@Override
	protected void toggleContentView(boolean isVisible) {
	
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		showProgressVIew(false);
		// A transport failure and a server-side rejection both end in handleError, with the
		// message taken from Response or from the JSON body respectively.
		if(response.isSuccess()==true){
		BaseJSONResponse jsonResponse = (BaseJSONResponse)response.getResponseObject();			
			if(jsonResponse.isSuccess() == true){
				User user =(User) jsonResponse.getDataObj();
				user.setUserLoginType(this.userLoginType);
				user.setRememberMe(true);
				SyvodorApplication.setActiveUser(user);
				// The host must be a HomeActivity; otherwise the cast below throws after the user
				// is already stored.
				SyvodorApplication.UpdateCartCount(user.getCartCount());
				((HomeActivity)getActivity()).updateYCoinDetail();
				mUserActionListener.performUserAction(
						IAction.ON_LOGIN_SUCCESSFULL, null, getArguments());
				
			}else{
				this.handleError(jsonResponse.getResponseMsg(), null, true, false);
			}
		}else{
			this.handleError(response.getErrorMsg(), null, true, false);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{	
			case R.id.fb_sign_in_btn:
				this.fbLogIn();
				break;
			case R.id.gplus_sign_in_btn:		
				// Taps are ignored while a connection attempt is running, so connect() is not
				// started twice.
				if (!mGoogleApiClient.isConnecting()) {
					gPlusLogIn();									
				}
				break;			
			case R.id.sign_in_btn:
				// On valid input the request goes out first, and the progress view stays up until
				// onRequestProcessed hides it.
				if(isInputValid()){
					User user = new User();
					user.setUserName(mEmailView.getText().toString());
					user.setPassword(mPasswordView.getText().toString());	
					mController.getData(IAction.VALIDATE_USER, user);
					showProgressVIew(true);
				}else{
					AlertBuilder.showToast("Username/Password must have valid input.");
				}
				break;
			case R.id.btn_forgot_password:
			  new ForgotPasswordAlertDialog().show(getChildFragmentManager(), "ForgotPasswordAlertDialog");
			  break;
			case R.id.sign_up_btn:
				mUserActionListener.performUserAction(IAction.SIGNUP_CLICKED, null, getArguments());
				showProgressVIew(true);
				break;
			default:
				break;
		}
	}
	//gPlus login
	private void gPlusLogIn(){
		try{
				// If an earlier failure has no resolution, a tap connects again.
				if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS){
					AlertBuilder.showToast("There is no google service available.");
				}else if(mConnectionResult == null || !mConnectionResult.hasResolution()){
					// Callbacks are registered on each connect. The dialog stays up until
					// onConnected or onConnectionFailed dismisses it.
					mConnectionProgressDialog.show();
					mGoogleApiClient.registerConnectionCallbacks(this);
					mGoogleApiClient.registerConnectionFailedListener(this);
					mGoogleApiClient.connect();
				}else if(mConnectionResult.hasResolution()){
					try{
						// The flag is set before the resolution activity starts. If the intent
						// cannot be sent, the flag is cleared, the dialog goes and a plain connect
						// is retried.
						mIntentInProgress = true;
						mConnectionProgressDialog.show();
						getActivity().startIntentSenderForResult(mConnectionResult.getResolution().getIntentSender(),
								RC_SIGN_IN, null, 0, 0, 0);
					}catch (IntentSender.SendIntentException e) {
						mIntentInProgress = false;
						mConnectionProgressDialog.dismiss();
						mGoogleApiClient.connect();
					}	
				}
		}catch (Exception e) {
			// Any other exception in these steps is shown to the user as Google services being
			// unavailable.
			e.printStackTrace();	
			AlertBuilder.showToast("There is no google service available.");
		}
	}
	
	
	//getting FacebookUserDetails
	public void getFacebookUserDetails(final Session session)
	{
		// The progress view is shown before the asynchronous me-request. Each failing branch of
		// the callback hides it, and the success branch leaves it for onRequestProcessed.
		showProgressVIew(true);
		Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
					// callback after Graph API response with user object
					@Override
					public void onCompleted(GraphUser user, com.facebook.Response response)
					{
						if (user != null)
						{
							
							// Social sign-in requires an email. Without one, the session is closed
							// and its token cleared, so the next attempt asks Facebook again.
							if(user.asMap().get("email") != null) {
								User myUser = new User();
								myUser.setEmailId(user.asMap().get("email").toString());
								myUser.setFirstName(user.getFirstName());
								myUser.setLastName(user.getLastName());
								myUser.setDob(user.getBirthday());
								myUser.setAuthToken(session.getAccessToken());
								// Any gender value other than "male", or none, is stored as not male.
								myUser.setMale(String.valueOf(user.asMap().get("gender")).equals("male")?true:false);					
								userLoginType = 1;
								myUser.setUserLoginType(userLoginType);

								mSignUpController.getData(IAction.SOCIAL_SIGN_IN, myUser);
							} else {
								AlertBuilder.showToast("Unable to get Email Please check your facebook account details.");
								LoginFragment.this.stopProgressDialog();
								showProgressVIew(false);
								//clear cached fb session
								Session.getActiveSession().closeAndClearTokenInformation();
							}
						}else{
							AlertBuilder.showToast("Please try again.");
							LoginFragment.this.stopProgressDialog();
							showProgressVIew(false);
						}
					}
		});
	}	
			
	public void fbLogIn(){
		Session session = Session.getActiveSession();		
        // An open cached session skips the login dialog and goes straight to fetching the profile.
        if (session != null && !session.isClosed()) 
        {           
        	ToastUtils.showToast(getActivity(), "Already Login", Toast.LENGTH_LONG);
        	getFacebookUserDetails(Session.getActiveSession());
        } 
        else 
        {
            Session newSession = new Session(getActivity()); 
            Session.OpenRequest openRequest = new Session.OpenRequest(getActivity());
            // SUPPRESS_SSO makes the login use a web dialog rather than the installed Facebook
            // app.
            openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            List<String> readPermissions = new ArrayList<String>();
            readPermissions.add("email");
            readPermissions.add("user_birthday");
            readPermissions.add("user_about_me");           
            openRequest.setPermissions(readPermissions);
            newSession.openForRead(openRequest);
            // The new session becomes the active one, so a later fbLogIn finds it through
            // getActiveSession once it is open.
            Session.setActiveSession(newSession);		            
        }
	}
	
	
	private boolean isInputValid(){	
		// The && chain stops early, so isValidEmail only ever sees a non-empty email. For example,
		// an empty password fails without the email format being checked.
		return !StringUtils.isEmpty(mEmailView.getText())
				&& !StringUtils.isEmpty(mPasswordView.getText())
				&& ProjectUtils.isValidEmail(mEmailView.getText().toString());		
	}

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}
	
	@Override
	public void onDestroyView() {
		((Button) mRootView.findViewById(R.id.sign_in_btn))
		.setOnClickListener(null);
		mRootView.findViewById(R.id.sign_up_btn).setOnClickListener(null);
		// The retained instance outlives its views, so the root view reference is dropped here.
		mRootView = null;
		if(SyvodorApplication.getActiveUser() == null) {
			SyvodorApplication.broadCastToToggleSignInView(true,null,false);
		}
		super.onDestroyView();		
	}
	
	@Override
	public void onDestroy() {
		// Sends the same broadcast as onDestroyView. The two header calls below also require a
		// HomeActivity host.
		if(SyvodorApplication.getActiveUser() == null) {
			SyvodorApplication.broadCastToToggleSignInView(true,null,false);
		}
		((HomeActivity)getActivity()).setHeaderCouponVisibility(View.VISIBLE);
		((HomeActivity)getActivity()).hideShowCouponIcon(true);
		super.onDestroy();
	}
	
	@Override
	public ArrayList<Integer> getMenuItemsIds() {	
		ArrayList<Integer> menuItemsList = super.getMenuItemsIds();
		// Integer.valueOf makes this remove(Object), which deletes the sign-in entry by value
		// rather than the element at that index.
		menuItemsList.remove(Integer.valueOf(MenuUtils.MENU_ITEM_SIGN_IN)); 
		return menuItemsList;
	}

		@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Stored so the next gPlusLogIn tap can start this result's resolution instead of
		// connecting again (with no resolution, it connects again).
		mConnectionResult = result;
		// With a resolution, the dialog is dismissed before the resolution activity starts. If the
		// intent cannot be sent, a plain connect is retried.
		if(result.hasResolution()){
			try{
				mConnectionProgressDialog.dismiss();
				result.startResolutionForResult(getActivity(), REQUEST_CODE_RESOLVE_ERR);
			}catch (IntentSender.SendIntentException e) {
				mGoogleApiClient.connect();
			}
		}else{
			// Nothing can resolve this failure: the dialog goes and the user is told.
			mConnectionProgressDialog.dismiss();
			AlertBuilder.showToast("Unable to sign in with Google+. Please try again.");
		}
		mConnectionResult = result;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The dialog is dismissed first. If no current person is returned, nothing is sent and the
		// attempt simply ends.
		mConnectionProgressDialog.dismiss();
		//getting person details
		if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null){
			Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			showProgressVIew(true);
			User myUser = new User();
			myUser.setEmailId(Plus.AccountApi.getAccountName(mGoogleApiClient));			
			myUser.setFirstName(currentPerson.getName().getGivenName());			
			myUser.setLastName(currentPerson.getName().getFamilyName());							
			myUser.setDob(currentPerson.getBirthday());
			// On the Google+ path the auth token field carries this fixed string, whereas Facebook
			// sends the session's access token.
			myUser.setAuthToken("NO_AUTHENTICATION");
			// 0 is the male constant of Person.Gender, so female and other values map to not male.
			myUser.setMale(currentPerson.getGender()== 0 ? true : false);
			userLoginType = 1;
			myUser.setUserLoginType(userLoginType);
			mSignUpController.getData(IAction.SOCIAL_SIGN_IN, myUser);			
    	}		
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result, whatever its request or result code, clears the stored failure
		// and reconnects, so a finished resolution is followed by a fresh connect.
		mConnectionResult = null;
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
}
