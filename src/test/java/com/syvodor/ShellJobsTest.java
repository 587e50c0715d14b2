/*
 * Tests the app's shell in Robolectric against ShopServer: splash then home, product links
 * arriving at start and while running, the store version check, the left slide menu, back
 * handling, and the home screen's banners and sub menus. Tests start through AppDriver, or build
 * HomeActivity by hand when they need the controller for a link intent or a recreate. They let
 * 2100 ms of looper time pass to get beyond the splash. After each test the server's store version
 * returns to 1.0 and no user is signed in.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorix.slidemenu.HomeSlideMenu;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.Category;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.AboutFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.SplashFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import shopstub.ShopServer;

/** Jobs A1-A5 and B1: the shell of the app and its home screen, against the server. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	private HomeActivity activity;

	@After
	public void reset() {
		ShopServer.state().storeVersion = "1.0";
		SyvodorApplication.setActiveUser(null);
	}

	/** Starts the app and waits for the home screen's banners from the server. */
	private void openHome() throws Exception {
		activity = AppDriver.start();
		final ViewGroup slider = (ViewGroup) activity.findViewById(R.id.image_slider_container);
		// The slider's children come from the server's banners, so their presence marks home as
		// loaded.
		AppDriver.until(() -> slider.getChildCount() > 0);
	}

	private HomeSlideMenu leftMenu() {
		return (HomeSlideMenu) activity.findViewById(R.id.slideMenu);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsSplashThenHomeWithActionBar() throws Exception {
		ShopServer.start();
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A plain idle runs no delayed work, so the splash is still on top and the action bar
		// hidden until the 2100 ms pass.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof SplashFragment);
		assertFalse(activity.findViewById(R.id.action_bar).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		assertTrue(activity.findViewById(R.id.action_bar).isShown());
	}

	@Test
	public void productLinkOpensProductDetailOnStartAndWhileRunning() throws Exception {
		ShopServer.start();
		String link = "syvodor://open?http://www.shop.example/P101/PD/Puma-Runner-Sneakers.html?vendor=Stride&vendorid=7";
		// The manifest must route a VIEW of this syvodor link to HomeActivity.
		assertEquals(HomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		activity = app.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Polls until the detail shows the product named by the link.
		AppDriver.until(() -> productTitle().equals("PUMA RUNNER SNEAKERS"));
		// while running: a new product screen, then the open one reloads for the next link
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://open?http://www.shop.example/P201/PD/Floral-Dress.html?vendor=Threadline&vendorid=8")));
		AppDriver.until(() -> AppDriver.top(activity) instanceof ProductDetailFragment && productTitle().equals("FLORAL SUMMER DRESS"));
		// The first link again, while a detail is open, reloads that screen with the first
		// product.
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		AppDriver.until(() -> productTitle().equals("PUMA RUNNER SNEAKERS"));
	}

	@Test
	public void rotationDuringSplashStillEndsOnHome() throws Exception {
		ShopServer.start();
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		// The recreate comes 1000 ms in, partway through the splash; the new activity must still
		// reach home once 2100 ms more have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		activity = app.recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		assertTrue(activity.findViewById(R.id.action_bar).isShown());
	}

	@Test
	public void linksThatNameNothingLeaveHomeShowing() throws Exception {
		// Links to mylooks and mycollection, and an open link whose address lacks the product
		// path, all leave home on top, whether they come at start or while running.
		ShopServer.start();
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://mylooks"))).setup();
		activity = app.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://mycollection")));
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://open?http://m.shop.example/P101")));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
	}

	private String productTitle() {
		TextView title = (TextView) activity.findViewById(R.id.product_name_tx_vw);
		// Returns an empty string while no product name view exists, so waits can poll before the
		// detail screen opens.
		return title == null ? "" : title.getText().toString();
	}

	@Test
	public void versionCheckOffersNewerStoreVersion() throws Exception {
		ShopServer.start();
		// A store version above the app's brings up the update dialog. It names the version,
		// cannot be cancelled, and its positive button opens the store page.
		ShopServer.state().storeVersion = "1.1";
		openHome();
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.syvodor",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void leftMenuShowsServerCategoriesAndGreetsGuest() throws Exception {
		openHome();
		click(R.id.leftmenu);
		assertTrue(leftMenu().isMenuShown());
		assertEquals("Hello, Guest!", ((TextView) activity.findViewById(R.id.user_name_txt)).getText().toString());
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.menu_listview);
		// The menu lists the server's two categories with Women second; tapping the overlay closes
		// it and takes the list out of the layout.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Women", ((Category) list.getExpandableListAdapter().getGroup(1)).getDescription());
		click(R.id.overlay);
		assertFalse(leftMenu().isMenuShown());
		assertNull(activity.findViewById(R.id.menu_listview));
	}

	@Test
	public void leftMenuPushesContentRightAndStaysOpenAcrossRotation() throws Exception {
		ShopServer.start();
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = app.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		click(R.id.leftmenu);
		// The parent of android.R.id.content is what the menu shifts; a left margin above 0 shows
		// the content was pushed right.
		View content = (View) activity.findViewById(android.R.id.content).getParent();
		assertTrue(((ViewGroup.MarginLayoutParams) content.getLayoutParams()).leftMargin > 0);
		// After recreate the menu is open again, and back closes it instead of leaving the screen.
		activity = app.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(leftMenu().isMenuShown());
		activity.onBackPressed();
		assertFalse(leftMenu().isMenuShown());
		assertNull(activity.findViewById(R.id.menu_listview));
	}

	@Test
	public void leftwardFlingClosesLeftMenu() throws Exception {
		openHome();
		click(R.id.leftmenu);
		// A fast leftward swipe, 400 px in 20 ms with only 4 px of vertical drift, sent through
		// the activity rather than the menu view.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 302, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 304, 0));
		assertFalse(leftMenu().isMenuShown());
	}

	@Test
	public void leftMenuGreetsSignedInUser() throws Exception {
		openHome();
		User user = new User();
		user.setId("7");
		user.setFirstName("Asha");
		// The user is set before the menu opens, so the greeting uses that user's first name and
		// the signed-in panel shows.
		SyvodorApplication.setActiveUser(user);
		click(R.id.leftmenu);
		assertEquals("Hello, Asha", ((TextView) activity.findViewById(R.id.user_name_txt)).getText().toString());
		assertTrue(activity.findViewById(R.id.ll_user_logged).isShown());
	}

	@Test
	public void leftMenuSearchOpensResults() throws Exception {
		openHome();
		click(R.id.leftmenu);
		((EditText) activity.findViewById(R.id.search_txtvw)).setText(" shirts ");
		click(R.id.search_btn);
		assertFalse(leftMenu().isMenuShown());
		assertTrue(AppDriver.top(activity) instanceof SearchResultsFragment);
		assertEquals(new ArrayList<String>(Arrays.asList("shirts")),
				AppDriver.top(activity).getArguments().get("search_string"));
	}

	@Test
	public void leftMenuEntriesOpenTheirScreens() throws Exception {
		openHome();
		click(R.id.leftmenu);
		// Menu entries replace the top screen and close the menu.
		click(R.id.tv_sign_in);
		assertTrue(AppDriver.top(activity) instanceof LoginFragment);
		assertFalse(leftMenu().isMenuShown());
		click(R.id.leftmenu);
		click(R.id.about);
		assertTrue(AppDriver.top(activity) instanceof AboutFragment);
	}

	@Test
	public void backClosesMenuStepsBackAndExitsOnSecondPress() throws Exception {
		openHome();
		click(R.id.leftmenu);
		activity.onBackPressed();
		assertFalse(leftMenu().isMenuShown());
		click(R.id.leftmenu);
		click(R.id.about);
		// Back from About returns home; at home the first back press does not finish the activity,
		// the second does.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeShowsServerBannersAndSubMenus() throws Exception {
		openHome();
		// The home slider has the plain id 123 and three banner pages from the server.
		ViewPager pager = (ViewPager) activity.findViewById(123);
		assertEquals(3, pager.getAdapter().getCount());
		// Each category icon fills the sub menu: the shoes icon shows Sneakers first, and after
		// switching to women the accessories icon shows Scarves.
		click(R.id.img_ic_shoes);
		ListAdapter subMenu = ((ListView) activity.findViewById(R.id.lv_home_sub_menu_items)).getAdapter();
		assertEquals("Sneakers", ((Category) subMenu.getItem(0)).getDescription());
		click(R.id.view_womens);
		click(R.id.img_ic_accessories);
		subMenu = ((ListView) activity.findViewById(R.id.lv_home_sub_menu_items)).getAdapter();
		assertEquals("Scarves", ((Category) subMenu.getItem(0)).getDescription());
		// The right banner opens a brand search.
		click(R.id.ll_right_banner_container);
		assertTrue(AppDriver.top(activity) instanceof SearchResultsFragment);
		assertEquals("brand", AppDriver.top(activity).getArguments().get("search_criteria"));
	}

	@Test
	public void bannerSliderAdvancesByItself() throws Exception {
		openHome();
		final ViewPager pager = (ViewPager) activity.findViewById(123);
		// With no touch at all, the slider must move on to page 1 by itself.
		AppDriver.until(() -> pager.getCurrentItem() == 1);
	}
}
