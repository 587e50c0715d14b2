/*
 * Application subclass that, at startup, starts Crashlytics, configures the image loading library,
 * opens the database and swaps the system monospace font. It keeps the signed-in user in a static
 * field and copies that user to UserTable only when remember-me is set. Each change to the user or
 * cart goes out as a local broadcast whose action and extra strings receivers must match. Small
 * flags are read from and written to one SharedPreferences file. A lazily built analytics tracker
 * is also provided. The static helpers reach the context through getInstance() from the base
 * class.
 */
package com.syvodor.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.beldabex.application.BaseApplication;
import com.beldabex.database.BaseDbHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syvodor.R;
import com.syvodor.database.UserTable;
import com.syvodor.database.SyvodorDBInitializer;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.User;
import com.syvodor.ui.fragments.CollectionsFragment;
import com.syvodor.ui.fragments.MyFollowsFragment;
import com.syvodor.ui.fragments.ProductILoveFragment;
import com.syvodor.util.FontLoader;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SyvodorApplication extends BaseApplication {

	/**
	 * The signed-in user, or null when signed out. It is written by setActiveUser, initUser and
	 * updateUserDetails.
	 */
	private static User mActiveUser;
	private static final String PREFS_NAME = "com.syvodor.preferences";
	/**
	 * Created on first request by getImageLoader; this is a separate object from the library
	 * singleton that initImageLoader configures.
	 */
	private static ImageLoader mImageLoader;
	private static String TAG = "SyvodorApplication"; 
	
    /**
     * Caches one tracker per TrackerName. Only ECOMMERCE_TRACKER is ever filled, by getTracker.
     */
    public static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

	public void onCreate() {
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		// Image loader and database share one try block. If initImageLoader throws, the database
		// is not opened here and is opened on the first later getWritableDbInstance call.
		try {
			initImageLoader(this);
			getWritableDbInstance();
		} catch (Exception e) {
			SyvodorLog.e(TAG,
					String.valueOf(e.getMessage()));
		}
		
		// Replaces the static Typeface.MONOSPACE through reflection, so every later request for
		// monospace gets FontLoader's Roboto Regular process-wide. Failure leaves the system font.
		try {
			Class clas = Class.forName("android.graphics.Typeface"); 
			Typeface tf = FontLoader.getTypeface(FontLoader.TYPE_INDEX_ROBOTO_REGULAR); 
			Field field = clas.getDeclaredField("MONOSPACE"); 
			field.setAccessible(true); 
			// MONOSPACE is a static field, so the object argument to Field.set is ignored.
			field.set(clas, tf);
		} catch (Exception e) {
			SyvodorLog.d(TAG,
					e.getMessage());
			e.printStackTrace();
		}
	}

	public static Context getAppContext() {
		return getInstance();
	}
	
	/**
	 * Builds the loader on the first call and returns that same instance afterwards.
	 */
	public static ImageLoader getImageLoader(){
		if(mImageLoader == null){
			mImageLoader = new ImageLoader();
		}
		return mImageLoader;
	}

	@Override
	public SQLiteDatabase getWritableDbInstance() {
		// Caches the connection in the base-class field. Only the first call builds a helper with
		// SyvodorDBInitializer and opens the database.
		if (mWritableDatabase == null) {
			BaseDbHelper dbHelper = new BaseDbHelper(SyvodorApplication.this,
					new SyvodorDBInitializer());
			mWritableDatabase = dbHelper.getWritableDatabase();
		}
		return mWritableDatabase;
	}

	public static User getActiveUser() {
		return mActiveUser;
	}

	public static void updateUserDetails(User user) {
		// Acts only for remember-me users. It then replaces mActiveUser with the row read back
		// from the table; otherwise mActiveUser is left as it was.
		if (user.isRememberMe()) {
			UserTable userTable = new UserTable();
			userTable.updateUser(user);
			mActiveUser = userTable.getUser();
		} 
	}

	public static void setActiveUser(User user) {
		// The field is set before the branches, so receivers of the broadcasts below see the new
		// user through getActiveUser.
		mActiveUser = user;
		// With a user, the row is stored if remember-me is set, the cart count is announced and
		// the sign-in view is hidden with a greeting. With null, the cart count is reset to 0, the
		// sign-in view is shown and every stored user row is deleted.
		if(user != null){
		if (user.isRememberMe()) {
			UserTable userTable = new UserTable();
			userTable.insertData(user);
		}
			broadCastToUpdateCartCount(user.getCartCount());
			broadCastToToggleSignInView(false, user.getFirstName(), true);
		} else{
			resetCart();
			broadCastToToggleSignInView(true, null, false);
			UserTable userTable = new UserTable();
			userTable.deleteAll();
		}

	}

	private static void resetCart() {
		broadCastToUpdateCartCount(0);
	}

	public static void UpdateCartCount(Integer newCount) {
		// Requires a signed-in user, since the count is set on the object getActiveUser returns.
		User user = getActiveUser();
		user.setCartCount(newCount);
		if (user.isRememberMe()) {
			UserTable userTable = new UserTable();
			userTable.updateUser(user);
		}
		broadCastToUpdateCartCount(newCount);
	}

	private static void broadCastToUpdateCartCount(Integer newCount) {
		Intent i = new Intent();
		// Receivers must listen for this exact action string and read the "new count" extra.
		i.setAction("update cart count");
		i.putExtra("new count", newCount);
		broadCastLocaly(i);
	}

	public static void broadCastToToggleSignInView(boolean isVisible,
			String username, boolean isMsgVisible) {
		Intent intent = new Intent();
		intent.setAction("toggle sign in view");
		intent.putExtra("isVisible", isVisible);
		// Plain concatenation: a null username gives the text "Hello null !".
		intent.putExtra("text", "Hello " + username + " !");
		intent.putExtra("isMsgVisible", isMsgVisible);
		broadCastLocaly(intent);
	}

	public static void broadCastToToggleRefineView(boolean isVisible) {
		Intent intent = new Intent();
		intent.setAction("toggle_refine_btn");
		intent.putExtra("isVisible", isVisible);
		broadCastLocaly(intent);
	}

	public static void broadCastToToggleLeftMenu(boolean isVisible) {
		Intent intent = new Intent();
		intent.setAction("toggle_left_menu_btn");
		intent.putExtra("isVisible", isVisible);
		broadCastLocaly(intent);
	}
	
	public static void broadCastToToggleSearchView(boolean isVisible) {
		Intent intent = new Intent();
		intent.setAction("toggle search view");
		intent.putExtra("isVisible", isVisible);
		broadCastLocaly(intent);
	}
	
	public static void broadCastToUpdateSearchViewText (String hinttext, String text) {
		
		Intent intent = new Intent();
		intent.setAction("update search text");
		intent.putExtra("search_criteria", text);
		intent.putExtra("hint text", hinttext);
		broadCastLocaly(intent);
		
	}
	
	public static void broadCastToToggleWhatsAppShare(boolean isVisible) {
		Intent intent = new Intent();
		intent.setAction("toggle whatsapp share");
		intent.putExtra("isVisible", isVisible);
		broadCastLocaly(intent);
	}

	private static void broadCastLocaly(Intent intent) {
		// LocalBroadcastManager delivers only to receivers registered in this process.
		LocalBroadcastManager.getInstance(getInstance()).sendBroadcast(intent);
	}

	public static void initUser() {
		// Restores the stored user. mActiveUser takes whatever getUser returns, and nothing is
		// broadcast when that is null.
		UserTable userTable = new UserTable();
		mActiveUser = userTable.getUser();
		if(mActiveUser!=null){
		broadCastToUpdateCartCount(mActiveUser.getCartCount());
		broadCastToToggleSignInView(false, mActiveUser.getFirstName(),true);
		}
		
	}
	
    /**
     * Synchronized on the class, so two callers cannot both build the tracker. On API level 21 and
     * above it returns null, so callers must handle null. Below that level, the first call builds
     * the tracker from R.xml.analytics and later calls return the cached one.
     */
    synchronized public static Tracker getTracker() {
    	if(Build.VERSION.SDK_INT >= 21){
    		return null;
    	}
        TrackerName trackerId = TrackerName.ECOMMERCE_TRACKER;
        
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(getAppContext());
            analytics.setAppOptOut(false);
            Tracker t = analytics.newTracker(R.xml.analytics);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }
    
	/**
	 * Uses the telephony device id and falls back to ANDROID_ID when StringUtils.isEmpty judges
	 * that id empty.
	 */
	public static String getDeviceIdentifier() {
		TelephonyManager tManager = (TelephonyManager) getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tManager.getDeviceId();
		if(StringUtils.isEmpty(deviceId)){
			deviceId = getAndroidId();
		}
		return deviceId;
	}
	
	public static String getAndroidId() {
		String androidId = Settings.Secure.getString(getAppContext().getContentResolver(),
		                                    Settings.Secure.ANDROID_ID); 
		return androidId;
	}

	/**
	 * Every preference helper below uses the same file, PREFS_NAME, in private mode. A missing key
	 * reads as false, 0 or "", depending on its type.
	 */
	public static boolean isPaymentPageVisible() {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		boolean paymentShown = settings.getBoolean("paymentPageVisible", false);
		return paymentShown;
	}

	public static void setPaymentPageVisible(boolean paymentShown) {
		try {
			SharedPreferences settings = getAppContext().getSharedPreferences(
					PREFS_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("paymentPageVisible", paymentShown);
			// commit() writes synchronously before returning.
			editor.commit();
		} catch (Exception ex) {

		}
	}
	
	public static int getUnreadNotifications() {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		int unreadNotifications = settings.getInt("unreadNotifications", 0);
		return unreadNotifications;
	}

	public static void setUnreadNotifications(int readNotifications) {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("unreadNotifications", readNotifications);
		editor.commit();
	}
	
	public static boolean isRefreshHomeData() {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		boolean refreshHomeData = settings.getBoolean("refreshHomeData", false);
		return refreshHomeData;
	}

	public static void setRefreshHomeData(boolean refreshHomeDataF) {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("refreshHomeData", refreshHomeDataF);
		editor.commit();
		// These three fragment flags are set to true whatever value was stored.
		MyFollowsFragment.REFRESH_DATA = true;
		ProductILoveFragment.REFRESH_DATA = true;
		CollectionsFragment.REFRESH_DATA = true;
	}
	
	public static String getEmailPreference() {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// Returns null for a missing, empty or blank value. For example, "  " trims to length 0
		// and becomes null, while " a@b " is returned untrimmed.
		String emailStored = settings.getString("inputEmail", "");
		if(emailStored == null){
			emailStored  = null;
		}else if(emailStored.trim().length() <= 0){
			emailStored = null;
		}
		return emailStored;
	}
	
	public static void saveEmailPreference(String email) {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("inputEmail", email);
		editor.commit();
	}
	
	public static boolean getShareState() {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		boolean state = settings.getBoolean("shareState", false);
		return state;
	}
	
	public static void setShareState(boolean stat) {
		SharedPreferences settings = getAppContext().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("shareState", stat);
		editor.commit();
	}

	
	/**
	 * Configures the library's global singleton. Thread priority is NORM_PRIORITY - 2 = 5 - 2 = 3.
	 * The disk cache holds 50 * 1024 * 1024 = 52,428,800 bytes, with MD5 file names. LIFO order
	 * loads the newest request first, and the memory cache keeps only one size of each image.
	 */
	public static void initImageLoader(Context context) { 
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context) 
			 .threadPriority(Thread.NORM_PRIORITY - 2) 
			 .denyCacheImageMultipleSizesInMemory() 
			 .diskCacheFileNameGenerator(new Md5FileNameGenerator()) 
			 .diskCacheSize(50 * 1024 * 1024) // 50 Mb 
			 .tasksProcessingOrder(QueueProcessingType.LIFO) 
			 .writeDebugLogs() 
			 .build(); 
			 com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config); 
			} 
}
