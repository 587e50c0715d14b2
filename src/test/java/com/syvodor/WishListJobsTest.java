/*
 * Drives HomeActivity under Robolectric through likes, buy now, wish lists and followed
 * categories, checking both the screens and what the shop server recorded. start must come first:
 * it sets activity and uid, and liked and list stamp uid on the records they seed. Screens are
 * reached by the real search flow (openRunner, detail) or put straight into the home container
 * (host). Each tap is followed by idling the main looper, and later results are awaited with
 * AppDriver.until.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.StaggeredAdapter;
import com.syvodor.ui.fragments.CollectionsFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.MyFollowsFragment;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.ui.fragments.ProductDetailPagerFragment;
import com.syvodor.ui.fragments.ProductILoveFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.WebUrlHandlerFragment;
import com.syvodor.ui.fragments.WishListItemsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import shopstub.Accounts;
import shopstub.ShopServer;
import shopstub.WishLists;

/** Jobs B8, B10 and F1-F5: likes, buy now, wish lists and followed categories, against the server. */
@RunWith(RobolectricTestRunner.class)
public class WishListJobsTest {

	private HomeActivity activity;
	/**
	 * The signed-in account's id as an int, or 0 for a guest; the server records seeded and looked
	 * up in the tests are keyed by it.
	 */
	private int uid;

	/**
	 * JUnit runs this after every test, failed ones too, so the next test meets no signed-in user,
	 * an empty wish-list store, and P101 back in stock under its seed title.
	 */
	@After
	public void reset() {
		SyvodorApplication.setActiveUser(null);
		ShopServer.state().wishes = new WishLists.Store();
		product("P101").addProperty("IsOutOfStock", false);
		product("P101").addProperty("ProductTitle", "Puma Runner Sneakers");
	}

	/**
	 * Runs the main-looper tasks due now without moving the clock, so posted work and committed
	 * fragment transactions complete.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View v) {
		v.performClick();
		idle();
	}

	/**
	 * Builds the row from the adapter and passes the position as the id too, so the list needs no
	 * layout pass.
	 */
	private static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	private void start(boolean signedIn) throws Exception {
		activity = AppDriver.start();
		uid = signedIn ? Integer.parseInt(AppDriver.signIn(activity).getId()) : 0;
	}

	/** Searches "runner" from the home box and opens the one result, P101 (Stride), in product detail. */
	private ProductDetailFragment openRunner() throws Exception {
		((EditText) activity.findViewById(R.id.et_search_text)).setText("runner");
		click(activity.findViewById(R.id.btn_search_click));
		// The results fragment can be on top before its list has an adapter, and getView below
		// needs one.
		AppDriver.until(() -> AppDriver.top(activity) instanceof SearchResultsFragment
				&& ((ListView) activity.findViewById(R.id.search_results_list)).getAdapter() != null);
		ListView results = (ListView) activity.findViewById(R.id.search_results_list);
		// The row comes from the adapter, not from the list's children, and its left_layout is the
		// part whose tap opens the product.
		click(results.getAdapter().getView(0, null, results).findViewById(R.id.left_layout));
		AppDriver.until(() -> detail() != null && detail().getView().findViewById(R.id.buy_now_btn).isActivated());
		return detail();
	}

	/**
	 * Returns the first ProductDetailFragment with a view inside the pager on top, or null when
	 * the top is something else or no child has a view yet; callers wait on it rather than assume
	 * the page exists.
	 */
	private ProductDetailFragment detail() {
		Fragment pager = AppDriver.top(activity);
		if (pager instanceof ProductDetailPagerFragment && pager.getChildFragmentManager().getFragments() != null) {
			for (Fragment f : pager.getChildFragmentManager().getFragments()) {
				if (f instanceof ProductDetailFragment && f.getView() != null) {
					return (ProductDetailFragment) f;
				}
			}
		}
		return null;
	}

	/** Adds a hosted screen to HomeActivity's container, as a caller would, and waits for its list. */
	private <T extends Fragment> T host(T screen, int listId) throws Exception {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_frgment_container_vwgrp, screen)
				.addToBackStack(null).commit();
		idle();
		AppDriver.until(() -> ((AdapterView<?>) screen.getView().findViewById(listId)).getAdapter() != null);
		return screen;
	}

	/**
	 * Returns the very object held in the server's product list, so addProperty on it changes the
	 * server's data, which reset relies on; an unknown id fails the test with the id as message.
	 */
	private static JsonObject product(String id) {
		for (JsonElement e : ShopServer.state().products) {
			if (e.getAsJsonObject().get("ProductID").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new AssertionError(id);
	}

	/** Server data: the user likes the seed product. */
	private void liked(String id) {
		// A product with no images throws here; type "1" is the type the tests pass to
		// WishLists.like and likeCount.
		JsonObject p = product(id);
		WishLists.Item i = new WishLists.Item();
		i.userId = uid;
		i.type = "1";
		i.id = id;
		i.name = p.get("ProductTitle").getAsString();
		i.image = p.getAsJsonArray("ProductImages").get(0).getAsJsonObject().get("ImageUrl").getAsString();
		i.mrp = p.get("ListPrice").getAsDouble();
		i.price = p.get("DiscountedPrice").getAsDouble();
		ShopServer.state().wishes.likes.add(i);
	}

	/** Server data: a wish list of the user holding the products liked so far that are named. */
	private WishLists.WishList list(int id, String name, String... products) {
		// Products are matched against likes already seeded, so each must go through liked first
		// or it is skipped silently; the items keep like order, not argument order.
		WishLists.WishList w = new WishLists.WishList();
		w.id = id;
		w.userId = uid;
		w.name = name;
		for (WishLists.Item i : ShopServer.state().wishes.likes) {
			if (Arrays.asList(products).contains(i.id)) {
				w.items.add(i);
			}
		}
		ShopServer.state().wishes.lists.add(w);
		return w;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A fresh view is built on every call, so reading after a data change needs a new call, as the
	 * unlove test does.
	 */
	private static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	@Test
	public void likeAProductAsGuestLogsInFirstThenLikes() throws Exception {
		start(false);
		click(openRunner().getView().findViewById(R.id.like_image_view));
		assertTrue(AppDriver.top(activity) instanceof LoginFragment);
		// The nanoTime suffix keeps the e-mail new on every run, so account creation cannot clash
		// with an earlier one.
		Accounts.User account = Accounts.create("liker" + System.nanoTime() + "@mail.example", "secret1", "Lia", "Ko");
		((TextView) activity.findViewById(R.id.username_txvw)).setText(account.email);
		((TextView) activity.findViewById(R.id.password_txvw)).setText(account.password);
		click(activity.findViewById(R.id.sign_in_btn));
		AppDriver.until(() -> WishLists.like(account.id, "1", "P101") != null);
		assertTrue(AppDriver.top(activity) instanceof ProductDetailPagerFragment);
		// With the store emptied by reset, a count of one means the like was recorded once, for
		// this account.
		assertEquals(1, WishLists.likeCount("1", "P101"));
	}

	@Test
	public void productsILoveScreenListsLikesAndUnloves() throws Exception {
		start(true);
		liked("P101");
		liked("P103");
		// Each grid row shows two products, read through the _1 and _2 views.
		ProductILoveFragment screen = host(new ProductILoveFragment(), R.id.staggeredGridView1);
		AdapterView<?> grid = (AdapterView<?>) screen.getView().findViewById(R.id.staggeredGridView1);
		View row = row(grid, 0);
		assertEquals("Blue Oxford Shirt", text(row, R.id.product_title_view_1));
		assertEquals("Puma Runner Sneakers", text(row, R.id.product_title_view_2));
		click(row.findViewById(R.id.more_btn_1));
		// The wait needs both the first card's like gone on the server and a newly built row
		// showing the other product first.
		AppDriver.until(() -> WishLists.like(uid, "1", "P103") == null && text(row(grid, 0), R.id.product_title_view_1).equals("Puma Runner Sneakers"));
		assertNotNull(WishLists.like(uid, "1", "P101"));
	}

	@Test
	public void addToWishListFromProductDetailCreatesAListAndAddsTheProduct() throws Exception {
		start(true);
		// An ampersand in the title checks that the name reaches the server's list item unchanged,
		// as asserted at the end; reset restores it.
		product("P101").addProperty("ProductTitle", "Puma Runner & Sneakers");
		ProductDetailFragment detail = openRunner();
		click(detail.getView().findViewById(R.id.wishlist_btn));
		AppDriver.until(() -> detail.getChildFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("dialog");
		ListView lists = (ListView) dialog.getDialog().findViewById(R.id.wishlist_spinner);
		AppDriver.until(() -> lists.getAdapter() != null);
		// With no lists yet, the dialog holds one placeholder string instead of names.
		assertEquals("No collection found.", lists.getAdapter().getItem(0));
		((ToggleButton) dialog.getDialog().findViewById(R.id.list_toggle_btn)).setChecked(true);
		((EditText) dialog.getDialog().findViewById(R.id.wishlist_txvw)).setText("Summer & beach");
		click(dialog.getDialog().findViewById(R.id.create_btn));
		AppDriver.until(() -> lists.isEnabled() && "Summer & beach".equals(lists.getAdapter().getItem(0)));
		clickItem(lists, 0);
		View add = dialog.getDialog().findViewById(R.id.btn_add_to_wish_list);
		AppDriver.until(() -> add.getVisibility() == View.VISIBLE);
		click(add);
		// The server's list gains the item only once the add request completes; the dialog closes
		// afterwards.
		AppDriver.until(() -> !WishLists.listsOf(uid).get(0).items.isEmpty());
		assertEquals("P101", WishLists.listsOf(uid).get(0).items.get(0).id);
		assertEquals("Puma Runner & Sneakers", WishLists.listsOf(uid).get(0).items.get(0).name);
		AppDriver.until(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
	}

	@Test
	public void refusedWishListFetchLetsALaterTapFetchAgain() throws Exception {
		start(true);
		// The product is opened as the real user; only the wish-list fetch is then made with the
		// unknown id.
		View wish = openRunner().getView().findViewById(R.id.wishlist_btn);
		SyvodorApplication.getActiveUser().setId("999999"); // an id the server doesn't know: it refuses the lists
		click(wish);
		// taps while the fetch is out only ask to wait; one after the refusal fetches again
		AppDriver.until(() -> {
			// Toasts are counted across one tap: an unchanged count means that tap showed no wait
			// toast, so it began a new fetch and the wait ends.
			int toasts = ShadowToast.shownToastCount();
			wish.performClick();
			return ShadowToast.shownToastCount() == toasts;
		});
	}

	@Test
	public void addToWishListFromAListRowAddsTheRowsProduct() throws Exception {
		start(true);
		liked("P103");
		WishLists.WishList party = list(7, "Party");
		ProductILoveFragment screen = host(new ProductILoveFragment(), R.id.staggeredGridView1);
		AdapterView<?> grid = (AdapterView<?>) screen.getView().findViewById(R.id.staggeredGridView1);
		click(row(grid, 0).findViewById(R.id.wishlist_btn_1));
		// From the grid the dialog hangs on the activity's fragment manager, not on a detail
		// page's child manager as in the other tests.
		AppDriver.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		ListView lists = (ListView) dialog.getDialog().findViewById(R.id.wishlist_spinner);
		AppDriver.until(() -> lists.isEnabled() && lists.getAdapter() != null);
		clickItem(lists, 0);
		View add = dialog.getDialog().findViewById(R.id.btn_add_to_wish_list);
		AppDriver.until(() -> add.getVisibility() == View.VISIBLE);
		click(add);
		// party is the stored list object, so the server's addition shows up in its items.
		AppDriver.until(() -> !party.items.isEmpty());
		assertEquals("P103", party.items.get(0).id);
	}

	@Test
	public void wishListDialogRefusesABlankNameAndTellsWhenTheProductIsAlreadyInTheList() throws Exception {
		start(true);
		liked("P101");
		list(3, "Shoes", "P101");
		ProductDetailFragment detail = openRunner();
		click(detail.getView().findViewById(R.id.wishlist_btn));
		AppDriver.until(() -> detail.getChildFragmentManager().findFragmentByTag("dialog") != null);
		DialogFragment dialog = (DialogFragment) detail.getChildFragmentManager().findFragmentByTag("dialog");
		ListView lists = (ListView) dialog.getDialog().findViewById(R.id.wishlist_spinner);
		AppDriver.until(() -> lists.isEnabled());
		((ToggleButton) dialog.getDialog().findViewById(R.id.list_toggle_btn)).setChecked(true);
		click(dialog.getDialog().findViewById(R.id.create_btn));
		assertEquals(activity.getString(R.string.msg_pls_enter_wishlist_name),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Still only the seeded Shoes list: the blank name created nothing.
		assertEquals(1, WishLists.listsOf(uid).size());
		clickItem(lists, 0);
		TextView status = (TextView) dialog.getDialog().findViewById(R.id.tv_wish_list_status);
		AppDriver.until(() -> status.getText().toString().equals("Product Already Exist In Collection Shoes"));
		assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.btn_add_to_wish_list).getVisibility());
	}

	@Test
	public void wishListsScreenSharesRemovesAndOpensAListsItems() throws Exception {
		start(true);
		liked("P101");
		WishLists.WishList shoes = list(3, "Beach shoes", "P101");
		list(4, "Party");
		CollectionsFragment screen = host(new CollectionsFragment(), R.id.search_results_list);
		ListView lists = (ListView) screen.getView().findViewById(R.id.search_results_list);
		assertEquals(2, lists.getAdapter().getCount());
		assertEquals("1 item", text(row(lists, 0), R.id.total_items_txt));
		click(row(lists, 0).findViewById(R.id.share_btn));
		// Sharing needs the confirm dialog's positive button; then the server marks the list
		// shared and a chooser is started.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		AppDriver.until(() -> shoes.shared);
		AppDriver.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The chooser carries the share intent in EXTRA_INTENT; its text must start with the
		// wish-list page address for ListID=3 followed by a newline.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://www.store.example/MyWishList.aspx?source=footerfullsite&ListID=3\n"));
		click(row(lists, 1).findViewById(R.id.more_btn));
		// Both the server and the adapter must be down to one list once Party is deleted.
		AppDriver.until(() -> WishLists.listsOf(uid).size() == 1 && lists.getAdapter().getCount() == 1);
		clickItem(lists, 0);
		assertTrue(AppDriver.top(activity) instanceof WishListItemsFragment);
		AdapterView<?> items = (AdapterView<?>) activity.findViewById(R.id.staggeredGridView1);
		AppDriver.until(() -> items.getAdapter() != null);
		View card = row(items, 0);
		assertEquals("Puma Runner Sneakers", text(card, R.id.product_title_view_1));
		// a quick second tap on the same card opens the product again
		card.findViewById(R.id.left_layout).performClick();
		// The first tap is not idled, so both taps run before anything they post; the detail pager
		// must still end on top.
		click(card.findViewById(R.id.left_layout));
		assertTrue(AppDriver.top(activity) instanceof ProductDetailPagerFragment);
	}

	@Test
	public void wishListItemsScreenStopsAtAnEmptyLaterPage() throws Exception {
		start(true);
		// Passing no product names gives an empty list; replacing its items below works because
		// the stored list is this same object.
		WishLists.WishList big = list(5, "Big");
		// eleven items, the last of which leaves the list on the server once its first page is out
		big.items = new ArrayList<WishLists.Item>() {
			@Override
			public WishLists.Item get(int k) {
				// Reading index 9, the tenth item, while eleven are held removes index 10: a first
				// page reading items 0 to 9 leaves ten, and the next page finds none.
				if (k == 9 && size() > 10) {
					remove(10);
				}
				return super.get(k);
			}
		};
		for (int n = 1; n <= 11; n++) {
			WishLists.Item i = new WishLists.Item();
			i.id = "W" + n;
			i.name = "Item " + n;
			big.items.add(i);
		}
		clickItem((ListView) host(new CollectionsFragment(), R.id.search_results_list).getView().findViewById(R.id.search_results_list), 0);
		ListView items = (ListView) activity.findViewById(R.id.staggeredGridView1);
		AppDriver.until(() -> items.getAdapter() != null);
		// Selecting the last row moves to the end of the list, where a later page is asked for;
		// the wait ends once loading stops.
		items.setSelection(items.getAdapter().getCount() - 1);
		idle();
		AppDriver.until(() -> !((StaggeredAdapter) items.getAdapter()).isLoadingData());
		assertEquals(10, ((StaggeredAdapter) items.getAdapter()).getItemCount());
		assertTrue(AppDriver.top(activity) instanceof WishListItemsFragment);
	}

	@Test
	public void followedCategoriesScreenListsAndRemovesFollows() throws Exception {
		start(true);
		// a server that fails to remove a follow: the failure is told and the progress dialog goes
		ShopServer.state().wishes.follows.put(uid, Collections.unmodifiableList(Arrays.asList(111, 221)));
		MyFollowsFragment screen = host(new MyFollowsFragment(), R.id.search_results_list);
		ListView follows = (ListView) screen.getView().findViewById(R.id.search_results_list);
		assertEquals(2, follows.getAdapter().getCount());
		assertEquals("Men>Shoes>Sneakers", text(row(follows, 0), R.id.title__txt_view));
		click(row(follows, 0).findViewById(R.id.more_btn));
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Internal Server Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag(""));
		// A mutable copy lets the second tap remove 111, leaving 221 on the server and one row on
		// screen.
		ShopServer.state().wishes.follows.put(uid, new ArrayList<Integer>(Arrays.asList(111, 221)));
		click(row(follows, 0).findViewById(R.id.more_btn));
		AppDriver.until(() -> follows.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList(221), WishLists.follows(uid));
	}

	@Test
	public void buyNowAsGuestTakesTheEmailAndOpensTheVendorRedirectPage() throws Exception {
		start(false);
		click(openRunner().getView().findViewById(R.id.buy_now_btn));
		// The e-mail dialog hangs on the detail page's child manager and is there right after the
		// tap.
		DialogFragment ask = (DialogFragment) detail().getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
		((EditText) ask.getDialog().findViewById(R.id.et_email)).setText("not-an-email");
		click(ask.getDialog().findViewById(R.id.tv_notify_submit));
		assertEquals("Please enter valid email-ID.", ShadowToast.getTextOfLatestToast());
		((EditText) ask.getDialog().findViewById(R.id.et_email)).setText("guest@mail.example");
		click(ask.getDialog().findViewById(R.id.tv_notify_submit));
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		WebView page = (WebView) activity.findViewById(R.id.product_desc_view);
		AppDriver.until(() -> shadowOf(page).getLastLoadedUrl() != null);
		// The redirect id must appear in the loaded address, and the record holds the product, its
		// vendor and the e-mail, with no user id for a guest.
		WishLists.Redirect r = ShopServer.state().wishes.redirects.get(0);
		assertEquals("http://www.shop.example/SaveAndRedirect.aspx?RedirectID=" + r.id, shadowOf(page).getLastLoadedUrl());
		assertEquals(Arrays.asList("P101", "Stride", "guest@mail.example", null), Arrays.asList(r.productId, r.vendor, r.email, r.userId));
		assertFalse(r.skip);
	}

	@Test
	public void buyNowSkipRecordsNoBuyerAndASoldOutProductGoesBack() throws Exception {
		start(false);
		click(openRunner().getView().findViewById(R.id.buy_now_btn));
		DialogFragment ask = (DialogFragment) detail().getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
		click(ask.getDialog().findViewById(R.id.tv_skip));
		AppDriver.until(() -> !ShopServer.state().wishes.redirects.isEmpty());
		WishLists.Redirect r = ShopServer.state().wishes.redirects.get(0);
		// Skipping still records a redirect, flagged skip and without an e-mail.
		assertTrue(r.skip);
		assertNull(r.email);
		activity.onBackPressed();
		idle();
		AppDriver.until(() -> detail() != null);
		// The product is marked sold out after its page has loaded, and the page is not reopened,
		// so the toast can only follow from the second skip.
		product("P101").addProperty("IsOutOfStock", true);
		click(detail().getView().findViewById(R.id.buy_now_btn));
		ask = (DialogFragment) detail().getChildFragmentManager().findFragmentByTag("BuyNowSkipDialog");
		click(ask.getDialog().findViewById(R.id.tv_skip));
		AppDriver.until(() -> "Product has been sold out.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppDriver.top(activity) instanceof ProductDetailPagerFragment);
		// Still one redirect: the sold-out skip recorded none.
		assertEquals(1, ShopServer.state().wishes.redirects.size());
	}
}
