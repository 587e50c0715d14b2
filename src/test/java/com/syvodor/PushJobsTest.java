/*
 * Checks push handling end to end in Robolectric against ShopServer. It covers device registration
 * following sign-in and sign-out, push messages turned into notifications, and the notifications
 * list with paging, pull to refresh and an empty state. A push is delivered as the GCM RECEIVE
 * broadcast. The test then runs the service the app's receiver started, since Robolectric only
 * records service starts. Each test fixes the device id and snapshots the server's notifications
 * first; the After hook restores them and clears the devices and the active user.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.gcm.SyvodorGCMIntentService;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.NotificationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import shopstub.ShopServer;

/** Jobs E1-E3: push registration, push messages and the notifications list, against the server. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/**
	 * Used as the ANDROID_ID and as the key under which the server stores this device's
	 * registration.
	 */
	private static final String DEVICE = "5a1e0c0ffee00005";
	private final Application app = RuntimeEnvironment.getApplication();
	private HomeActivity activity;

	private JsonArray seeds;

	@Before
	public void device() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
		ShopServer.start();
		// A deep copy, so notifications a test adds never reach the snapshot that reset puts back.
		seeds = ShopServer.state().notifications.deepCopy();
	}

	@After
	public void reset() {
		// Clearing devices makes registeredUser return null until the app registers again.
		ShopServer.state().devices.clear();
		ShopServer.state().notifications = seeds;
		SyvodorApplication.setActiveUser(null);
	}

	/** Runs the GCM service the app's receiver started, as the system would. */
	private void runPushService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Fails fast if the receiver started anything other than the GCM service; the service is
		// then created and given one start command with start id 1.
		assertEquals(SyvodorGCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(SyvodorGCMIntentService.class, started).create().startCommand(0, 1);
	}

	/** The push service hands the app a message as GCM does: the RECEIVE broadcast, then the service runs. */
	private void push(String title, String type, String extra) {
		// Setting the package and a category naming the app addresses the broadcast to the app's
		// receiver; idling runs the receiver before the service is run.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.addCategory(app.getPackageName()).putExtra("title", title).putExtra("type", type).putExtra("extra", extra));
		shadowOf(Looper.getMainLooper()).idle();
		runPushService();
	}

	private String registeredUser() {
		JsonObject d = ShopServer.state().devices.get(DEVICE);
		// Null while the device is unregistered; the registration test expects user -1 while
		// nobody is signed in.
		return d == null ? null : d.get("UserID").getAsString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title shown in the list's row at this position (0 is the pull header). */
	private static String title(ListView list, int position) {
		// getChildAt counts only attached rows, so the adapter position is shifted by the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.notification_title_view)).getText().toString();
	}

	private static void addNotification(int id, String title) {
		JsonObject n = new JsonObject();
		n.addProperty("ID", id);
		n.addProperty("Title", title);
		n.addProperty("Content", "About " + title);
		n.addProperty("ExpiryDate", "01-01-2031");
		n.addProperty("NotificationTime", "11:00 AM");
		n.addProperty("NotificationType", 2);
		n.addProperty("UserID", "-1");
		ShopServer.state().notifications.add(n);
	}

	/** Scrolls the list to its top and pulls it down, as a finger does. */
	private static void pull(ListView list) throws Exception {
		// The list is first brought to its top, where a downward drag pulls the header. The finger
		// goes down at y 10, drags 290 px to y 300 and lifts, all within 60 ms.
		list.smoothScrollToPosition(0);
		AppDriver.until(() -> list.getFirstVisiblePosition() == 0);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	@Test
	public void pushRegistrationReachesServerAndFollowsSignInAndOut() throws Exception {
		activity = AppDriver.start();
		// Registration runs from the service started at launch: the device first reaches the
		// server with user -1 and the registration id the app got, then is marked registered on
		// the server.
		runPushService();
		AppDriver.until(() -> "-1".equals(registeredUser()));
		assertEquals(GCMRegistrar.getRegistrationId(app), ShopServer.state().devices.get(DEVICE).get("RegistrationID").getAsString());
		AppDriver.until(() -> GCMRegistrar.isRegisteredOnServer(app));
		User user = AppDriver.signIn(activity);
		// Signing in re-registers the device under the user's id; signing out from the left menu
		// clears the user and puts -1 back.
		AppDriver.until(() -> user.getId().equals(registeredUser()));
		click(R.id.leftmenu);
		click(R.id.tv_sign_out);
		assertNull(SyvodorApplication.getActiveUser());
		AppDriver.until(() -> "-1".equals(registeredUser()));
	}

	@Test
	public void pushMessageNotifiesAndTapOpensNotificationsList() throws Exception {
		addNotification(50, "Flash sale");
		push("Flash sale", "2", null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notice is looked up under id 2, the same value the push gave as its type, and it
		// counts as one unread message.
		AppDriver.until(() -> shadowOf(nm).getNotification(2) != null);
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("Flash sale", shadowOf(n).getContentText());
		assertEquals(1, n.number);
		assertEquals(1, SyvodorApplication.getUnreadNotifications());
		// Sending the tap's intent records an activity start; a new activity built from that
		// intent must land on the notifications list once the splash has passed.
		n.contentIntent.send();
		activity = Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof NotificationFragment);
		final ListView list = (ListView) activity.findViewById(R.id.notification_list);
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// Row 1 holds the newest notice because row 0 is the pull header; opening the list brings
		// the unread count to 0.
		assertEquals("Flash sale", title(list, 1));
		assertEquals(0, SyvodorApplication.getUnreadNotifications());
	}

	@Test
	public void updateNoticeOnlyForNewerVersion() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Version code 1 posts nothing while version code 2 posts a notice under id 1, so exactly
		// one notice exists; it opens the store page and is not counted as unread.
		push("You are up to date", "1", "{\"VersionCode\":1}");
		push("Update available", "1", "{\"VersionCode\":2}");
		AppDriver.until(() -> shadowOf(nm).getNotification(1) != null);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Update available", shadowOf(n).getContentText());
		assertEquals(1, shadowOf(nm).size());
		assertEquals("market://details?id=com.syvodor", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		assertEquals(0, SyvodorApplication.getUnreadNotifications());
	}

	@Test
	public void notificationsListPagesRefreshesAndShowsMessage() throws Exception {
		for (int i = 1; i <= 10; i++) {
			addNotification(100 + i, "Note " + i);
		}
		activity = AppDriver.start();
		click(R.id.leftmenu);
		click(R.id.notifications);
		final ListView list = (ListView) activity.findViewById(R.id.notification_list);
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		// The newest added notice comes first.
		assertEquals("Note 10", title(list, 1));
		// Selecting the last row loads the next page. The list then holds 13 notices after the
		// header: the ten added plus the seeded ones, with Welcome last.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppDriver.until(() -> list.getAdapter().getCount() == 1 + 13);
		assertEquals("Welcome", ((com.syvodor.model.Notification) list.getAdapter().getItem(13)).getTitle());

		ShopServer.state().notifications.add(JsonNull.INSTANCE); // the server fails the first pull
		pull(list);
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.GONE, ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility()); // the pull's progress
		// Removing the null entry lets the next pull succeed and bring in the new notice at the
		// top, 14 in all.
		ShopServer.state().notifications.remove(ShopServer.state().notifications.size() - 1);
		addNotification(200, "Flash sale");
		pull(list);
		AppDriver.until(() -> list.getAdapter().getCount() == 1 + 14);
		// Lets 100 ms of posted work run so the refreshed rows are laid out before the title is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Flash sale", title(list, 1));

		// Tapping a notice shows its title and content, one per line, in a dialog.
		list.performItemClick(list.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Flash sale\nAbout Flash sale", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void emptyNotificationsListSaysSo() throws Exception {
		// reset restores the snapshot, so emptying the list here affects only this test.
		ShopServer.state().notifications = new JsonArray();
		activity = AppDriver.start();
		click(R.id.leftmenu);
		click(R.id.notifications);
		AppDriver.until(() -> activity.findViewById(R.id.empty_view_cntr).isShown());
		assertEquals(activity.getString(R.string.notification_empty_view_default_text),
				((TextView) activity.findViewById(R.id.empty_view)).getText().toString());
	}
}
