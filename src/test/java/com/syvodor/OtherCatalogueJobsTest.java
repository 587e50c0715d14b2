/*
 * Drives the whole app in Robolectric against the ShopServer stub to check the catalogue side
 * jobs: an in-app web page with error reload and back history, shake-driven offers, asset info
 * pages, fragments hosted directly in the home container, offer banners, offline pages and a
 * Facebook share. Most tests start through AppDriver and act on real views or client callbacks.
 * They then drain the main looper or poll with AppDriver.until before asserting on the top
 * fragment, the shadows or the server's recorded state. ShopServer state is shared across tests,
 * so each test that changes it puts it back in finally or in the After hook.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.lorrorix.slidemenu.HomeSlideMenu;
import com.syvodor.model.Category;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.fragments.AboutFragment;
import com.syvodor.ui.fragments.DashBoardFragment;
import com.syvodor.ui.fragments.HelpFragment;
import com.syvodor.ui.fragments.HomeFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.MiddleBannerCouponFragment;
import com.syvodor.ui.fragments.OffersFragment;
import com.syvodor.ui.fragments.PrivacyFragment;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.UnAvailablityFragment;
import com.syvodor.ui.fragments.WebUrlHandlerFragment;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.widgets.HorizontalListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.StreamSupport;

import shopstub.ShopServer;

/** Jobs B11, B12, B13, B15, D10 and E4: web page, shake offers, info pages, hosted screens, offer banners, offline pages. */
@RunWith(RobolectricTestRunner.class)
public class OtherCatalogueJobsTest {

	/**
	 * The address the web page tests load and compare against; the banner test expects the second
	 * offer banner to open this same address.
	 */
	private static final String PAGE = "http://m.shop.example/coupons/monsoon";
	private HomeActivity activity;

	@After
	public void reset() {
		// Clearing the recorded offline actions after every test lets the offline pages test wait
		// for exactly three entries.
		ShopServer.state().offlineActions.clear();
	}

	/**
	 * Clicks, then drains the main looper so fragment transactions and other work the click posted
	 * have run before the next assertion.
	 */
	private void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the server's products whose IsOutOfStock flag is false; the offers pager and the
	 * hosted best-seller list are both expected to hold exactly that many.
	 */
	private static int inStock() {
		return (int) StreamSupport.stream(ShopServer.state().products.spliterator(), false)
				.filter(p -> !p.getAsJsonObject().get("IsOutOfStock").getAsBoolean()).count();
	}

	private void host(Fragment f) {
		// Replaces whatever is in the home container with the fragment under the tag Hosted and
		// puts it on the back stack, so a later back press returns to the screen underneath;
		// idling commits the transaction.
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_frgment_container_vwgrp, f, "Hosted").addToBackStack("Hosted").commit();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webPageLoadsReloadsOnErrorAndStepsBackThroughHistory() throws Exception {
		activity = AppDriver.start();
		// Action 1057, with the address as third argument, opens the web page screen; idling lets
		// the fragment commit and start loading.
		activity.performUserAction(1057, null, PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		WebView web = (WebView) activity.findViewById(R.id.product_desc_view);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		WebViewClient client = shadow.getWebViewClient();
		// Fakes a failed host lookup through the screen's own client, which must bring up the
		// error panel.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
		assertTrue(activity.findViewById(R.id.product_desc_web_view_load_error).isShown());
		click(activity.findViewById(R.id.btn_reload));
		assertFalse(activity.findViewById(R.id.product_desc_web_view_load_error).isShown());
		// The reload button must hide the error panel and ask the WebView to reload exactly once.
		assertEquals(1, shadow.getReloadInvocations());
		client.onPageFinished(web, PAGE);
		assertTrue(web.isShown());
		// Returning false lets the WebView follow an ordinary web link itself instead of the app
		// taking it over.
		assertFalse(client.shouldOverrideUrlLoading(web, PAGE + "-terms"));
		// Two history entries let the WebView go back, so the first back press steps the page back
		// to PAGE and the screen stays; the second press, with no page left to go back to, pops
		// the fragment to home.
		shadow.pushEntryToHistory(PAGE);
		shadow.pushEntryToHistory(PAGE + "-terms");
		activity.onBackPressed();
		assertEquals(PAGE, web.getUrl());
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
	}

	@Test
	public void telLinkOpensTheDialerWithTheNumber() throws Exception {
		activity = AppDriver.start();
		activity.performUserAction(1057, null, PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) activity.findViewById(R.id.product_desc_view);
		// A tel: link is taken over, returning true, and must start a dial intent carrying the
		// same URI instead of loading in the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:18001234567"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:18001234567", dial.getDataString());
	}

	@Test
	public void shakeShowsRecommendedOffersAndHomeRecordsPageView() throws Exception {
		// The activity is built by hand, not through AppDriver, so the accelerometer can be added
		// to the sensor manager before setup runs.
		ShopServer.start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// Remembers how many events the server already had, so the wait below looks only at the
		// event sent after this point.
		final int recorded = ShopServer.state().events.size();
		activity = controller.setup().get();
		// 2100 ms of looper time moves past the splash to home, as the shell tests also rely on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Waits until the first new event is a page view whose pid is homepage.
		AppDriver.until(() -> ShopServer.state().events.size() > recorded && "homepage".equals(ShopServer.state().events.get(recorded).get("pid")));
		shake(sensors, accelerometer);
		assertTrue(AppDriver.top(activity) instanceof OffersFragment);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.offers_pager);
		AppDriver.until(() -> pager.getAdapter() != null);
		// One offer page for each in-stock product.
		assertEquals(inStock(), pager.getAdapter().getCount());
		// instantiateItem returns the fragment the adapter made for position 0, so its views can
		// be checked once its content shows.
		final Fragment first = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		AppDriver.until(() -> first.getView().findViewById(R.id.content_container).isShown());
		assertEquals("PUMA COURT SNEAKERS", ((TextView) first.getView().findViewById(R.id.product_name_tx_vw)).getText().toString());
		// The seller line fills in after the name, so it is polled on its own.
		AppDriver.until(() -> "Sold By Stride".equals(((TextView) first.getView().findViewById(R.id.tv_sold_by)).getText().toString()));
		// While offers show, another shake moves to the next page; on the last page a shake shows
		// the No More Offers toast instead.
		shake(sensors, accelerometer);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		shake(sensors, accelerometer);
		assertEquals("No More Offers", ShadowToast.getTextOfLatestToast());
		// Tearing down the activity must unregister every sensor listener.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	/**
	 * Sends three strong readings, 30 along x with gravity on z. A real 110 ms sleep between them
	 * spreads them out in wall-clock time. Idling afterwards lets the screen change they cause
	 * take effect.
	 */
	private void shake(SensorManager sensors, Sensor accelerometer) throws InterruptedException {
		for (int i = 0; i < 3; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30f, 0f, 9.8f }).build());
			Thread.sleep(110);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutPrivacyAndHelpPagesShowTheirAssets() throws Exception {
		activity = AppDriver.start();
		// Each info page is reached by opening the left menu and clicking its entry; the page
		// loads a bundled HTML asset.
		click(activity.findViewById(R.id.leftmenu));
		click(activity.findViewById(R.id.about));
		assertTrue(AppDriver.top(activity) instanceof AboutFragment);
		assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the asset proves the file the page points at is packaged, since open throws when
		// it is missing.
		activity.getAssets().open("aboutus.html").close();
		click(activity.findViewById(R.id.leftmenu));
		click(activity.findViewById(R.id.privacy_policy));
		assertTrue(AppDriver.top(activity) instanceof PrivacyFragment);
		assertEquals("Privacy Policy", ((TextView) activity.findViewById(R.id.subheader_text_view)).getText().toString());
		assertEquals("file:///android_asset/privacypolicy.html", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
		activity.getAssets().open("privacypolicy.html").close();
		// Action 1036 with no arguments opens the help page.
		activity.performUserAction(1036, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof HelpFragment);
	}

	@Test
	public void hostedOlderHomeShowsMenuStripBestSellersAndBanners() throws Exception {
		activity = AppDriver.start();
		// The older home fragment is hosted straight into the container to test it outside the
		// normal flow.
		host(new HomeFragment());
		final ListView bestSellers = (ListView) activity.findViewById(R.id.list_product_best_seller);
		final HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.main_category_items);
		// Both lists fill from server calls, so the test waits until each has an adapter.
		AppDriver.until(() -> bestSellers.getAdapter() != null && strip.getAdapter() != null);
		assertEquals(Arrays.asList("Men", "Women"), Arrays.asList(((Category) strip.getAdapter().getItem(0)).getDescription(),
				((Category) strip.getAdapter().getItem(1)).getDescription()));
		assertEquals(inStock(), ((SearchResultsAdapter2) bestSellers.getAdapter()).getList().size());
		// Clicking the strip's second item, Women, opens the left menu with that category's group,
		// index 1, expanded.
		strip.performItemClick(null, 1, 1);
		assertTrue(((HomeSlideMenu) activity.findViewById(R.id.slideMenu)).isMenuShown());
		assertTrue(((ExpandableListView) activity.findViewById(R.id.menu_listview)).isGroupExpanded(1));
		// The banner slider is found under the plain id 123; it has four pages here.
		ViewPager slider = (ViewPager) activity.findViewById(123);
		assertEquals(4, slider.getAdapter().getCount());
		// Page 2 is selected and idled so its fragment exists before its image is clicked, which
		// opens the web page screen.
		slider.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		click(((Fragment) slider.getAdapter().instantiateItem(slider, 2)).getView().findViewById(R.id.product_image_view));
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
	}

	@Test
	public void hostedOlderHomeBestSellerWithoutItsDetailsSharesWithoutVendorAndIsNotBought() throws Exception {
		activity = AppDriver.start();
		host(new HomeFragment());
		final ListView bestSellers = (ListView) activity.findViewById(R.id.list_product_best_seller);
		AppDriver.until(() -> bestSellers.getAdapter() != null);
		// Takes the first best seller's id, then builds a product list without that product and
		// swaps it in on the server.
		String id = ((SearchResultsAdapter2) bestSellers.getAdapter()).getList().get(0).getId();
		JsonArray products = ShopServer.state().products;
		JsonArray others = new JsonArray();
		for (JsonElement e : products) {
			if (!id.equals(e.getAsJsonObject().get("ProductID").getAsString())) {
				others.add(e);
			}
		}
		// the server no longer has the product, so its detail keeps the best seller's data
		ShopServer.state().products = others;
		// finally puts the full product list back even if an assertion fails, since the server
		// state outlives this test.
		try {
			click(bestSellers.getAdapter().getView(0, null, bestSellers).findViewById(R.id.left_layout));
			// A one-element array lets the lambda record the matching page.
			final Fragment[] page = new Fragment[1];
			// Polls the top fragment's child fragments for the page whose product_id argument is
			// the removed product and whose content is showing.
			AppDriver.until(() -> {
				for (Fragment f : AppDriver.top(activity).getChildFragmentManager().getFragments()) {
					if (id.equals(f.getArguments().getString("product_id")) && f.getView() != null
							&& f.getView().findViewById(R.id.content_container).isShown()) {
						page[0] = f;
					}
				}
				return page[0] != null;
			});
			click(page[0].getView().findViewById(R.id.btn_more_share));
			String text = shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
			// Without server detail, the share link ends with vendor syvodor and vendor id 0; the
			// assertion message carries the whole text if it fails.
			assertTrue(text, text.endsWith(".html?vendor=syvodor&vendorid=0"));
			click(page[0].getView().findViewById(R.id.buy_now_btn));
			// Buy now must not open the skip dialog for this product.
			assertNull(page[0].getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog"));
			// Back returns to the hosted home with its best-seller list showing again.
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(AppDriver.top(activity) instanceof HomeFragment);
			assertTrue(activity.findViewById(R.id.list_product_best_seller).isShown());
		} finally {
			ShopServer.state().products = products;
		}
	}

	@Test
	public void hostedDashboardShowsShopOnlineTabWithHome() throws Exception {
		activity = AppDriver.start();
		host(new DashBoardFragment());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The dashboard's pager holds a single page, the new home, under the Shop Online tab
		// label.
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof HomeNewFragment);
		assertTrue(AppDriver.texts(activity.findViewById(R.id.indicator)).contains(activity.getString(R.string.lbl_shop_online)));
	}

	@Test
	public void offerBannersOpenSearchOrWebPage() throws Exception {
		activity = AppDriver.start();
		click(activity.findViewById(R.id.actionbar_coupon));
		assertTrue(AppDriver.top(activity) instanceof MiddleBannerCouponFragment);
		final ListView list = (ListView) activity.findViewById(R.id.gift_vouchers_list);
		AppDriver.until(() -> list.getAdapter() != null);
		// The server gives two offer banners: the first opens a subcategory search for sneakers,
		// the second opens PAGE in the web page screen.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof SearchResultsFragment);
		assertEquals("subcategory", AppDriver.top(activity).getArguments().get("search_criteria"));
		assertEquals(Arrays.asList("sneakers"), AppDriver.top(activity).getArguments().get("search_string"));
		// The banner list is reopened from the action bar and looked up afresh, since the earlier
		// screen was replaced by the search.
		click(activity.findViewById(R.id.actionbar_coupon));
		final ListView again = (ListView) activity.findViewById(R.id.gift_vouchers_list);
		AppDriver.until(() -> again.getAdapter() != null);
		again.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		assertEquals(PAGE, shadowOf((WebView) activity.findViewById(R.id.product_desc_view)).getLastLoadedUrl());
	}

	@Test
	public void offerBannersReportNoneAvailable() throws Exception {
		// The server is started before its banner list is swapped for an empty one; the original
		// goes back in finally.
		ShopServer.start();
		JsonArray banners = ShopServer.state().middleBanners;
		ShopServer.state().middleBanners = new JsonArray();
		try {
			activity = AppDriver.start();
			click(activity.findViewById(R.id.actionbar_coupon));
			final TextView empty = (TextView) activity.findViewById(R.id.empty_view);
			AppDriver.until(() -> empty.isShown());
			assertEquals("No Offer Coupons Available", empty.getText().toString());
		} finally {
			ShopServer.state().middleBanners = banners;
		}
	}

	@Test
	public void hostedOfflinePagesNotifySkipAndShopOnline() throws Exception {
		activity = AppDriver.start();
		// The offline pages fragment gets a standalone ViewPager as its parent; its own pager,
		// found by R.id.pager, shows the pages.
		ViewPager parent = new ViewPager(activity);
		host(new UnAvailablityFragment(parent));
		ViewPager pages = (ViewPager) activity.findViewById(R.id.pager);
		// Moves to the third page and idles so its fragment is created before its views are used.
		pages.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment third = (Fragment) pages.getAdapter().instantiateItem(pages, 2);
		click(third.getView().findViewById(R.id.tv_notify_me));
		View dialog = third.getChildFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG").getView();
		((EditText) dialog.findViewById(R.id.et_email)).setText("asha@mail");
		click(dialog.findViewById(R.id.tv_notify_submit));
		assertEquals("Please enter valid email-ID.", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_email)).setText("asha@mail.example");
		click(dialog.findViewById(R.id.tv_notify_submit));
		assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
		click(third.getView().findViewById(R.id.tv_notify_me));
		click(third.getChildFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG").getView().findViewById(R.id.tv_skip));
		click(third.getView().findViewById(R.id.tv_shop_online));
		// Three actions arrive in click order: YES with the valid address, SKIP from the dialog's
		// skip button, NO from shop online.
		AppDriver.until(() -> ShopServer.state().offlineActions.size() == 3);
		assertEquals("[{\"UserEmail\":\"asha@mail.example\",\"UserAction\":\"YES\"}, {\"UserAction\":\"SKIP\"}, {\"UserAction\":\"NO\"}]",
				ShopServer.state().offlineActions.toString());
	}

	@Test
	public void hostedOfflinePagesComeBackAfterRotation() throws Exception {
		// The controller is kept so recreate can rotate the activity; the hosted offline fragment
		// must come back on top with its three pages.
		ActivityController<HomeActivity> app = AppDriver.launch();
		activity = app.get();
		host(new UnAvailablityFragment(new ViewPager(activity)));
		activity = app.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof UnAvailablityFragment);
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
	}

	@Test
	public void facebookShareFromProductDetailPostsTheStory() throws Exception {
		ShopServer.start();
		ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
		activity = app.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The product link arrives as a new intent after the splash has passed, and the detail
		// must then show the vendor named in the link.
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://open?http://www.shop.example/P101/PD/Puma-Runner-Sneakers.html?vendor=Stride&vendorid=7")));
		AppDriver.until(() -> AppDriver.top(activity) instanceof ProductDetailFragment && AppDriver.texts(AppDriver.top(activity).getView()).contains("Sold By Stride"));
		// Sets the Facebook user data for the log-in only; finally clears it so it cannot carry
		// into later tests in the same JVM.
		System.setProperty("stub.facebook.user", "Ann,Lee,ann@mail.example,01/31/1990,female");
		try {
			((ProductDetailFragment) AppDriver.top(activity)).fbLogIn();
			AppDriver.until(() -> activity.getString(R.string.fb_story_success_msg).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.clearProperty("stub.facebook.user");
		}
		// Reads back the first post recorded under that e-mail and checks its name and that its
		// link names product P101.
		Bundle post = Request.feed("ann@mail.example").get(0);
		assertEquals("Puma Runner Sneakers", post.getString("name"));
		assertTrue(post.getString("link"), post.getString("link").contains("P101"));
	}
}
