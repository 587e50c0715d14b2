/*
 * Drives HomeActivity under Robolectric through the account flows: password, Facebook and Google+
 * sign-in, input and server refusals, forgot password, sign-up, sign-out, password change, the
 * account screen, profile update and the coin ledger. Each test clicks views by id through helpers
 * that then run the main looper. It checks the active user, the fragment on top, the latest toast
 * or alert, and the Accounts records that ShopServer keeps. Emails carry System.nanoTime so tests
 * never reuse an account.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.ChangePasswordFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.SignUpFragment;
import com.syvodor.ui.fragments.UserAccountDetailFragment;
import com.syvodor.ui.fragments.UserCoinLogDetailFragment;
import com.syvodor.ui.fragments.UserProfileDetailFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopstub.Accounts;
import shopstub.ShopServer;

/** Jobs C1-C8 and C10: accounts, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Set by start, openLogin, openAccount or the launch in the rotation test. The helpers find
	 * views in it.
	 */
	private HomeActivity activity;

	/**
	 * The user, session and properties live in static state that outlasts a test. Leaving them set
	 * would carry a signed-in user or a social profile into the next test.
	 */
	@After
	public void reset() {
		SyvodorApplication.setActiveUser(null);
		Session.setActiveSession(null);
		System.clearProperty("stub.facebook.user");
		System.clearProperty("stub.google.user");
	}

	private static void idle() {
		// Advances the test clock by 100 ms and runs the main-looper tasks due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void click(int id) {
		// Idling after each click lets its handlers and posted work run before the test goes on.
		activity.findViewById(id).performClick();
		idle();
	}

	private void type(int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Starts the app; then frames wait for the clock, so idling ends while a loading flip turns
	 * (unpaused, each frame moves the clock on and the looper never idles).
	 */
	private void start() {
		activity = AppDriver.start();
		ShadowChoreographer.setPaused(true);
	}

	private void openLogin() {
		// Reaches the login screen through the left menu's sign-in item.
		start();
		click(R.id.leftmenu);
		click(R.id.tv_sign_in);
	}

	/** Signs a new user in and opens the account screen from the left menu. */
	private Accounts.User openAccount() throws Exception {
		start();
		// Accounts.byId returns the server's record for the new user. Tests read its fields again
		// after the app acts, so server-side changes show up in it.
		Accounts.User account = Accounts.byId(AppDriver.signIn(activity).getId());
		click(R.id.leftmenu);
		click(R.id.user_account_details);
		return account;
	}

	/** Waits for an alert and returns its message. */
	private static String alert() throws Exception {
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Clearing the latest dialog makes the next call wait for a new alert instead of returning
		// this one.
		ShadowAlertDialog.reset();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Taps the birth-date field and picks the date in the picker. */
	private void pickDate(int year, int month, int day) {
		click(R.id.et_date_of_birth);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Cleared so alert() does not mistake the picker for an alert.
		ShadowAlertDialog.reset();
		idle();
	}

	private void fillSignUp(String email, String confirm, String phone) {
		// Names and password are fixed. Tests vary the email, confirmation and phone to trip each
		// check.
		type(R.id.first_name_txvw, "Mira");
		type(R.id.last_name_txvw, "Sen");
		type(R.id.email_txvw, email);
		type(R.id.password_txvw, "pass12");
		type(R.id.confirm_password_txvw, confirm);
		type(R.id.contactNo_txvw, phone);
	}

	@Test
	public void login() throws Exception {
		start();
		User user = AppDriver.signIn(activity);
		Accounts.User account = Accounts.byId(user.getId());
		assertEquals(account.email, user.getEmailId());
		// ShopServer records the scheme each path was called with, and the credential check must
		// have used https.
		assertEquals("https", ShopServer.state().schemes.get("/UserService.svc/ValidateUser"));
		// A new account starts with the sign-up coins and an empty cart.
		assertEquals(Accounts.SIGN_UP_COINS, user.getSyvodorCoin());
		assertEquals(0, user.getCartCount());
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		// A second launch must find the same account as a new User object, so the sign-in outlives
		// the activity.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNotSame(user, SyvodorApplication.getActiveUser());
		assertEquals(account.email, SyvodorApplication.getActiveUser().getEmailId());
	}

	@Test
	public void loginRefusesInvalidInputAndShowsServerRefusal() throws Exception {
		openLogin();
		Accounts.User account = Accounts.create("ravi" + System.nanoTime() + "@mail.example", "secret1", "Ravi", "Das");
		// A username that is not an email is refused on the device with a toast, before any
		// request is sent.
		type(R.id.username_txvw, "ravi");
		type(R.id.password_txvw, "secret1");
		click(R.id.sign_in_btn);
		assertEquals("Username/Password must have valid input.", ShadowToast.getTextOfLatestToast());
		type(R.id.username_txvw, account.email);
		type(R.id.password_txvw, "wrong");
		click(R.id.sign_in_btn);
		// A well-formed but wrong password reaches the server, and its refusal shows as an alert.
		// Nobody is signed in, and the login screen stays on top.
		assertEquals("Invalid e-mail or password.", alert());
		assertNull(SyvodorApplication.getActiveUser());
		assertTrue(AppDriver.top(activity) instanceof LoginFragment);
	}

	@Test
	public void forgotPassword() throws Exception {
		openLogin();
		Accounts.User account = Accounts.create("lena" + System.nanoTime() + "@mail.example", "secret1", "Lena", "Roy");
		click(R.id.btn_forgot_password);
		// The dialog is a fragment of the login screen, found by its tag in that screen's child
		// fragment manager.
		DialogFragment dialog = (DialogFragment) AppDriver.top(activity).getChildFragmentManager()
				.findFragmentByTag("ForgotPasswordAlertDialog");
		((TextView) dialog.getView().findViewById(R.id.et_email)).setText(account.email);
		dialog.getView().findViewById(R.id.tv_notify_submit).performClick();
		assertEquals("Your password has been sent to " + account.email + ".", alert());
		// A null dialog means the fragment closed itself after submitting.
		assertNull(dialog.getDialog());
	}

	@Test
	public void signUp() throws Exception {
		openLogin();
		click(R.id.sign_up_btn);
		assertTrue(AppDriver.top(activity) instanceof SignUpFragment);
		String email = "mira" + System.nanoTime() + "@mail.example";
		fillSignUp(email, "pass12", "9876543210");
		// The women's button is what makes the stored gender 1.
		click(R.id.btn_create_look_women);
		pickDate(1990, 4, 12);
		click(R.id.register_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		User user = SyvodorApplication.getActiveUser();
		assertEquals(email, user.getEmailId());
		// The picked date comes back on the user as dd-MM-yyyy. The server record keeps the
		// password, gender and phone as entered.
		assertEquals("12-05-1990", user.getDob());
		Accounts.User account = Accounts.byEmail(email);
		assertEquals("pass12", account.password);
		assertEquals(1, account.gender);
		assertEquals("9876543210", account.phone);
	}

	@Test
	public void signUpRefusesInvalidInputMismatchedPasswordsAndTakenEmail() throws Exception {
		openLogin();
		Accounts.User taken = Accounts.create("sam" + System.nanoTime() + "@mail.example", "secret1", "Sam", "Oh");
		click(R.id.sign_up_btn);
		// An incomplete email, a five-digit phone and no date give one alert. It lists each bad
		// field in form order, then the general line.
		fillSignUp("mira@", "pass12", "98765");
		click(R.id.register_btn);
		assertEquals("Email\nPhone no.\nDate Of Birth\nPlease enter valid credentials.", alert());
		fillSignUp(taken.email, "pass13", "9876543210");
		pickDate(1990, 4, 12);
		click(R.id.register_btn);
		// Mismatched passwords are refused before the taken email is ever checked.
		assertEquals("Please enter same password.", alert());
		type(R.id.confirm_password_txvw, "pass12");
		click(R.id.register_btn);
		// Only with matching passwords does the server see the email and refuse it. The existing
		// account's unchanged password shows nothing was overwritten.
		assertEquals("This e-mail is already registered.", alert());
		assertNull(SyvodorApplication.getActiveUser());
		assertEquals("secret1", taken.password);
	}

	@Test
	public void socialSignInWithFacebook() throws Exception {
		String email = "ann" + System.nanoTime() + "@mail.example";
		// The property holds first name, last name, email, birth date as MM/dd/yyyy and gender,
		// separated by commas. The app turns the date into "31-01-1990" and female into gender 1.
		System.setProperty("stub.facebook.user", "Ann,Lee," + email + ",01/31/1990,female");
		openLogin();
		click(R.id.fb_sign_in_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		assertEquals("Ann", SyvodorApplication.getActiveUser().getFirstName());
		assertEquals("31-01-1990", SyvodorApplication.getActiveUser().getDob());
		assertEquals(1, Accounts.byEmail(email).gender);
	}

	@Test
	public void socialSignInWithFacebookWithoutGender() throws Exception {
		String email = "cy" + System.nanoTime() + "@mail.example";
		// An empty gender field must still end in a signed-in user.
		System.setProperty("stub.facebook.user", "Cy,Lee," + email + ",01/31/1990,");
		openLogin();
		click(R.id.fb_sign_in_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		assertEquals(email, SyvodorApplication.getActiveUser().getEmailId());
	}

	@Test
	public void socialSignInWithGooglePlusAfterRotationAndAFailedTry() throws Exception {
		// Launches without start so the activity can be recreated mid-flow. The looper is idled
		// directly here because frames are not yet paused.
		ActivityController<HomeActivity> app = AppDriver.launch();
		activity = app.get();
		activity.findViewById(R.id.leftmenu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.tv_sign_in).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Recreating the activity, as on rotation, replaces it. The login screen must survive, and
		// later dialogs must attach to the new activity.
		activity = app.recreate().get();
		ShadowChoreographer.setPaused(true);
		idle();
		click(R.id.gplus_sign_in_btn); // no Google account on the device: the sign-in fails
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog belongs to the recreated activity and is already closed after the
		// failure.
		assertSame(activity, ((ContextWrapper) progress.getContext()).getBaseContext());
		assertFalse(progress.isShowing());
		assertEquals("Unable to sign in with Google+. Please try again.", ShadowToast.getTextOfLatestToast());
		String email = "di" + System.nanoTime() + "@mail.example";
		// This property gives the birth date as yyyy-MM-dd. A second try with it set must succeed.
		System.setProperty("stub.google.user", "Di,Ray," + email + ",1990-01-31,female");
		click(R.id.gplus_sign_in_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		assertEquals(email, SyvodorApplication.getActiveUser().getEmailId());
	}

	@Test
	public void socialSignInWithGooglePlus() throws Exception {
		String email = "bo" + System.nanoTime() + "@mail.example";
		System.setProperty("stub.google.user", "Bo,Ray," + email + ",1990-01-31,male");
		openLogin();
		click(R.id.gplus_sign_in_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof HomeNewFragment);
		assertEquals(email, SyvodorApplication.getActiveUser().getEmailId());
	}

	@Test
	public void signOut() throws Exception {
		start();
		AppDriver.signIn(activity);
		click(R.id.leftmenu);
		// Sign-out must clear the user, and a new launch must not bring the user back.
		click(R.id.tv_sign_out);
		assertNull(SyvodorApplication.getActiveUser());
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(SyvodorApplication.getActiveUser());
	}

	@Test
	public void changePassword() throws Exception {
		Accounts.User account = openAccount();
		// The signed-in test user's password is secret1.
		click(R.id.user_change_password);
		assertTrue(AppDriver.top(activity) instanceof ChangePasswordFragment);
		type(R.id.et_current_password, "secret1");
		type(R.id.et_new_password, "secret2");
		type(R.id.et_cnfrm_pass, "secret2");
		click(R.id.btn_change_password);
		// Success returns to the account screen with a toast, and the server record holds the new
		// password.
		AppDriver.until(() -> AppDriver.top(activity) instanceof UserAccountDetailFragment);
		assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("secret2", account.password);
	}

	@Test
	public void changePasswordRefusesMismatchAndWrongCurrentPassword() throws Exception {
		Accounts.User account = openAccount();
		click(R.id.user_change_password);
		type(R.id.et_current_password, "wrong");
		type(R.id.et_new_password, "secret2");
		type(R.id.et_cnfrm_pass, "secret3");
		// The mismatch is caught on the device first, even though the current password is also
		// wrong. Only after that does the server refuse the wrong current password.
		click(R.id.btn_change_password);
		assertEquals("Please enter same password.", alert());
		type(R.id.et_cnfrm_pass, "secret2");
		click(R.id.btn_change_password);
		assertEquals("Current password is wrong.", alert());
		assertTrue(AppDriver.top(activity) instanceof ChangePasswordFragment);
		// Both refusals keep the change screen open and leave the stored password unchanged.
		assertEquals("secret1", account.password);
	}

	@Test
	public void changePasswordReopensFromUnderAnotherScreen() throws Exception {
		openAccount();
		click(R.id.user_change_password);
		// Two user actions run while the change-password screen is open; afterwards that screen
		// must be on top again.
		activity.performUserAction(1035, null, null);
		idle();
		activity.performUserAction(1056, null, null);
		idle();
		assertTrue(AppDriver.top(activity) instanceof ChangePasswordFragment);
	}

	@Test
	public void accountScreen() throws Exception {
		start();
		User user = AppDriver.signIn(activity);
		// Books 50 earned coins on the server record. With the sign-up bonus of 100, the screen
		// must reach 150.
		Accounts.byId(user.getId()).book(50, 0, "Order cashback", "ORD1");
		click(R.id.leftmenu);
		click(R.id.user_account_details);
		assertEquals("Hello, Asha", text(R.id.user_name_txt));
		AppDriver.until(() -> text(R.id.user_ycoins_value).equals("150"));
		// Each link must open its screen, and back must return to the account screen before the
		// next link is clicked.
		int[] links = { R.id.user_name_txt, R.id.user_change_password, R.id.user_ycoin_container };
		Class<?>[] screens = { UserProfileDetailFragment.class, ChangePasswordFragment.class, UserCoinLogDetailFragment.class };
		for (int i = 0; i < links.length; i++) {
			click(links[i]);
			assertTrue(screens[i].isInstance(AppDriver.top(activity)));
			activity.onBackPressed();
			idle();
		}
		// Signing out from the account screen leaves no user and puts the home screen on top.
		click(R.id.tv_sign_out);
		assertNull(SyvodorApplication.getActiveUser());
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
	}

	@Test
	public void accountScreenForAGuest() throws Exception {
		start();
		// With nobody signed in, the action must leave the guest greeting and zero coins on
		// screen.
		activity.performUserAction(1059, null, null);
		idle();
		assertEquals("Hello, Guest!", text(R.id.user_name_txt));
		assertEquals("0", text(R.id.user_ycoins_value));
	}

	@Test
	public void profileUpdate() throws Exception {
		Accounts.User account = openAccount();
		click(R.id.user_name_txt);
		// The profile form opens filled in from the active user.
		assertEquals("Asha", text(R.id.first_name_txvw));
		type(R.id.last_name_txvw, "Iyer");
		type(R.id.contactNo_txvw, "9123456780");
		type(R.id.password_txvw, "wrong");
		// February is month 1, so the record's date becomes "03/02/1991" in dd/MM/yyyy.
		pickDate(1991, 1, 3);
		click(R.id.update_user_btn);
		// A wrong password refuses the whole update.
		assertEquals("Wrong password.", alert());
		type(R.id.password_txvw, "secret1");
		click(R.id.update_user_btn);
		AppDriver.until(() -> AppDriver.top(activity) instanceof UserAccountDetailFragment);
		assertEquals("Successfully Updated", ShadowToast.getTextOfLatestToast());
		assertEquals("Iyer", account.lastName);
		assertEquals("03/02/1991", account.dob);
		// Success returns to the account screen and updates both the server record and the active
		// user.
		assertEquals("9123456780", SyvodorApplication.getActiveUser().getPhoneNo());
	}

	@Test
	public void coinLedger() throws Exception {
		Accounts.User account = openAccount();
		// A 30-coin burn is booked on the server after sign-up, so the ledger must show two rows:
		// the bonus and the voucher.
		account.book(0, 30, "Voucher redeemed", "");
		click(R.id.user_ycoin_container);
		final ListView list = (ListView) activity.findViewById(R.id.gift_vouchers_list);
		AppDriver.until(() -> list.getAdapter() != null && list.getChildCount() == 2);
		// AppDriver.texts gives the rows' text. The first row must be the earned bonus, and the
		// last must be the burn of 30.
		String rows = AppDriver.texts(list);
		assertTrue(rows, rows.startsWith("Sign-up bonus\nTxn Date : "));
		assertTrue(rows, rows.contains("Earned :100\nVoucher redeemed\n") && rows.endsWith("Burn :30\n"));
	}
}
