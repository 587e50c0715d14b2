/*
 * Hosts one fragment container and drives the app's screen changes through it. Actions from
 * fragments, menus, gestures, shakes and deep links arrive as action ids in performUserAction or
 * onActionPerformed, which build argument Bundles and then either add a fragment with addFragment
 * or pop back to an existing one found by its tag. Startup shows a splash fragment for two
 * seconds, then the home fragment, then any deep link from the launch intent, and onNewIntent
 * handles links that arrive later. Replies from the cart, like and wish list controllers return to
 * onRequestProcessed. The signed-in user held by the application object decides whether an action
 * runs at once or first opens Login, whose arguments record the action to replay after sign-in.
 */
package com.syvodor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrorix.slidemenu.FiltersSlideMenu;
import com.lorrorix.slidemenu.HomeSlideMenu;
import com.lorrorix.slidemenu.SlideMenuInterface;
import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.CartController;
import com.syvodor.controller.ShakeDetector;
import com.syvodor.controller.UserLikeController;
import com.syvodor.controller.WishListController;
import com.syvodor.datahandler.SaveRedirectParams;
import com.syvodor.gcm.ServerUtilities;
import com.syvodor.listeners.IActionBarListener;
import com.syvodor.listeners.ILoveStatusListener;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.listeners.IUserActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Category;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.Product;
import com.syvodor.model.User;
import com.syvodor.model.Vendor;
import com.syvodor.model.WishList;
import com.syvodor.model.WishListModel;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.ui.fragments.AboutFragment;
import com.syvodor.ui.fragments.AddItemToLookFragment;
import com.syvodor.ui.fragments.BaseFragment;
import com.syvodor.ui.fragments.CartFragment;
import com.syvodor.ui.fragments.ChangePasswordFragment;
import com.syvodor.ui.fragments.ChooseCategoryFragment;
import com.syvodor.ui.fragments.CollectionLookDetailFragment;
import com.syvodor.ui.fragments.CreateNewLookFragment;
import com.syvodor.ui.fragments.FashbookFragment;
import com.syvodor.ui.fragments.GiftVouchersFragment;
import com.syvodor.ui.fragments.HelpFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.MiddleBannerCouponFragment;
import com.syvodor.ui.fragments.MyLookMyCollectionsFragment;
import com.syvodor.ui.fragments.MyOrdersFragment;
import com.syvodor.ui.fragments.NotificationFragment;
import com.syvodor.ui.fragments.OffersFragment;
import com.syvodor.ui.fragments.PCFragment;
import com.syvodor.ui.fragments.PrivacyFragment;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.ui.fragments.ProductDetailPagerFragment;
import com.syvodor.ui.fragments.PurchasedCouponsFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.SignUpFragment;
import com.syvodor.ui.fragments.SplashFragment;
import com.syvodor.ui.fragments.SubHomeFragment;
import com.syvodor.ui.fragments.UserAccountDetailFragment;
import com.syvodor.ui.fragments.UserCoinLogDetailFragment;
import com.syvodor.ui.fragments.UserProfileDetailFragment;
import com.syvodor.ui.fragments.WebUrlHandlerFragment;
import com.syvodor.ui.fragments.WishListItemsFragment;
import com.syvodor.ui.dialog.AddTOWishListDialog;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.SyvodorLog;
import com.syvodor.util.SyvodorMarketService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both controllers are built with this activity as context and listener, so their replies come
 * back to onRequestProcessed, keyed by the action id they were started with.
 */
public class HomeActivity extends MyBaseActivity implements IUserActionListener, IActionBarListener,SlideMenuInterface.OnSlideMenuItemClickListener,ShakeDetector.OnShakeListener {

	private static final String TAG = "HomeActivity";
	/**
	 * A result with this request code and RESULT_OK is handed to the fragment tagged "Login",
	 * which must exist at that point.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	/**
	 * Holds the background server registration started by register; onPostExecute sets it back to
	 * null when the task ends.
	 */
	private AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Set in onCreate and cleared in onDestroy. The delayed splash task runs only while it is still
	 * its own activity, and getMenuItemsIds depends on it being non-null while the activity is alive.
	 */
	private static HomeActivity mInstance;
	/**
	 * Sends like requests for LIKE_BTN_CLICKED; the reply is handled in the LIKE_BTN_CLICKED case
	 * of onRequestProcessed.
	 */
	private UserLikeController mUserLikeController;
	/**
	 * Sends add-to-cart requests through addProductToCart; its reply is handled in
	 * onRequestProcessed, which also stops the progress dialog.
	 */
	private CartController mCartController;
	/**
	 * Registered in onCreate with the local broadcast manager for three actions that show or hide
	 * action bar buttons.
	 */
	private LocalBroadCastReceiver mBroadCastReceiver;
	private ImageView leftMenuBtn;
	private ImageView fashBookBtn;
	private ImageView couponBtn;
	private ImageView whatsappShareBtn;
	/**
	 * Navigation menu on the left; its item clicks reach onSlideMenuItemClick, and back presses
	 * and left flings hide it.
	 */
	private HomeSlideMenu slidemenuleft;
	/**
	 * Filter menu on the right, shown by showFilter with the top fragment's arguments and hidden
	 * by back presses and right flings.
	 */
	private FiltersSlideMenu slidemenuright;
	/**
	 * Root action bar view used by hideShowCouponIcon and hideShowActionBar.
	 */
	private View actionBarView;
	/**
	 * Time of the last "press again" toast on the home screen. It starts at 0, so the first back
	 * press there always shows the toast instead of leaving.
	 */
	private long backPressedTime = 0;
	/**
	 * The shake listener registered in onCreate, if the device has an accelerometer; unregistered
	 * in onDestroy.
	 */
	private ShakeDetector mShakeDetector;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		setContentView(R.layout.activity_home);
		SyvodorLog.d(TAG, getIntent().toString());
		// The controllers and mInstance are set before anything below can post a request or run
		// the delayed splash task that checks mInstance.
		mCartController = new CartController(this, this);
		mUserLikeController = new UserLikeController(this, this);
		mInstance = this;
		
		actionBarView = findViewById(R.id.action_bar);

		// The active user is set here, before super.onCreate recreates any saved fragments. A
		// restore reads the "user" bundle written by onSaveInstanceState; if none was saved, the
		// active user is left untouched.
		if (pSavedInstanceState == null) {
			SyvodorApplication.initUser();
		} else {
			Bundle bundle = pSavedInstanceState.getBundle("user");
			if (bundle != null) {
				SyvodorApplication.setActiveUser(new User(bundle));
			}
		}

		super.onCreate(pSavedInstanceState);
		
		whatsappShareBtn = (ImageView) findViewById(R.id.actionbar_whatsapp_share);
		// The share button forwards to whichever of the two detail fragments is on top; with any
		// other fragment on top a click does nothing.
		whatsappShareBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(getTopFragment() instanceof ProductDetailPagerFragment){
					((ProductDetailPagerFragment)getTopFragment()).shareToWhatsApp();
				} else if(getTopFragment() instanceof CollectionLookDetailFragment){
					((CollectionLookDetailFragment)getTopFragment()).shareOnWhatsApp();
				}
				
			}
		});
		
		// The version check runs on every creation of the activity, including recreates after a
		// configuration change.
		SyvodorMarketService marketService = new SyvodorMarketService(this);
		marketService.level(0)
           .force(true)
           .checkVersion();
		// The splash screen is shown on a fresh start, and again after a recreate during the splash.
		// After any other recreate, the restored fragments already fill the container and the
		// action bar is shown straight away.
		if (pSavedInstanceState == null || getSupportFragmentManager().findFragmentById(R.id.home_frgment_container_vwgrp) instanceof SplashFragment) {
			FragmentManager ftm = getSupportFragmentManager();
			FragmentTransaction ft = ftm.beginTransaction();
			SplashFragment frg = new SplashFragment();
			// The splash is put in with replace and without a back stack entry, so back presses
			// can never return to it.
			ft.replace(R.id.home_frgment_container_vwgrp, frg);
			ft.commit();

			// Replaces the splash with the home screen and handles any deep link
			Runnable showHome = new Runnable() {
				public void run() {
					// onDestroy clears mInstance and a recreated activity replaces it, so the task
					// does nothing if this activity died during the 2 s splash delay.
					if (HomeActivity.mInstance == HomeActivity.this) {
						// The coupon icon is shown once the home screen is in place; sign-in and
						// some other screens hide it again.
						setHeaderCouponVisibility(View.VISIBLE);
						HomeNewFragment fragment = new HomeNewFragment();
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// Home also goes in without a back stack entry, so it is the bottom screen
						// that HOME_MENU_ITEM_CLICKED pops back to.
						fragmentTransaction.replace(R.id.home_frgment_container_vwgrp, fragment);
						try {
							// If the activity state was already saved, commit throws
							// IllegalStateException; it is printed and the deep link handling
							// below still runs.
							fragmentTransaction.commit();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}

						// Only a view intent whose URI contains both "syvodor" and "://" is treated
						// as a deep link. Any other launch simply ends on the home screen.
						if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
							Uri uri = getIntent().getData();
							if (uri != null && uri.toString().contains("syvodor") && uri.toString().contains("://")) {
								// The item types match the LOOK_COLLECTION_ITEM_TYPE values used
								// by actions 1069 (2) and 1070 (3). A look or collection link
								// without a query string names none, and ends on home below.
								if(uri.toString().contains("mylooks") && !TextUtils.isEmpty(uri.getQuery())){
									FashBookCollectionModel collection = new FashBookCollectionModel();
									collection.setItemTypeID(Constants.ITEM_TYPES.LOOK);
									collection.setCollectionBy("Storeline");
									collection.setBrandName("Storeline");
									collection.setFromLink(true);
									collection.setCollectionUrl(uri.toString().replace("?", ":").split(":")[2]);
									final View view = new View(HomeActivity.this);
									view.setTag(collection);
									HomeActivity.this.performUserAction(IAction.COLLECION_VIEW_CLICKED, view, null);
								} else if(uri.toString().contains("mycollection") && !TextUtils.isEmpty(uri.getQuery())){
									FashBookCollectionModel collection = new FashBookCollectionModel();
									collection.setItemTypeID(Constants.ITEM_TYPES.COLLECTION);
									collection.setCollectionBy("Storeline");
									collection.setBrandName("Storeline");
									collection.setFromLink(true);
									collection.setCollectionUrl(uri.toString().replace("?", ":").split(":")[2]);
									final View view = new View(HomeActivity.this);
									view.setTag(collection);
									HomeActivity.this.performUserAction(IAction.COLLECION_VIEW_CLICKED, view, null);
								} else{
									// Any other link is read as a product page. If getProduct
									// returns null or a product with an empty title, the user is
									// sent home instead of to a detail screen.
									Product product = getProduct(uri);
									if (product != null && product.getTitle().length() > 0) {
										ArrayList<Product> list = new ArrayList<Product>();
										list.add(product);
										openProductDetailInPager(list, 0);
									} else {
										onActionPerformed(IAction.HOME_MENU_ITEM_CLICKED, null);
									}
								}
							}
						}
						
						// The notifications screen is added on top of whatever the deep link
						// opened, so both can run for one launch intent.
						if(getIntent().getBooleanExtra("showNotifications", false)){
							HomeActivity.this.performUserAction(IAction.SHOW_NOTICATIONS_FRAGMENT, null, null);
						}
						
						// Made visible only here, once the splash has been replaced by home.
						findViewById(R.id.action_bar).setVisibility(View.VISIBLE);

					}
				}
			};
			// The splash stays up for 2000 ms before showHome replaces it. Posted on the window's
			// decor view, which gets attached, so the task runs.
			getWindow().getDecorView().postDelayed(showHome, 2000);
		} else {
			findViewById(R.id.action_bar).setVisibility(View.VISIBLE);
		}
		// GCM registration is checked on every creation; register only contacts GCM or the push
		// server when this device is not yet registered.
		register();
		initMenu();

		// "toggle_refine_btn" is accepted but changes nothing; the other two actions carry an
		// "isVisible" extra for the left menu and share buttons.
		IntentFilter filter = new IntentFilter();
		filter.addAction("toggle_refine_btn");
		filter.addAction("toggle_left_menu_btn");
		filter.addAction("toggle whatsapp share");
		mBroadCastReceiver = new LocalBroadCastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadCastReceiver, filter);
		
		// Must be set before the first touch, because dispatchTouchEvent passes every event to it.
		mDetector = new GestureDetectorCompat(this, new MyGestureListener());
		
		// Evnolia needs Google Play services. If they are unavailable, the exception is only
		// printed and startup goes on.
		try {
			EvnoliaEventLogger.initializeEventLogger(getApplicationContext());
		} catch (GooglePlayServicesAvailabilityException e) {
			e.printStackTrace();
		}
		
		SensorManager mSensorManager;

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Only the first accelerometer is used. Without one, mShakeDetector stays null and shakes
		// never reach onShake.
		List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if(list.size() > 0){
			Sensor sensor = list.get(0);
	        mShakeDetector = new ShakeDetector(this);
	        // SENSOR_DELAY_GAME gives frequent updates, which the detector uses to notice quick
	        // movements; each detected shake calls onShake.
	        mSensorManager.registerListener(mShakeDetector, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	/**
	 * Fed by dispatchTouchEvent; flings it recognises close an open slide menu through
	 * MyGestureListener.
	 */
	private GestureDetectorCompat mDetector;
	
	@Override 
	public boolean dispatchTouchEvent(MotionEvent event) {
	   
	    // The detector sees each event first, but its result is ignored, so views still receive
	    // every touch even when a fling closes a menu.
	    this.mDetector.onTouchEvent(event);
	    return super.dispatchTouchEvent(event);
	}
	
	private void initMenu(){
		slidemenuleft = (HomeSlideMenu) findViewById(R.id.slideMenu);
		// Both menus get this activity as their click listener, so item clicks arrive in
		// onSlideMenuItemClick; the left one is built from the side navigation menu resource, the
		// right one with -1.
		slidemenuleft.init(this, R.menu.side_navigation_menu, this, 333, Gravity.LEFT);
		
		slidemenuright = (FiltersSlideMenu) findViewById(R.id.slideMenuright);
		slidemenuright.init(this, -1, this, 333, Gravity.RIGHT);

		leftMenuBtn = (ImageView) findViewById(R.id.leftmenu);
		couponBtn = (ImageView) findViewById(R.id.actionbar_coupon);
		fashBookBtn = (ImageView) findViewById(R.id.img_fashbook);
		fashBookBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				performUserAction(IAction.FASHBOOK, v, null);			
			}
		});
		
		leftMenuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				// The cart icon is hidden before the menu opens.
				toggleMenuCartIcon(false);
				// Both branches open the menu with the top fragment's arguments and the category
				// list stored in the menu's tag by updateLeftMenuData; only the greeting differs.
				if(SyvodorApplication.getActiveUser() != null ){
					slidemenuleft.setUserName(getString(R.string.menu_lbl_hello) + ", " + SyvodorApplication.getActiveUser().getFirstName() );
					slidemenuleft.show(getTopFragment().getArguments(),slidemenuleft.getTag());
				} else {
					slidemenuleft.setUserName(getString(R.string.menu_lbl_hello_guest));
					slidemenuleft.show(getTopFragment().getArguments(),slidemenuleft.getTag());
				}
			}
		});
		
		
		couponBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				performUserAction(IAction.MIDDLE_BANNER_COUPONS, v, null);
			}
		});
		
		
		updateYCoinDetail();
	}

	/**
	 * Nothing opens when the top fragment has no arguments, since the filter menu is built from
	 * them.
	 */
	public void showFilter(){	
		if (getTopFragment().getArguments() != null) {
			slidemenuright.show(getTopFragment().getArguments());
		}
	}
	
	/**
	 * INVISIBLE, not GONE, keeps the icon's space in the layout so nearby views don't shift.
	 */
	private void toggleMenuCartIcon(boolean show) {
		View cartIcon = findViewById(R.id.menu_cart_icon);
		if (show) {
			cartIcon.setVisibility(View.VISIBLE);
		} else {
			cartIcon.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle pOutState) {
		User user = SyvodorApplication.getActiveUser();
		if (user != null) {
			// Read back under the same "user" key in onCreate when the activity is recreated.
			pOutState.putBundle("user", user.getBundle());
		}
		super.onSaveInstanceState(pOutState);
	}

	protected void onResume() {
		super.onResume();
		try {
			// Any failure is only logged; the "" keeps a null message from failing the
			// concatenation.
			AppEventsLogger.activateApp(this, getString(R.string.app_id));
		} catch (Exception e) {
			SyvodorLog.e(TAG, e.getMessage() + "");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setCaptureUncaughtExceptions(false);
		if (Build.VERSION.SDK_INT < 21) { // If below OS version to 21,then only
											// do analytics
			EasyTracker.getInstance(this).activityStart(this);
		}
		// Paired with onEndSession in onStop, so each visible period of the activity is one
		// analytics session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		if (Build.VERSION.SDK_INT < 21) { // If below OS version to 21,then only
											// do analytics
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	@Override
	public void onDestroy() {

		// Stops sensor updates so the shake detector no longer calls back into this activity.
		if (mShakeDetector != null) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(mShakeDetector);
		}
		try {
			GCMRegistrar.onDestroy(getApplicationContext());
			// Clearing mInstance makes a pending splash task do nothing and marks this activity as
			// gone for getMenuItemsIds.
			mInstance = null;

		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items keeps the options menu empty.
		return true;
	}

	/**
	 * Registers the device with GCM and with the push server.
	 */
	private void register() {
		try {
			// These throw when the device or manifest cannot use GCM; the failure is sent to the
			// analytics tracker when one exists, and the registration steps below still run.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
		} catch (Exception e) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("GCM Exception", "Unable to register for gcm.");
			Tracker tracker = SyvodorApplication.getTracker();
			if (tracker != null) {
				tracker.send(params);
			}
		}
		// An empty id means the device has no GCM registration yet; otherwise it is checked
		// against the push server.
		final String regId = GCMRegistrar.getRegistrationId(this);

		if (regId.equals("")) {
			// Not yet registered with GCM.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else {

			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(this)) {
				// Try to register again, but not in main thread.

				final Context context = this;
				// Server registration does network work, so it runs in an AsyncTask instead of on
				// the main thread.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... pParams) {
						boolean registered = ServerUtilities.register(context, regId);

						// Registration with the app server failed, so
						// unregister the device from GCM; registration is
						// tried again on the next start.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// No parameters are needed; the task reads context and regId from the enclosing
				// method.
				mRegisterTask.execute(null, null, null);

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// A notification launch can reach a running activity, so the notifications screen is
		// opened here as well as in the splash task.
		if(intent.getBooleanExtra("showNotifications", false)){
			this.performUserAction(IAction.SHOW_NOTICATIONS_FRAGMENT, null, null);
		}
		
		Uri uri = intent.getData();
		// Same link test as at startup, limited to look and collection links that carry a query
		// string.
		if (uri != null && uri.toString().contains("syvodor") && uri.toString().contains("://")
				&& (uri.toString().contains("mylooks") || uri.toString().contains("mycollection")) && !TextUtils.isEmpty(uri.getQuery())) {
			// A look or collection link with a query string opens its detail, as on a fresh start.
			FashBookCollectionModel collection = new FashBookCollectionModel();
			// "mylooks" is tested first, so a URI that names both is treated as a look.
			collection.setItemTypeID(uri.toString().contains("mylooks") ? Constants.ITEM_TYPES.LOOK : Constants.ITEM_TYPES.COLLECTION);
			collection.setCollectionBy("Storeline");
			collection.setBrandName("Storeline");
			collection.setFromLink(true);
			collection.setCollectionUrl(uri.toString().replace("?", ":").split(":")[2]);
			View view = new View(this);
			view.setTag(collection);
			performUserAction(IAction.COLLECION_VIEW_CLICKED, view, null);
		} else if (uri != null && uri.toString().contains("syvodor") && uri.toString().contains("://")) {
			Product product = getProduct(uri);
			// A link that cannot be parsed leaves the screens as they are.
			if (product == null) {
				return;
			}
			Fragment fragment = getTopFragment();
			if (!(fragment instanceof ProductDetailFragment)) {
				int count = getSupportFragmentManager().getBackStackEntryCount();
				for (int i = 0; i < count; ++i) {
					// Each call pops one entry; with three entries three pops are queued and run
					// in order before the detail fragment is added, so the detail lands on top of
					// home.
					popBackStack();
				}
				openProductDetail(product, uri.toString());
			} else {
				Bundle bundle = new Bundle();
				// The existing detail fragment's own arguments are overwritten in place, so
				// refreshData reloads it with the new product without another back stack entry.
				bundle = ((ProductDetailFragment) fragment).getArguments();
				bundle.putString("product_id", product.getId());
				bundle.putString("title", product.getTitle());
				bundle.putString("uri", uri.toString());
				bundle.putSerializable("product", product);
				((ProductDetailFragment) fragment).refreshData();
			}

		}
	}

	/**
	 * Returns a product with id, title and vendor read from the link, or null when the text cannot
	 * be split as expected.
	 */
	private Product getProduct(Uri uri) {
		String productId = "";

		try {
			Product product = new Product();
			// The part after the fixed shop base address is split on "/": the first segment is the
			// id and the third holds the title. A link without that base address has no element 1,
			// which throws and leads to null.
			if (uri.toString().split("http://www.shop.example/")[1].split("/").length > 0) {
				productId = uri.toString().split("http://www.shop.example/")[1].split("/")[0];
				if (uri.toString().split("http://www.shop.example/")[1].split("/").length > 2) {
					String title = "";
					// The title is the text before "vendor" minus its last six characters. For
					// example "bluetee123456vendor9" gives "bluetee123456" and then "bluetee".
					// Fewer than six characters makes substring throw, and the method returns
					// null.
					title = uri.toString().split("http://www.shop.example/")[1].split("/")[2].split("vendor")[0];
					title = title.substring(0, title.length() - 6);
					product.setTitle(title);
				} else {
					product.setTitle("");
				}
			}

			// Vendor details from the query string
			if (uri.toString().contains("vendorid=") && uri.toString().contains("vendor=")) {
				String vendoridString = uri.toString().split("vendorid=")[1].split("&")[0];
				Vendor vendor = new Vendor();
				// Each value runs up to the next "&": "vendorid=42&vendor=acme" gives id "42" and
				// name "acme".
				vendor.setVendorId(uri.toString().split("vendorid=")[1].split("&")[0]);
				vendor.setVendorName(uri.toString().split("vendor=")[1].split("&")[0]);
				product.setVendor(vendor);
			}
			// The id is set last, so a link with no id segment keeps the empty default.
			product.setId(productId);
			return product;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void openProductDetailInPager(ArrayList<Product> list, int i) {
		// Opens a pager over the given list starting at index i; from a deep link the list holds
		// one product and "uri" is empty.
		ProductDetailPagerFragment frg = new ProductDetailPagerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("product_list", list);
		bundle.putString("uri", "");
		bundle.putInt("current_position", i);
		frg.setArguments(bundle);
		addFragment(R.id.home_frgment_container_vwgrp, frg, "ProductDetailPager");
	}

	private void openProductDetail(Product productItem, String uri) {
		// Single product detail under the "ProductDetail" tag; the link text goes in "uri" and the
		// whole product under "product".
		ProductDetailFragment frg = new ProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putCharSequence("product_id", productItem.getId());
		bundle.putCharSequence("title", productItem.getTitle());
		bundle.putString("uri", uri);
		bundle.putSerializable("product", productItem);

		frg.setArguments(bundle);
		addFragment(R.id.home_frgment_container_vwgrp, frg, "ProductDetail");

	}

	public void onBackPressed() {
		// Back closes an open menu first, left before right, and only then acts on the fragments.
		if(slidemenuleft.isMenuShown()){
			slidemenuleft.hide();
		} else if(slidemenuright.isMenuShown()){
			slidemenuright.hide();
		} else if(getTopFragment()!=null && getTopFragment() instanceof WebUrlHandlerFragment){
			// With the web fragment on top, the press is handed on only when canGoBack is true;
			// otherwise it is ignored.
			if(((WebUrlHandlerFragment)getTopFragment()).canGoBack()){
				super.onBackPressed();
			}
		} else {
			Fragment topFragment = getTopFragment();
			if (topFragment != null && topFragment instanceof HomeNewFragment) {
				// The home fragment can block back presses: when canBack is false nothing happens.
				if (((HomeNewFragment) topFragment).canBack()) {
					long currentTime = System.currentTimeMillis();
					// Two presses within 2000 ms leave. A press at 10000 ms shows the toast; one
					// at 11500 ms is 1500 ms later and calls super, while one at 12500 ms would
					// toast again.
					if (currentTime - backPressedTime > 2000) { 
						backPressedTime = currentTime;
						Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
					} else {
						super.onBackPressed();
					}
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onActionPerformed(int pActionId, Object pData) {

		switch (pActionId) {
		case IAction.HOME_MENU_ITEM_CLICKED:			

			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count > 0) {
				// Pops to and including the first back stack entry, which empties the stack. For
				// example with Login and Cart stacked, popping from Login inclusive leaves only
				// home in the container.
				popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			break;

		case IAction.SEARCH_ICON_CLICKED:
			Fragment frag = getTopFragment();
			if (frag instanceof ISearchActionListener) {
				((ISearchActionListener) frag).performSearch((String) pData);
			}
			// hide keyboard
			try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can be null when no view has focus; the exception is caught and
				// logged, and the search has already run.
				inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				SyvodorLog.e("KeyBoardUtil", e.toString(), e);
			}
			break;
		case IAction.SIGN_OUT_MENU_ITEM_CLICKED:
			// Sign-out clears the saved email, the Facebook session and the active user before
			// deciding where the user lands.
			SyvodorApplication.saveEmailPreference("");
			if (Session.getActiveSession() != null) {
				Session.getActiveSession().closeAndClearTokenInformation();
			}
			SyvodorApplication.setActiveUser(null);
			// These screens show signed-in data, so sign-out returns home from them; the search
			// results only redraw their favourite markers and the cart returns home.
			if (getTopFragment() instanceof HomeNewFragment || getTopFragment() instanceof UserAccountDetailFragment  || getTopFragment() instanceof UserProfileDetailFragment 
					|| getTopFragment() instanceof GiftVouchersFragment || getTopFragment() instanceof PurchasedCouponsFragment) {
				onActionPerformed(IAction.HOME_MENU_ITEM_CLICKED, null);
				setHeaderCouponVisibility(View.VISIBLE);
				SyvodorApplication.saveEmailPreference("");
			} else if (getTopFragment() instanceof SearchResultsFragment) {
				SearchResultsFragment sfrg = (SearchResultsFragment) getTopFragment();
				sfrg.updateFavoriteVisibilty();
			} else if (getTopFragment() instanceof CartFragment) {
				onActionPerformed(IAction.HOME_MENU_ITEM_CLICKED, null);
			} else if (getTopFragment() instanceof HomeNewFragment) {
			}
			// The device is registered again with the push server now that the user has changed.
			registerOnPushServer();
			break;
		case IAction.SIGN_IN_BTN_CLICKED:
			setHeaderCouponVisibility(View.GONE);
			// An existing Login fragment is reused by popping back to it, with flag 0 keeping it
			// on the stack; otherwise a new one is added.
			if (isFragmentExistsInBackStack("Login")) {
				popBackStack("Login", 0);
			} else {
				Fragment loginFragment = new LoginFragment();
				addFragment(R.id.home_frgment_container_vwgrp, loginFragment, "Login");
			}
			break;
		}
	}

	@Override
	public void performUserAction(int pAction, View pView, Object pData) {

		// Every action hides the share button first; fragments that want it send the "toggle
		// whatsapp share" broadcast to show it again.
		showHideWhatsAppShare(false);
		switch (pAction) {

		case IAction.RETRY_PAYMENT: {
			Intent intent = new Intent(this, PaymentGatewayActivity.class);
			intent.putExtra("order_id", (String) pData);
			intent.putExtra("retry_payment", "Y");
			// Request code 1018 makes onActivityResult reset the cart count and the payment page
			// flag when the payment screen returns.
			startActivityForResult(intent, 1018);
			// The stack is taken back to home at once, so returning from payment lands on the home
			// screen.
			performUserAction(IAction.HOME_MENU_ITEM_CLICKED, null, null);
			break;
		}

		case IAction.CONFIRM_ORDER_CLICKED: {
			Intent intent = new Intent(this, PaymentGatewayActivity.class);
			intent.putExtra("order_id", (String) pData);
			intent.putExtra("retry_payment", "N");
			// Only a first payment carries the advertising id; a retry sends "Y" and no id.
			intent.putExtra("advertisement_id", EvnoliaEventLogger.getIdentifier());
			startActivityForResult(intent, 1018);
			performUserAction(IAction.HOME_MENU_ITEM_CLICKED, null, null);
			break;
		}

		case IAction.PRODUCT_IMAGE_CLICKED:
			// pData is the list of image URLs; a null list opens nothing.
			if (pData != null) {
				Intent intent = new Intent(this, ImageGalleryActivity.class);
				intent.putStringArrayListExtra("image_url_list", (ArrayList<String>) pData);
				startActivity(intent);
			}
			break;

		case IAction.ON_LOGIN_SUCCESSFULL:
			SyvodorApplication.saveEmailPreference("");
			// Marks home data as stale, since it can change once a user is signed in.
			SyvodorApplication.setRefreshHomeData(true);
			// Login is popped including itself before the stored action is replayed, so the
			// replayed screen is not left stacked over Login.
			popBackStack("Login", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			if (pData != null) {
				Bundle loginBundle = (Bundle) pData;
				int currentAction = loginBundle.getInt("current_action");
				// Like, wish list and buy-now actions were stored with serialized data under
				// "product_data"; the others with a "product_id" string, which is null when none
				// was stored. For example a guest's like is replayed with its Product and, the
				// user now being set, goes to increaseLikeCount.
				if (currentAction == IAction.LIKE_BTN_CLICKED || currentAction == IAction.ADD_TO_WISHLIST_BTN_CLICKED) {
					performUserAction(currentAction, pView, loginBundle.getSerializable("product_data"));
				} else if (currentAction == IAction.BUY_NOW_BTN_CLICKED) {
					performUserAction(currentAction, pView, loginBundle.getSerializable("product_data"));
				} else {
					performUserAction(currentAction, pView, loginBundle.getString("product_id"));
				}
			}
			registerOnPushServer();
			setHeaderCouponVisibility(View.VISIBLE);
			break;

		case IAction.FILTER_SELECTED:
			// Whichever of the two result screens is on top is reloaded with its own view; other
			// fragments ignore a filter change.
			if (getTopFragment() instanceof SearchResultsFragment) {
				((SearchResultsFragment) getTopFragment()).refreshData(getTopFragment().getView());
			} else if (getTopFragment() instanceof AddItemToLookFragment) {
				((AddItemToLookFragment) getTopFragment()).refreshData(getTopFragment().getView());
			}
			break;

		case IAction.BUY_NOW_BTN_CLICKED:
			if (pData != null) {
				// Buy now is handled by the web screen with the same data; a null pData does
				// nothing.
				performUserAction(IAction.WEB_URL_HANDLE, pView, pData);
			}
			break;

		case IAction.PAY_NOW_CLICKED: {
			Fragment orderFragment = new PCFragment();
			orderFragment.setArguments(new Bundle());
			// Both payment entry points open the order summary under "OrderSummary" with empty
			// arguments; only pay-now hides the coupon icon.
			setHeaderCouponVisibility(View.INVISIBLE);
			addFragment(R.id.home_frgment_container_vwgrp, orderFragment, "OrderSummary");
			break;
		}

		case IAction.CONFIRM_ADDRESS_CLICKED: {
			PCFragment orderFragment = new PCFragment();
			orderFragment.setArguments(new Bundle());
			addFragment(R.id.home_frgment_container_vwgrp, orderFragment, "OrderSummary");
			break;
		}

		case IAction.CONTINUE_SHOPPING_CLICKED:
			// Removes only the top screen, going back to where shopping was left.
			popBackStack();
			break;

		case 1001:
			// Action 1001 opens the cart; the slide menu's cart item sends it.
			addFragment(R.id.home_frgment_container_vwgrp, new CartFragment(), CartFragment.TAG);
			break;

		case IAction.ADD_TO_CART_BTN_CLICKED:
			// Adding to the cart needs a signed-in user. The size id is kept in the Login
			// arguments as "product_id" so action 1009 can repeat the add afterwards.
			if (SyvodorApplication.getActiveUser() == null) {
				Fragment frg = new LoginFragment();
				Bundle data = new Bundle();
				data.putInt("current_action", pAction);
				data.putString("product_id", (String) pData);
				frg.setArguments(data);
				addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");
			} else {
				addProductToCart((String) pData, pAction);
			}
			break;

		// pData must be a Category; onCategoryClicked picks the screen from its type.
		case IAction.CATEGORY_CLICKED:
			onCategoryClicked((Category) pData);
			break;

		case IAction.ADD_PRODUCT_TO_LOOK: {
			if (isFragmentExistsInBackStack("AddItemToLookFragment")) {
				Fragment fr = getTopFragment();
				if (!(fr instanceof AddItemToLookFragment)) {
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("AddItemToLookFragment");
					// refresh_data false makes the existing screen keep its results when popped
					// back to.
					fragment.getArguments().putBoolean("refresh_data", false);
					popBackStack("AddItemToLookFragment", 0);
				}
				break;
			}
			// Builds a product search for the look. It uses the look's gender, or "Men" when none
			// is set, as both search string and subtitle, starting at page 1 with 30 items per
			// page.
			Fragment addItemToLookFragment = new AddItemToLookFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("LOOK_ITEM", (FashBookCollectionModel)pData);
			FashBookCollectionModel lookModel = (FashBookCollectionModel)pData;
			ArrayList<String> list = new ArrayList<String>();
			list.add(lookModel.getGender() == null ? "Men" : lookModel.getGender());
			bundle.putStringArrayList("search_string", list);
			bundle.putStringArrayList("subtitle_text", list);
			bundle.putInt("page_size", 30);
			bundle.putInt("page_no", 1);
			bundle.putBoolean("IS_FROM_BANNER", false);
			bundle.putInt("sort_param", 0);			
			bundle.putString("search_criteria", "For");		
			addItemToLookFragment.setArguments(bundle);

			
			addFragment(R.id.home_frgment_container_vwgrp, addItemToLookFragment, "AddItemToLookFragment");			
			break;
		}
		case IAction.COLLECION_VIEW_CLICKED: {
			// The look or collection comes from the view's tag; deep links pass a bare View just
			// to carry it.
			FashBookCollectionModel collectionModel = (FashBookCollectionModel) pView.getTag();
			Fragment collectionDetailFragment = new CollectionLookDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("COLLECTION_ITEM", collectionModel);
			collectionDetailFragment.setArguments(bundle);
			addFragment(R.id.home_frgment_container_vwgrp, collectionDetailFragment, "CollectionLookDetailFragment");			
			break;
		}

		case IAction.LIKELIST_ITEM_CLICKED:
		case IAction.LASTVIEWED_LIST_ITEM_CLICKED: {
			// Liked and last-viewed items open a plain detail screen with id and title instead of
			// the pager.
			ProductDetailFragment productFragment = new ProductDetailFragment();
			Product product = (Product) pData;
			Bundle bundle = new Bundle();
			bundle.putCharSequence("product_id", product.getId());
			bundle.putCharSequence("product_title", product.getTitle());
			productFragment.setArguments(bundle);
			addFragment(R.id.home_frgment_container_vwgrp, productFragment, "ProductDetail");
			break;
		}
		case IAction.PRODUCT_CLICKED: {

			// The clicked view's tag holds the Integer index of the product in the list passed as
			// pData.
			int position = (Integer) pView.getTag();
			ArrayList<Product> list = (ArrayList<Product>) pData;
			openProductDetailInPager(list, position);
			break;
		}
		case IAction.PRODUCT_ADDED_IN_WISHLIST: {
		
			// Home is marked stale, and a pager on top shows the product as saved.
			SyvodorApplication.setRefreshHomeData(true);
			Fragment fragmentPD = getTopFragment();	
			if(fragmentPD != null && fragmentPD instanceof ProductDetailPagerFragment){
				((ProductDetailPagerFragment)fragmentPD).setInCollectionAddedSuccessfully((Product)pData);
			}
			break;
		}

		case IAction.SHOW_NOTICATIONS_FRAGMENT:
			
			// Reused screens follow one rule here and below: when it is on top it refreshes,
			// otherwise its arguments get refresh_data true and popping to its tag with flag 0
			// removes everything above it while keeping it.
			if(isFragmentExistsInBackStack(NotificationFragment.TAG)){
				Fragment fr = getTopFragment();
				if(fr instanceof NotificationFragment){
					NotificationFragment fragment = (NotificationFragment)fr; 
					fragment.refreshData();
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(NotificationFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(NotificationFragment.TAG, 0);
				}
				
			} else{
				Bundle notificationBundle = new Bundle();
				// A new notifications screen starts at page 1 with 10 items per page.
				notificationBundle.putInt("page_no", 1);
				notificationBundle.putInt("page_size", 10);
				Fragment fragment = new NotificationFragment();
				fragment.setArguments(notificationBundle);
				addFragment(R.id.home_frgment_container_vwgrp, fragment, NotificationFragment.TAG);
			}
			break;
			
		case IAction.MIDDLE_BANNER_COUPONS:
			// Same reuse rule as notifications; a new coupon screen gets no arguments.
			if(isFragmentExistsInBackStack(MiddleBannerCouponFragment.TAG)){
				Fragment fr = getTopFragment();
				if(fr instanceof MiddleBannerCouponFragment){
					MiddleBannerCouponFragment fragment = (MiddleBannerCouponFragment)fr; 
					fragment.refreshData(pView);
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(MiddleBannerCouponFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(MiddleBannerCouponFragment.TAG, 0);
				}
				
			} else{
				Fragment fragment = new MiddleBannerCouponFragment();
				addFragment(R.id.home_frgment_container_vwgrp, fragment, MiddleBannerCouponFragment.TAG);
			}
			break;

		case IAction.SHOW_MYORDERS_FRAGMENT:
			if (SyvodorApplication.getActiveUser() == null) {
				// A guest is sent to Login: an existing one is popped to, with a toast if it is
				// already on top, or a new one records this action for replay.
				if (getSupportFragmentManager().findFragmentByTag("Login") != null) {
					if(getTopFragment() instanceof LoginFragment){
						AlertBuilder.showToast("Please Login First.");
					}
					popBackStack("Login", 0);
				} else {
					Fragment frg = new LoginFragment();
					Bundle data = new Bundle();
					data.putInt("current_action", pAction);
					frg.setArguments(data);
					addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");
				}
			} else {
				Bundle orderListBundle = new Bundle();
				orderListBundle.putInt("page_no", 1);
				// Orders load 5 per page, starting at page 1.
				orderListBundle.putInt("page_size", 5);
				Fragment myOrdersFragment = new MyOrdersFragment();
				myOrdersFragment.setArguments(orderListBundle);
				addFragment(R.id.home_frgment_container_vwgrp, myOrdersFragment, MyOrdersFragment.TAG);
			}
			break;

		case IAction.HOME_MENU_ITEM_CLICKED:
			onActionPerformed(IAction.HOME_MENU_ITEM_CLICKED, null);
			break;
			
			
		case IAction.LIKE_BTN_CLICKED:
			// A guest goes to Login with the product stored for replay; a signed-in user's like is
			// sent at once and home is marked stale.
			if(SyvodorApplication.getActiveUser()==null)
			{
				setHeaderCouponVisibility(View.GONE);
				Fragment frg = new LoginFragment();
				Bundle data = new Bundle();
				data.putInt("current_action", pAction);
				data.putSerializable("product_data", (Product)pData);
				frg.setArguments(data);
				addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");
			}else{
				SyvodorApplication.setRefreshHomeData(true);
				increaseLikeCount(pData, pAction);
			}
			break;
			
		case IAction.GET_MY_COLLECTIONS:
			// When collections are already on top nothing is done; otherwise the shared
			// looks-and-collections screen is switched to the collection type and popped to.
			if(isFragmentExistsInBackStack("MyLookMyCollectionsFragment")){
				Fragment fr = getTopFragment();
				if(!(fr instanceof MyLookMyCollectionsFragment)){
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyLookMyCollectionsFragment");
					fragment.getArguments().putBoolean("refresh_data", true);
					fragment.getArguments().putInt("LOOK_COLLECTION_ITEM_TYPE", Constants.ITEM_TYPES.COLLECTION);
					popBackStack("MyLookMyCollectionsFragment", 0);
				}

			} else{
				Fragment fragment = new MyLookMyCollectionsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("refresh_data", true);
				bundle.putInt("LOOK_COLLECTION_ITEM_TYPE", Constants.ITEM_TYPES.COLLECTION);
				fragment.setArguments(bundle);
				addFragment(R.id.home_frgment_container_vwgrp, fragment, "MyLookMyCollectionsFragment");
			}
			break;
			
		case IAction.GET_MY_LOOKS:
			// Shares the "MyLookMyCollectionsFragment" tag with collections, so this reuses that
			// screen with the look type; a new one gets refresh_data false.
			if(isFragmentExistsInBackStack("MyLookMyCollectionsFragment")){
				Fragment fr = getTopFragment();
				if(fr instanceof MyLookMyCollectionsFragment){
					MyLookMyCollectionsFragment fragment = (MyLookMyCollectionsFragment)fr; 
					fragment.refreshData(pView);
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("MyLookMyCollectionsFragment");
					fragment.getArguments().putBoolean("refresh_data", true);
					fragment.getArguments().putInt("LOOK_COLLECTION_ITEM_TYPE", Constants.ITEM_TYPES.LOOK);
					popBackStack("MyLookMyCollectionsFragment", 0);
				}

			} else{
				Fragment fragment = new MyLookMyCollectionsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("refresh_data", false);
				bundle.putInt("LOOK_COLLECTION_ITEM_TYPE", Constants.ITEM_TYPES.LOOK);
				fragment.setArguments(bundle);
				addFragment(R.id.home_frgment_container_vwgrp, fragment, "MyLookMyCollectionsFragment");
			}
			break;
			
			
		case IAction.FASHBOOK:
			// Returning to an existing Fashbook screen keeps its data (refresh_data false); on top
			// it is left as it is.
			if (isFragmentExistsInBackStack("FashbookFragment")) {
				Fragment fr = getTopFragment();
				if(!(fr instanceof FashbookFragment)){
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("FashbookFragment");
					fragment.getArguments().putBoolean("refresh_data", false);
					popBackStack("FashbookFragment", 0);
				}


			} else {
				Fragment fragment = new FashbookFragment();
				Bundle orderListBundle = new Bundle();

				orderListBundle.putBoolean("refresh_data", false);
				fragment.setArguments(orderListBundle);

				addFragment(R.id.home_frgment_container_vwgrp, fragment, "FashbookFragment");
			}
			break;
		case IAction.CREATE_NEW_LOOK:
			// Creating a look needs a signed-in user; a guest goes to Login with this action
			// recorded for replay.
			if(SyvodorApplication.getActiveUser()==null)
			{
				Fragment frg = new LoginFragment();
				Bundle data = new Bundle();
				data.putInt("current_action", pAction);
				data.putSerializable("product_data", (Product)pData);
				frg.setArguments(data);
				addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");

			} else{
				// An existing look editor is popped to and kept, so a draft in progress is not
				// replaced.
				if (isFragmentExistsInBackStack("CreateNewLookFragment")) {
					
						popBackStack("CreateNewLookFragment", 0);
					} else {
						Fragment fragment = new CreateNewLookFragment();
						addFragment(R.id.home_frgment_container_vwgrp, fragment, "CreateNewLookFragment");
					}
			}
	
			break;
			
		case IAction.PURCHASED_COUPONS:
			if (isFragmentExistsInBackStack(PurchasedCouponsFragment.TAG)) {
				Fragment fr = getTopFragment();
				if(fr instanceof PurchasedCouponsFragment){
					PurchasedCouponsFragment fragment = (PurchasedCouponsFragment)fr; 
					fragment.refreshData(pView);
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(PurchasedCouponsFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(PurchasedCouponsFragment.TAG, 0);
				}
			} else {
				Fragment fragment = new PurchasedCouponsFragment();
				Bundle orderListBundle = new Bundle();

				// Page number and size of -1 are passed to the coupons screen in place of paging
				// values.
				orderListBundle.putInt("page_no", -1);
				orderListBundle.putInt("page_size", -1);
				fragment.setArguments(orderListBundle);

				addFragment(R.id.home_frgment_container_vwgrp, fragment, PurchasedCouponsFragment.TAG);
			}
			break;

		case IAction.USER_ACCOUNT_DETAIL: {
			// The account screen refreshes in place when on top, is popped to when stacked lower,
			// or is added with empty arguments.
			Fragment topFragment = getTopFragment();
			if (isFragmentExistsInBackStack(UserAccountDetailFragment.TAG)) {
				if(topFragment instanceof UserAccountDetailFragment){
					UserAccountDetailFragment fragment = (UserAccountDetailFragment)topFragment; 
					fragment.refreshData();
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(UserAccountDetailFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(UserAccountDetailFragment.TAG, 0);
				}

			} else {
				Fragment fragment = new UserAccountDetailFragment();
				Bundle resultDetailBundle = new Bundle();

				fragment.setArguments(resultDetailBundle);

				addFragment(R.id.home_frgment_container_vwgrp, fragment, UserAccountDetailFragment.TAG);
			}
			break;
		}

		case IAction.SHAKE_DETECT:
			if (isFragmentExistsInBackStack(OffersFragment.TAG)) {
				Fragment fr = getTopFragment();
				// A shake with offers already on top reloads them.
				if(fr instanceof OffersFragment){
					OffersFragment fragment = (OffersFragment)fr; 
					fragment.refreshData();
				} else{
					popBackStack(NotificationFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			} else {
				// A failure while adding the offers screen is caught and the shake is ignored.
				try{
				Fragment  ofrFrag = new OffersFragment();
				addFragment(R.id.home_frgment_container_vwgrp, ofrFrag, OffersFragment.TAG);
				}catch(Exception e){
					
				}
			}
			break;
		case IAction.CHANGE_PASSWORD:
			// The coupon icon is hidden for the password screen, which follows the same reuse rule
			// as the others.
			setHeaderCouponVisibility(View.GONE);
			if (isFragmentExistsInBackStack("ChangePasswordFragment")) {
				Fragment fr = getTopFragment();
				if(fr instanceof ChangePasswordFragment){
					ChangePasswordFragment fragment = (ChangePasswordFragment)fr; 
					fragment.refreshData();
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("ChangePasswordFragment");
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack("ChangePasswordFragment", 0);
				}

			} else {
				Fragment fragment = new ChangePasswordFragment();
				fragment.setArguments(new Bundle());
				addFragment(R.id.home_frgment_container_vwgrp, fragment, "ChangePasswordFragment");
			}
			break;
			
		case IAction.ADD_TO_WISHLIST_BTN_CLICKED:
			if(SyvodorApplication.getActiveUser()==null)
			{
				setHeaderCouponVisibility(View.GONE);
				Fragment frg = new LoginFragment();
				Bundle data = new Bundle();
				data.putInt("current_action", pAction);
				data.putSerializable("product_data", (Product)pData);
				frg.setArguments(data);
				addFragment(R.id.home_frgment_container_vwgrp, frg, "Login");

			}else{
				// A signed-in user's wish lists are fetched first; onRequestProcessed then shows a
				// dialog to pick one for the product.
				requestData(IAction.FETCH_WISHLIST, pData);
	
			}
			break;
	
		case IAction.WISHLIST_ITEM_CLICKED: {
			WishListItemsFragment fr = new WishListItemsFragment();
			Bundle bundle = new Bundle();
			WishList wishList = (WishList) pData;
			// Opens one wish list's items at page 1, 10 per page, with its share status.
			bundle.putInt("wishlist_id", wishList.getWishListID());
			bundle.putString("wishlist_name", wishList.getWishListName());
			bundle.putInt("page_no", 1);
			bundle.putInt("page_size", 10);
			bundle.putBoolean("status", wishList.isShared());
			// The first image URL, when a list is present, is passed as the wish list's cover.
			if(wishList.getImagesUrlList()!=null)
				bundle.putString("wishlist_image", wishList.getImagesUrlList().get(0));
			fr.setArguments(bundle);
			addFragment(R.id.home_frgment_container_vwgrp, fr, WishListItemsFragment.TAG);

			break;
		}

		case IAction.USER_PROFILE_DETAIL: {
			Fragment topFragment = getTopFragment();
			// Same reuse rule as the account screen; a new profile screen gets no arguments.
			if (isFragmentExistsInBackStack(UserProfileDetailFragment.TAG)) {
				if(topFragment instanceof UserProfileDetailFragment){
					UserProfileDetailFragment fragment = (UserProfileDetailFragment)topFragment; 
					fragment.refreshData();
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(UserProfileDetailFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(UserProfileDetailFragment.TAG, 0);
				}

			} else {
				Fragment fragment = new UserProfileDetailFragment();
				addFragment(R.id.home_frgment_container_vwgrp, fragment, UserProfileDetailFragment.TAG);
			}
			break;
		}

		case IAction.WEB_URL_HANDLE:

			// Closes whichever slide menu is open before showing the web page.
			if (slidemenuleft.isMenuShown()) {
				slidemenuleft.hide();
			} else if (slidemenuright.isMenuShown()) {
				slidemenuright.hide();
			}
			if (isFragmentExistsInBackStack("WebUrlHandlerFragment")) {
				Fragment topFragment = getTopFragment();
				if(topFragment instanceof WebUrlHandlerFragment){
					WebUrlHandlerFragment fragment = (WebUrlHandlerFragment)topFragment; 
					fragment.refreshData(pView);
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("WebUrlHandlerFragment");
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack("WebUrlHandlerFragment", 0);
				}

			} else {
				Fragment fragment = new WebUrlHandlerFragment();
				Bundle bundle = new Bundle();
				// SaveRedirectParams marks the buy-now flow; any other pData is taken as the URL
				// string.
				if(pData instanceof SaveRedirectParams){
					bundle.putBoolean("IS_BUY_NOW", true);
					bundle.putSerializable("product_data", (SaveRedirectParams)pData);
				}else{
					bundle.putString("WEB_URL", (String)pData);
				}
				
				fragment.setArguments(bundle);
				addFragment(R.id.home_frgment_container_vwgrp, fragment, "WebUrlHandlerFragment");
			}
			break;
		case IAction.SIGNUP_CLICKED: {
			Fragment fragment = new SignUpFragment();
			// The Bundle from pData becomes the sign-up screen's arguments as given.
			Bundle bundle =  (Bundle)pData;
			fragment.setArguments(bundle);
			addFragment(R.id.home_frgment_container_vwgrp, fragment, SignUpFragment.TAG);

			break;
		}
			
		case IAction.ON_SIGNUP_COMPLETED:
			// A finished sign-up is handled as a login, including the replay of any stored action.
			performUserAction(IAction.ON_LOGIN_SUCCESSFULL, pView, pData);
			setHeaderCouponVisibility(View.VISIBLE);
			break;
			
		case IAction.PERFORM_SEARCH: {
			if (slidemenuleft.isMenuShown()) {
				slidemenuleft.hide();
			} else if (slidemenuright.isMenuShown()) {
				slidemenuright.hide();
			}	
				// pData is a map holding the search criteria, subtitle and search string lists,
				// and an optional IS_FROM_BANNER flag.
				HashMap<String, Object> map = (HashMap<String, Object>) pData;
				Fragment searchFragment = new SearchResultsFragment();
				Bundle searchBundle = new Bundle();
				
				searchBundle.putString("search_criteria", (String) map.get("search_criteria"));
			
				final ArrayList<String> subHdrList = (ArrayList<String>) map.get("subtitle_text");
				final ArrayList<String> searchStrList = (ArrayList<String>) map.get("search_string");
	
				searchBundle.putStringArrayList("subtitle_text", subHdrList);
				searchBundle.putStringArrayList("search_string", searchStrList);
				
				searchBundle.putInt("page_no", 1);
				searchBundle.putInt("sort_param", 0);
				searchBundle.putInt("page_size", 30);
				// IS_FROM_BANNER defaults to false when the map has no such entry.
				searchBundle.putBoolean("IS_FROM_BANNER", map != null && map.get("IS_FROM_BANNER") != null ? ((Boolean) map.get("IS_FROM_BANNER")).booleanValue() : false);
				searchFragment.setArguments(searchBundle);
				addFragment(R.id.home_frgment_container_vwgrp, searchFragment, SearchResultsFragment.TAG);
			
			
			break;
		}
		case IAction.SHOW_PRIVACY_FRAGMENT: {
			// Privacy, about and help always add a new screen with no reuse check, so repeated
			// picks stack copies.
			Fragment fragment = new PrivacyFragment();
			addFragment(R.id.home_frgment_container_vwgrp, fragment, PrivacyFragment.TAG);
			break;
		}
		case IAction.SHOW_ABOUT_FRAGMENT: {
			Fragment frag = new AboutFragment();
			addFragment(R.id.home_frgment_container_vwgrp, frag, AboutFragment.TAG);
			break;
		}
		case IAction.USER_OFFERS:

		

			// Same reuse rule as coupons, with the same -1 paging values for a new vouchers
			// screen.
			if (isFragmentExistsInBackStack(GiftVouchersFragment.TAG)) {
				Fragment topFragment = getTopFragment();
				if(topFragment instanceof GiftVouchersFragment){
					GiftVouchersFragment fragment = (GiftVouchersFragment)topFragment; 
					fragment.refreshData(pView);
				} else{
					Fragment fragment = getSupportFragmentManager().findFragmentByTag(GiftVouchersFragment.TAG);
					fragment.getArguments().putBoolean("refresh_data", true);
					popBackStack(GiftVouchersFragment.TAG, 0);
				}


			} else {
				Fragment fragment = new GiftVouchersFragment();
				Bundle orderListBundle = new Bundle();

				orderListBundle.putInt("page_no", -1);
				orderListBundle.putInt("page_size", -1);
				fragment.setArguments(orderListBundle);

				addFragment(R.id.home_frgment_container_vwgrp, fragment, GiftVouchersFragment.TAG);
			}
			break;
		case IAction.SHOW_HELP_FRAGMENT: {
			Fragment fragment = new HelpFragment();
			addFragment(R.id.home_frgment_container_vwgrp, fragment, HelpFragment.TAG);
			break;
		}

		case IAction.USER_WALLET_YCOIN_LOG:
			// The coin log keeps its data when returned to (refresh_data false), and is left as it
			// is when already on top.
			if (isFragmentExistsInBackStack("UserCoinLogDetailFragment")) {
				Fragment topFragment = getTopFragment();
				if(!(topFragment instanceof UserCoinLogDetailFragment)){
					Fragment fragment = getSupportFragmentManager().findFragmentByTag("UserCoinLogDetailFragment");
					fragment.getArguments().putBoolean("refresh_data", false);
					popBackStack("UserCoinLogDetailFragment", 0);
				}


			} else {
				Fragment fragment = new UserCoinLogDetailFragment();
				Bundle bundle = new Bundle();

				bundle.putBoolean("refresh_data", false);
				fragment.setArguments(bundle);

				addFragment(R.id.home_frgment_container_vwgrp, fragment, "UserCoinLogDetailFragment");
			}
			break;
	
		}
	}

	private void requestData(int requestCode, Object pData) {
		if (requestCode == IAction.FETCH_WISHLIST) {
				// Page number and size are both 0 and the request carries the product, so the
				// reply can hand it to the wish list dialog. A signed-in user is required for the
				// user id.
				WishListRequestParams requstParams = new WishListRequestParams();
				requstParams.setPageNo(0);
				requstParams.setPageSize(0);				
				requstParams.setData(pData);
				requstParams.setUserName(SyvodorApplication.getActiveUser().getId());
				// A new controller is made per request, with this activity as listener.
				WishListController controller =new WishListController(this, this);
				controller.getData(IAction.FETCH_WISHLIST, requstParams);
		}
	}

	private void onCategoryClicked(Category category) {
		// Type 0 opens a category search and type 1 a sub-home page; other types do nothing.
		switch (category.getType()) {
		case 0:
		
			Fragment searchFragment = new ChooseCategoryFragment();
			Bundle catBundle = new Bundle();
			final ArrayList<String> subHdrList = new ArrayList<String>();
			subHdrList.add(category.getTitle());
			final ArrayList<String> searchStrList = new ArrayList<String>();
			// The category's attribute string is the search string and its title the subtitle,
			// sorted by its own sort parameter, 30 per page from page 1.
			searchStrList.add(category.getAttributesString());

			catBundle.putStringArrayList("subtitle_text", subHdrList);
			catBundle.putStringArrayList("search_string", searchStrList);
			catBundle.putString("search_criteria", category.getSearchCriteria());
			catBundle.putInt("page_no", 1);
			catBundle.putInt("sort_param", category.getSortParam());
			catBundle.putInt("page_size", 30);
			catBundle.putString("img_url", category.getImgurl());
			searchFragment.setArguments(catBundle);
			addFragment(R.id.home_frgment_container_vwgrp, searchFragment, "ChooseCategoryFragment");
			break;
		case 1:
			SubHomeFragment subHomeFragment = new SubHomeFragment();
			Bundle bundle = new Bundle();
			bundle.putString("product_id", category.getId() + "");
			subHomeFragment.setArguments(bundle);
			addFragment(R.id.home_frgment_container_vwgrp, subHomeFragment, SubHomeFragment.TAG);
			// These keys go into the same Bundle object already passed to setArguments, after
			// addFragment has been called.
			bundle.putString("title", category.getTitle());
			bundle.putString("search_string", category.getAttributesString());
			break;
		}
	}

	private void registerOnPushServer() {
		// A plain thread is used because registering with the push server needs the network.
		new Thread() {
			public void run() {
				ServerUtilities.register(getApplicationContext(), GCMRegistrar.getRegistrationId(getApplicationContext()));
			}

		}.start();

	}

	private boolean isFragmentExistsInBackStack(String pFragmentTag) {
		// True when the fragment manager holds any fragment with this tag, whether on top or lower
		// on the back stack.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(pFragmentTag);
		return fragment != null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		SyvodorLog.d(TAG, "requestCode:: " + requestCode + " " + resultCode);
		if (requestCode == REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK) {
			// Both the resolve-error code and code 0 with RESULT_OK are forwarded to the Login
			// fragment found by tag.
			LoginFragment myFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("Login");
			myFragment.onActivityResult(requestCode, resultCode, intent);
		}
		if (requestCode == 0 && resultCode == RESULT_OK) {
			LoginFragment myFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("Login");
			myFragment.onActivityResult(requestCode, resultCode, intent);
		}
		if(requestCode == 1018){
			// Returning from the payment screen sets the cart count to 0 and clears the payment
			// page flag.
			SyvodorApplication.UpdateCartCount(0);
			SyvodorApplication.setPaymentPageVisible(false);
			
		}
		if (requestCode == 64206) {
			SyvodorLog.i("alex", "home activity requestCode" + requestCode + "resultCode" + resultCode);
			// Results with code 64206 are first given to the active Facebook session, then used by
			// the top fragment unless cancelled.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
			if (resultCode != RESULT_CANCELED) {
				Fragment fragment = getTopFragment();
				if(fragment instanceof LoginFragment){
					((LoginFragment) getTopFragment()).getFacebookUserDetails(Session.getActiveSession());
				} else if(fragment instanceof ProductDetailFragment){
					ProductDetailFragment productDetailfragment = (ProductDetailFragment) getTopFragment();
					Session currentSession = Session.getActiveSession();
					// Sharing needs the "publish_actions" permission: when missing it is
					// requested, otherwise the share runs at once.
					if (!currentSession.getPermissions().contains("publish_actions")) {
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this,
								Arrays.asList("publish_actions"));
						currentSession.requestNewPublishPermissions(newPermissionsRequest);
					}else{
						productDetailfragment.shareOnFb();
					}
				} else if(fragment instanceof WishListItemsFragment){
					WishListItemsFragment wishListItemFragment = (WishListItemsFragment) fragment;
					Session currentSession = Session.getActiveSession();
					if (!currentSession.getPermissions().contains("publish_actions")) {
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this,
								Arrays.asList("publish_actions"));
						currentSession.requestNewPublishPermissions(newPermissionsRequest);
					}else{
						wishListItemFragment.shareOnFb();
					}
				}
			}
		
		}

	}

	private void addProductToCart(String productId, int requestCode) {
		// The progress dialog is tied to the request and stopped in onRequestProcessed.
		ServiceRequest request = mCartController.getData(requestCode, productId);
		startProgressDialog(request);
	}

	private void increaseLikeCount(Object pData, int action){
		// The controller's reply comes back with LIKE_BTN_CLICKED and the product as its request
		// data.
		mUserLikeController.getData(action, pData);

	}

	private void popBackStack() {
		getSupportFragmentManager().popBackStack();
	}

	public void popBackStack(String tag, int flag) {
		// With flag 0 the named entry stays and everything above it is popped;
		// POP_BACK_STACK_INCLUSIVE pops the named entry too.
		getSupportFragmentManager().popBackStack(tag, flag);
	}

	public void addFragment(int containerId, Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment fr = getTopFragment();
		
		// These five screens are removed and their back stack entry popped before the new screen
		// is added, so back never returns to them.
		if(fr instanceof OffersFragment || fr  instanceof MiddleBannerCouponFragment || fr  instanceof AddItemToLookFragment 
				|| fr  instanceof CreateNewLookFragment || fr  instanceof WebUrlHandlerFragment){
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(fr);
			trans.commit();
			fragmentManager.popBackStack();
		}
						
		try {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			setFragmentCustomAnimations(fragmentTransaction);

			// The new screen replaces the container's content under its tag, and a non-null tag
			// also becomes the back stack entry name used by popBackStack(tag, flag).
			fragmentTransaction.replace(containerId, fragment, tag);
			if (tag != null) {
				fragmentTransaction.addToBackStack(tag);
			}
			fragmentTransaction.commit();
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			try {
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.commitAllowingStateLoss();
			} catch (Exception e1) {

			}
		}
	}

	@Override
	public void onRequestProcessed(Response pResponse) {
		// The dialog is stopped first for every reply, success or not.
		stopProgressDialog();
		// Two levels of success: pResponse tells whether the request came back at all, the
		// BaseJSONResponse whether the server accepted it.
		if (pResponse.isSuccess()) {
			BaseJSONResponse response = (BaseJSONResponse) pResponse.getResponseObject();

			if (response.isSuccess()) {
				switch (pResponse.getDataType()) {
				case IAction.BUY_NOW_BTN_CLICKED:
					
					stopProgressDialog();
					// The reply's data object is the new cart count; buy-now then opens the cart.
					SyvodorApplication.UpdateCartCount((Integer)response.getDataObj());
					addFragment(R.id.home_frgment_container_vwgrp, new CartFragment(), CartFragment.TAG);
					break;
				case IAction.ADD_TO_CART_BTN_CLICKED:
					
					stopProgressDialog();
					SyvodorApplication.UpdateCartCount((Integer) response.getDataObj());
					
					AlertBuilder.showToast(response.getResponseMsg());
					
					// After adding to the cart, an open cart screen on top is also given the reply
					// so it can reload.
					updateYCoinDetail();
					
					Fragment frag = getTopFragment();
					if (frag instanceof CartFragment) {
						
						
						((CartFragment) frag).onRequestProcessed(pResponse);
					}
					break;
				case IAction.LIKE_BTN_CLICKED:
					Fragment fragData = getTopFragment();
					// Any top fragment that listens for likes gets the product; a pager also gets
					// it marked liked with the server's total count.
					if(fragData instanceof ILoveStatusListener){
						((ILoveStatusListener) fragData).updateLikeCount((Product)pResponse.getRequestData());
					}
					if(fragData instanceof ProductDetailPagerFragment){
						Product product = (Product)pResponse.getRequestData();
						product.setLiked(true);
						product.setTotalLikedCount(response.getTotalCount() + "");
						((ProductDetailPagerFragment)fragData).updateLikeCount(product);
					}
					break;
				case IAction.FETCH_WISHLIST: {
					// The user's wish lists for action 1033: the dialog adds the product to one.
					AddTOWishListDialog dialog = new AddTOWishListDialog(((WishListModel) response).getWishList());
					Bundle args = new Bundle();
					args.putSerializable("product_data", (Product) ((WishListRequestParams) pResponse.getRequestData()).getData());
					dialog.setArguments(args);
					dialog.show(getSupportFragmentManager(), "dialog");
					break;
				}
				case IAction.CHECK_TO_WISHLIST:
					((TextView)findViewById(R.id.tv_wish_list_status)).setText("Collection Status");
					findViewById(R.id.btn_add_to_wish_list).setVisibility(View.VISIBLE);
					break;
				}
			} else {
				switch(pResponse.getDataType()){
				case IAction.ADD_TO_CART_BTN_CLICKED:
					stopProgressDialog();
					break;
				case IAction.BUY_NOW_BTN_CLICKED:
					stopProgressDialog();
					break;
				case IAction.LIKE_BTN_CLICKED:
					// On a rejected like, the pager's own progress indicator is hidden; the server
					// message is shown for every rejected request.
					if(getTopFragment() instanceof ProductDetailPagerFragment){
						((ProductDetailPagerFragment)getTopFragment()).showHideChildProgressDialog(false);
					}
					break;
				}
				AlertBuilder.showToast(response.getResponseMsg());
			}
		} else {
			switch(pResponse.getDataType()){
			case IAction.ADD_TO_CART_BTN_CLICKED:
				stopProgressDialog();
				break;
			case IAction.BUY_NOW_BTN_CLICKED:
				stopProgressDialog();
				break;
			}
			// On a failed request the error message is shown as a toast.
			AlertBuilder.showToast(pResponse.getErrorMsg());
		}
	}

	public static ArrayList<Integer> getMenuItemsIds() {
		// Static access for code without the activity: it reads the top fragment of the live
		// instance, which must be a BaseFragment.
		BaseFragment basefragment = (BaseFragment) mInstance.getTopFragment();
		return basefragment.getMenuItemsIds();
	}

	private Fragment getTopFragment() {
		// The fragment now in the container, or null before the first commit.
		return getSupportFragmentManager().findFragmentById(R.id.home_frgment_container_vwgrp);
	}

	@Override
	public void onSlideMenuItemClick(int itemId) {
		switch (itemId) {
		// Sign-in, sign-out and sign-up items share one toggle: a signed-in user is signed out, a
		// guest goes to Login.
		case R.id.tv_sign_in:
		case R.id.tv_sign_out:
		case R.id.sign_up:
			if(SyvodorApplication.getActiveUser()!=null){
				onActionPerformed(IAction.SIGN_OUT_MENU_ITEM_CLICKED, null);
			} else{
				onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
			}
			break;
		case R.id.user_account_details:
		case R.id.user_name_txt:
			performUserAction(IAction.USER_ACCOUNT_DETAIL, null, null);
			break;
		case R.id.user_offers:
			performUserAction(IAction.USER_OFFERS, null, null);
			break;
		case R.id.user_vouchers:
			performUserAction(IAction.PURCHASED_COUPONS, null, null);
			break;
		case R.id.user_change_password:
			performUserAction(IAction.CHANGE_PASSWORD, null, null);
			break;
		case R.id.about:
			performUserAction(IAction.SHOW_ABOUT_FRAGMENT, null, null);
			break;
		case R.id.privacy_policy:
			performUserAction(IAction.SHOW_PRIVACY_FRAGMENT, null, null);
			break;
		case R.id.home:
			// Same pop to the first back stack entry as HOME_MENU_ITEM_CLICKED, leaving only home.
			int count = getSupportFragmentManager().getBackStackEntryCount();
			if (count > 0) {
				popBackStack(getSupportFragmentManager().getBackStackEntryAt(0).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}

			break;
		case R.id.my_cart:
			performUserAction(1001, null, null);
			break;
		case R.id.my_orders:
			performUserAction(IAction.SHOW_MYORDERS_FRAGMENT, null, null);
			break;
		case R.id.notifications:
			performUserAction(IAction.SHOW_NOTICATIONS_FRAGMENT, null, null);
			break;
		}
	}

	public void onClick(View v) {
		// Any view using this activity as its click handler takes the user home.
		performUserAction(IAction.HOME_MENU_ITEM_CLICKED, null, null);
	}

	public void setHeaderCouponVisibility(int status) {
		// Takes a View visibility constant; hideShowCouponIcon sets the same icon from a boolean.
		findViewById(R.id.actionbar_coupon).setVisibility(status);
	}

	public void updateYCoinDetail() {
	}

	/**
	 * Registered in onCreate; it runs on the main thread, so it can change views directly.
	 */
	class LocalBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context pContext, Intent pIntent) {
			String action = pIntent.getAction();
			if (action.equals("toggle_refine_btn")) {

			} else if (action.equals("toggle_left_menu_btn")) {
				// A missing extra counts as false and hides the button; the left menu button keeps
				// its space, the share button does not.
				boolean isVisible = pIntent.getBooleanExtra("isVisible", false);
				if (isVisible) {
					leftMenuBtn.setVisibility(View.VISIBLE);
				} else {
					leftMenuBtn.setVisibility(View.INVISIBLE);
				}
			}
			else if (action.equals("toggle whatsapp share")) {
				boolean isVisible = pIntent.getBooleanExtra("isVisible", false);
				if (isVisible) {
					whatsappShareBtn.setVisibility(View.VISIBLE);
				} else {
					whatsappShareBtn.setVisibility(View.GONE);
				}

			} 
		}
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	    private static final String DEBUG_TAG = "Gestures"; 
	    
	    @Override
	    public boolean onDown(MotionEvent event) { 
	        return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent event1, MotionEvent event2, 
	            float velocityX, float velocityY) {
	    	// Only mostly horizontal flings count. A leftward fling (negative velocityX) closes
	    	// the left menu and a rightward one the right menu, returning true only when a menu
	    	// was closed.
	    	if(Math.abs(velocityX) > Math.abs(velocityY)){
	    	
		    	if(velocityX < 0){
		    		if(slidemenuleft.isMenuShown()){
		    			slidemenuleft.hide();
		    			return true; 
		    		}
		    	} else{
		    		if(slidemenuright.isMenuShown()){
		    			slidemenuright.hide();
		    			return true; 
		    		}
		    	}
	    	}
	        
	        return false;
	    }
	}
	
	
	

	@Override
	public void onShake() {
		// Every shake is handled as SHAKE_DETECT, which shows or refreshes the offers screen.
		performUserAction(IAction.SHAKE_DETECT, null, null);
	}
	
	public void updateLeftMenuData(ArrayList<Category> list){
		// The list is kept as the menu's tag so the left menu button can show it again later.
		slidemenuleft.setTag(list);
		slidemenuleft.updateMenuDate(list);
	}
	
	public void showLeftMenu(int position, ArrayList<Category> list){
		// Opens the left menu at the given position with the top fragment's arguments.
		slidemenuleft.show(getTopFragment().getArguments(), list, position);
	}
	
	public void hideShowCouponIcon(boolean isShow) {
		// Looks the coupon icon up inside the action bar view; a hidden icon is GONE and frees its
		// space.
		View view = actionBarView.findViewById(R.id.actionbar_coupon);
		if(isShow)
			view.setVisibility(View.VISIBLE);
		else 
			view.setVisibility(View.GONE);
	}
	
	public void hideShowActionBar(boolean visibility){
		// Hides or shows the whole action bar; hiding uses GONE, so the layout reclaims its space.
		if(visibility)
		actionBarView.setVisibility(View.VISIBLE);
		else
			actionBarView.setVisibility(View.GONE);
	}
	
	public void showHideWhatsAppShare(boolean visibility){
		// performUserAction calls this with false at the start of each action.
		View view = findViewById(R.id.actionbar_whatsapp_share);
		if(visibility)
		view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}
}
