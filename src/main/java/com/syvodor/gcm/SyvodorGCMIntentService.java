/*
 * Handles the GCM library's callbacks for this app and turns pushed messages into status-bar
 * notifications. A new registration id is sent on to the backend through ServerUtilities.register,
 * and an unregister reaches ServerUtilities.unregister only if the device was marked as registered
 * on the server. onMessage reads the "title" and "type" extras, then generateNotification builds
 * one of two notifications, each under a fixed id. Type 1 offers the store listing unless the
 * installed version is already current. Any other type increments the shared unread counter in
 * SyvodorApplication and opens HomeActivity or PaymentGatewayActivity.
 */
package com.syvodor.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.activity.PaymentGatewayActivity;
import com.syvodor.util.SyvodorLog;

import org.json.JSONObject;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class SyvodorGCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "SyvodorGCMIntentService";

	/**
	 * Value of the "type" extra for app-update messages, also used as that notification's id, so a
	 * newer update notice replaces the older one.
	 */
	public static final int NOTIFICATION_TYPE_APP_UPDATE = 1;
	/**
	 * Default type for every value other than 1, and the id of the general notification.
	 */
	public static final int NOTIFICATION_TYPE_NOTIFY = 2;
	public SyvodorGCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		SyvodorLog.i(TAG, "Device registered: regId = " + registrationId);
		CommonUtilities.displayMessage(context, "gcm registered");
		// register blocks this callback for up to five POST attempts, sleeping between them with a
		// backoff that starts at 2 to 3 s and doubles, so roughly 2 + 4 + 8 + 16 s in the worst
		// case, and marks the device registered on the server only on success.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		SyvodorLog.i(TAG, "Device unregistered");
		CommonUtilities.displayMessage(context, "gcm unregistered");
		// The flag is set by ServerUtilities.register after a successful POST, so a device that
		// never reached the server skips the unregister call.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		int type;
		// The same "title" extra is read again in generateNotification and becomes the ticker and
		// body text.
		String message = intent.getStringExtra("title");
		
		try {
		// A missing or non-numeric "type" throws here and falls back to
		// NOTIFICATION_TYPE_NOTIFY.
		type = Integer.parseInt(intent.getStringExtra("type"));
		}
		catch (Exception e) {
			type = NOTIFICATION_TYPE_NOTIFY;
		}
		
		CommonUtilities.displayMessage(context, message);
		// notifies user
		generateNotification(context, intent, type);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		SyvodorLog.i(TAG, "Received deleted messages notification");
		String message = "gcm message deleted total:" + total;
		CommonUtilities.displayMessage(context, message);
	}

	@Override
	public void onError(Context context, String errorId) {
		SyvodorLog.i(TAG, "Received error: " + errorId);
		if (errorId.equalsIgnoreCase("ACCOUNT_MISSING") 
				|| errorId.equalsIgnoreCase("AUTHENTICATION_FAILED")
				|| errorId.equalsIgnoreCase("PHONE_REGISTRATION_ERROR")) {
		}
		else if(errorId.equalsIgnoreCase("INVALID_PARAMETERS")){
		}
		CommonUtilities.displayMessage(context, "gcm error code:" + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		SyvodorLog.i(TAG, "Received recoverable error: " + errorId);
		CommonUtilities.displayMessage(context, "received recoverable error errorid:" + errorId);
		// The base class's return value decides whether the library retries.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, Intent receivedIntent, int notificationType) {

		int icon = R.drawable.ic_stat_gcm;
		long when = System.currentTimeMillis();
		String title = context.getString(R.string.app_name);
		String message = receivedIntent.getStringExtra("title");
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder noti = new NotificationCompat.Builder(context)
		.setSmallIcon(icon);
		noti.setTicker(message);
		noti.setAutoCancel(true);
		noti.setContentText(message);
		noti.setContentTitle(title);
		noti.setDefaults(Notification.DEFAULT_ALL);
		Intent notificationIntent;
		PendingIntent intent;

		// Type 1 takes the update case; 2 and every unrecognised number fall through to the
		// default case.
		switch (notificationType) {
		case NOTIFICATION_TYPE_APP_UPDATE:
			try {
				// If "extra" is missing or not JSON, or the package lookup fails, the exception is
				// only logged and the update notification is still posted.
				JSONObject jobj = new JSONObject(receivedIntent.getStringExtra("extra"));
				PackageInfo pckinfo = SyvodorApplication.getAppContext().getPackageManager().getPackageInfo(SyvodorApplication.getAppContext().getPackageName(), 0);
				
				// The break leaves the switch, so nothing is shown. A missing VersionCode gives
				// -1, which any installed versionCode meets, so it also suppresses the notice;
				// installed 12 against advertised 15 posts it.
				if (pckinfo.versionCode >= jobj.optInt("VersionCode", -1)) {
					SyvodorLog.d(TAG, "already updated application.");
					break;
				}
			}
			catch (Exception e) {
				SyvodorLog.e(TAG, e.getMessage()+"");
			}
			try {
				notificationIntent = new Intent(
				        Intent.ACTION_VIEW, 
				        Uri.parse("market://details?id=" + "com.syvodor"));
			}
			catch (ActivityNotFoundException e) {
				notificationIntent = new Intent(
				        Intent.ACTION_VIEW, 
				        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.syvodor"));
			}
			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and
			// replaces its extras rather than creating a new one.
			intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			noti.setContentIntent(intent);
			Notification nt = noti.build();
			notificationManager.notify(NOTIFICATION_TYPE_APP_UPDATE, nt);
			break;

		case NOTIFICATION_TYPE_NOTIFY:
		default:
			// The shared counter grows once per general message; its new value is the number shown
			// on the notification below.
			SyvodorApplication.setUnreadNotifications(SyvodorApplication.getUnreadNotifications()+1);
			// While the payment page is showing, a tap opens PaymentGatewayActivity instead of
			// HomeActivity.
			if (!SyvodorApplication.isPaymentPageVisible()) {
				notificationIntent = new Intent(context, HomeActivity.class);
				// CLEAR_TOP brings an existing HomeActivity to the front, with
				// showNotifications=true passed to it.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.putExtra("showNotifications", true);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			}
			else {
				notificationIntent = new Intent(context, PaymentGatewayActivity.class);
			}
			;
			intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			noti.setContentIntent(intent);

			// unread count shown next to the status bar icon
			int c = SyvodorApplication.getUnreadNotifications();
			noti.setNumber(c);
			Notification notification = noti.build();
			notification.number = c;
			// The fixed id makes each general message replace the previous one, so only the latest
			// text stays visible, alongside the running count.
			notificationManager.notify(NOTIFICATION_TYPE_NOTIFY, notification);
			break;
		}

	}
}
