/*
 * Drives the app's shopping flows end to end under Robolectric: the cart, the order summary with
 * promo codes and addresses, confirming an order into the payment page, the paged order list with
 * retry payment, and redeeming and using coupons. Each test launches HomeActivity through
 * AppDriver, signs in a fresh user, and works the UI by clicking views and idling the main looper.
 * It then checks the result both on screen and in the stub server's per-account state, read
 * through Commerce and Accounts. Some setup goes straight to the server with call(), which sends
 * the signed-in user's id, so signedIn() must run first. Screens that fill only after a request
 * are polled with AppDriver.until instead of a single idle.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.activity.PaymentGatewayActivity;
import com.syvodor.ui.adapters.MyOrdersGroupListAdapter;
import com.syvodor.ui.dialog.AddressDialog;
import com.syvodor.ui.fragments.CartFragment;
import com.syvodor.ui.fragments.GiftVouchersFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.MyOrdersFragment;
import com.syvodor.ui.fragments.PCFragment;
import com.syvodor.ui.fragments.PurchasedCouponsFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.UserAccountDetailFragment;
import com.syvodor.ui.fragments.WebUrlHandlerFragment;
import com.syvodor.util.ProjectUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import shopstub.Accounts;
import shopstub.Commerce;
import shopstub.ShopServer;

/** Jobs D1-D9: cart, checkout, payment page (unpaid), my orders, gift vouchers and purchased coupons. */
@RunWith(RobolectricTestRunner.class)
public class CommerceJobsTest {

	/**
	 * Controller kept so tests can recreate the activity, as on a rotation; activity is reassigned
	 * to the new instance afterwards.
	 */
	private ActivityController<HomeActivity> app;
	private HomeActivity activity;
	private User user;
	/**
	 * Server-side record of the signed-in user, looked up by the app user's id; the orders test
	 * flips its id sign to make the server refuse a request.
	 */
	private Accounts.User account;
	/**
	 * The product JSON object last flipped by product(), kept so reset() can put it back in stock.
	 */
	private JsonObject outOfStock;

	/**
	 * Runs after every test, passing or failing, so a stock flag or signed-in user never leaks
	 * into the next test that reads the same product list or application state.
	 */
	@After
	public void reset() {
		// Null when the test never called product(); only the last product flipped is restored,
		// which is enough because each test flips at most one product id.
		if (outOfStock != null) {
			outOfStock.addProperty("IsOutOfStock", false);
		}
		SyvodorApplication.setActiveUser(null);
	}

	/** Starts the app, waits for the home banners and signs a new user in. */
	private void signedIn() throws Exception {
		app = AppDriver.launch();
		activity = app.get();
		ViewGroup slider = (ViewGroup) activity.findViewById(R.id.image_slider_container);
		// The first banner in the slider is taken as the sign that the home screen has finished
		// loading before sign-in starts.
		AppDriver.until(() -> slider.getChildCount() > 0);
		user = AppDriver.signIn(activity);
		// Links the app user to the server account so shopper() and account.book() act on the same
		// person.
		account = Accounts.byId(user.getId());
	}

	private User me() {
		return SyvodorApplication.getActiveUser();
	}

	private Commerce.Shopper shopper() {
		return Commerce.of(account);
	}

	private void idle() {
		// Runs every task already queued on the main looper but not delayed ones; tests that need
		// delayed work use idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(View v) {
		v.performClick();
		idle();
	}

	private void menu(int id) {
		// Opens the side menu first because the menu item's view is clicked only after the drawer
		// is shown.
		click(activity.findViewById(R.id.leftmenu));
		click(activity.findViewById(id));
	}

	private View view(Fragment f, int id) {
		// Throws if the fragment has no view yet, so callers first wait for the fragment to be on
		// top and shown.
		return f.getView().findViewById(id);
	}

	private String text(Fragment f, int id) {
		return ((TextView) view(f, id)).getText().toString().trim();
	}

	/** Row i of the list, as its adapter builds it. */
	private View row(Fragment f, int listId, int i) {
		// The adapter builds the row with a null convertView, so the view is a fresh one outside
		// the ListView; clicks on it still reach the listeners the adapter sets. A second call
		// builds another view and does not return the earlier one.
		ListView list = (ListView) view(f, listId);
		return list.getAdapter().getView(i, null, list);
	}

	/** Adds to the cart the way the app joins it (1013), waiting for the server's cart. */
	private void addToCart(String sku) throws Exception {
		// The server cart size is read before the action, so the wait below ends on growth even
		// when the cart already had items.
		int before = shopper().cart.size();
		activity.performUserAction(1013, null, sku);
		AppDriver.until(() -> shopper().cart.size() > before);
	}

	private void product(String id, boolean out) {
		// Scans every product and keeps the last match; an unknown id changes nothing and leaves
		// outOfStock as it was.
		for (JsonElement e : ShopServer.state().products) {
			if (e.getAsJsonObject().get("ProductID").getAsString().equals(id)) {
				outOfStock = e.getAsJsonObject();
				// Changes the shared server object in place, so the next server reply for this
				// product already reflects the flag.
				outOfStock.addProperty("IsOutOfStock", out);
			}
		}
	}

	/** A request to the server as the signed-in app makes it; the reply body, or the Location of a redirect. */
	private String call(String url, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are not followed so that a 302 can be read and its Location returned; the
		// payment test relies on this to get the page the web view would go to next.
		c.setInstanceFollowRedirects(false);
		// Marks the request as coming from the signed-in user; user is null before signedIn(),
		// which makes this throw.
		c.setRequestProperty("UserID", user.getId());
		if (body != null) {
			// Only requests with a body turn on output, which makes HttpURLConnection send a POST;
			// a null body gives a GET.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the response code sends the request; any other non-2xx code makes getInputStream
		// below throw an IOException.
		if (c.getResponseCode() == 302) {
			return c.getHeaderField("Location");
		}
		// The \A delimiter makes the whole stream a single token; an empty reply body makes next()
		// throw NoSuchElementException.
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
			return s.next();
		}
	}

	/** Saves an address on the server and makes it the default billing and shipping address. */
	private void savedAddress() throws IOException {
		String reply = call("http://api.shop.example/UserService.svc/AddAddress", "{\"address\":{\"Address1\":\"1 Main St\",\"City\":\"Pune\","
				+ "\"State\":\"MH\",\"PinNumber\":\"411001\",\"CountryID\":\"104\",\"AlternatePhone\":\"9876543210\"}}");
		// The new address's id comes from Data.ID in the reply and is reused below for both the
		// billing and the shipping slot.
		String id = JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Data").get("ID").getAsString();
		call("http://api.shop.example/UserService/SetDefaultAddress/" + user.getId() + "/" + id + "/2/" + id + "/1", null);
	}

	/** Opens the order summary (1015) and waits for its items and addresses. */
	private PCFragment orderSummary() throws Exception {
		activity.performUserAction(1015, null, null);
		// Waits for the content container to be shown as well as for the fragment, because the
		// summary fills its items and addresses only after they load.
		AppDriver.until(() -> AppDriver.top(activity) instanceof PCFragment && view(AppDriver.top(activity), R.id.content_container).isShown());
		return (PCFragment) AppDriver.top(activity);
	}

	private AlertDialog alert() throws Exception {
		// Waits for any dialog, then resets the shadow so the next alert() call waits for a newer
		// dialog rather than returning this one again.
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return d;
	}

	private String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	private Intent paymentIntent() throws Exception {
		// Peeks first so the wait does not consume the intent, then takes it, so a later call sees
		// only a later start.
		AppDriver.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PaymentGatewayActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Searches from the home box and opens add to cart on the first result; returns its sizes. */
	private ViewGroup cartSizes(String words) throws Exception {
		((EditText) activity.findViewById(R.id.et_search_text)).setText(words);
		click(activity.findViewById(R.id.btn_search_click));
		// Requires an adapter as well as the fragment, so that row 0 exists before it is built.
		AppDriver.until(() -> AppDriver.top(activity) instanceof SearchResultsFragment
				&& ((ListView) activity.findViewById(R.id.search_results_list)).getAdapter() != null);
		click(row(AppDriver.top(activity), R.id.search_results_list, 0).findViewById(R.id.more_btn_1));
		// The first result's more button opens a dialog; add-to-cart inside it fills the size
		// container returned below.
		AlertDialog more = alert();
		click(more.findViewById(R.id.btn_more_add_cart));
		return (ViewGroup) more.findViewById(R.id.ll_addcart_sizes);
	}

	@Test
	public void addToCartFromSearchResults() throws Exception {
		signedIn();
		ViewGroup sizes = cartSizes("sneakers");
		// Child 1 of the sizes row is checked to be size 8, so the item added below is expected to
		// be P101-8.
		assertEquals("8", ((TextView) sizes.getChildAt(1)).getText().toString());
		click(sizes.getChildAt(1));
		AppDriver.until(() -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("P101-8", shopper().cart.get(0).get("ItemId").getAsString());
		assertEquals(1, me().getCartCount());
		// Adding to the cart must leave the coin balance at the sign-up amount.
		assertEquals(Accounts.SIGN_UP_COINS, me().getSyvodorCoin());
	}

	@Test
	public void guestAddToCartLogsInFirstThenAdds() throws Exception {
		// Starts without sign-in, so the cart action must first send the user to the login screen.
		activity = AppDriver.start();
		activity.performUserAction(1013, null, "P101-8");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppDriver.top(activity) instanceof LoginFragment);
		// nanoTime makes the email unique, so repeated runs against the same server never collide
		// on an existing account.
		Accounts.User buyer = Accounts.create("buyer" + System.nanoTime() + "@mail.example", "secret1", "Bo", "Ray");
		((TextView) activity.findViewById(R.id.username_txvw)).setText(buyer.email);
		((TextView) activity.findViewById(R.id.password_txvw)).setText(buyer.password);
		click(activity.findViewById(R.id.sign_in_btn));
		// The item was asked for before login, so it appears in the buyer's cart only if the app
		// remembered the pending add through sign-in.
		AppDriver.until(() -> !Commerce.of(buyer).cart.isEmpty());
		assertEquals("P101-8", Commerce.of(buyer).cart.get(0).get("ItemId").getAsString());
	}

	@Test
	public void cartShowsItemsAndTotalsRemovesAndUndoes() throws Exception {
		signedIn();
		addToCart("P101-8");
		addToCart("P201-S");
		menu(R.id.my_cart);
		AppDriver.until(() -> AppDriver.top(activity) instanceof CartFragment && view(AppDriver.top(activity), R.id.content_container).isShown());
		Fragment cart = AppDriver.top(activity);
		// Both items priced together, 2999 + 1749 = 4748, formatted by the same helper the screen
		// uses.
		assertEquals(ProjectUtils.getFormatedNumber(2999 + 1749), text(cart, R.id.total_amount_txvw));
		assertEquals("2", text(cart, R.id.cart_count_txtvw));
		// Row 1 is the second item added, P201-S, whose title is checked before it is removed.
		assertEquals("Floral Summer Dress", ((TextView) row(cart, R.id.cart_items_list, 1).findViewById(R.id.product_title_view)).getText());
		click(row(cart, R.id.cart_items_list, 1).findViewById(R.id.remove_button));
		AppDriver.until(() -> view(cart, R.id.content_container).isShown());
		assertEquals("1", text(cart, R.id.cart_count_txtvw));
		// After a removal the message bar reads REMOVED and offers undo, and the server cart
		// already holds one item.
		assertEquals("REMOVED", text(cart, R.id.tv_message_action));
		assertEquals(1, shopper().cart.size());
		click(view(cart, R.id.tv_message_undo));
		// Undo adds the item back through the server, so the count reaches 2 only after that reply
		// arrives.
		AppDriver.until(() -> "2".equals(text(cart, R.id.cart_count_txtvw)));
		assertEquals("ADDED TO CART", text(cart, R.id.tv_message_action));
		assertEquals(2, me().getCartCount());
	}

	@Test
	public void orderSummaryAppliesPromoCode() throws Exception {
		signedIn();
		addToCart("P101-8");
		menu(R.id.my_cart);
		AppDriver.until(() -> AppDriver.top(activity) instanceof CartFragment && view(AppDriver.top(activity), R.id.content_container).isShown());
		click(view(AppDriver.top(activity), R.id.proceed_to_pay_txtvw));
		AppDriver.until(() -> AppDriver.top(activity) instanceof PCFragment && view(AppDriver.top(activity), R.id.content_container).isShown());
		PCFragment summary = (PCFragment) AppDriver.top(activity);
		// With no promo code the amount to pay is the item price, 2,999, and with no saved address
		// the billing slot shows its empty view.
		assertEquals("2,999", text(summary, R.id.amount_after_promo_txvw));
		assertTrue(view(summary, R.id.billing_addr_empty_view).isShown());
		((TextView) view(summary, R.id.pc_txvw)).setText("SAVE10");
		click(view(summary, R.id.apply_btn));
		assertEquals("Promo code SAVE10 applied: 10% off.", message(alert()));
		// SAVE10 takes 10% off: 2999 × 0.9 = 2699.1, which the screen shows as 2,699, while the
		// amount before the promo stays 2,999.
		AppDriver.until(() -> "2,699".equals(text(summary, R.id.amount_after_promo_txvw)));
		assertEquals("2,999", text(summary, R.id.amount_before_promo_txvw));
		// The applied code is kept in the fragment's arguments, where confirm-order and repricing
		// can read it.
		assertEquals("SAVE10", summary.getArguments().getString("promo_code"));
	}

	@Test
	public void chooseOrAddBillingAndShippingAddress() throws Exception {
		signedIn();
		addToCart("P101-8");
		PCFragment summary = orderSummary();
		// With no saved address, clicking the empty billing slot opens an AddressDialog under the
		// tag dialog.
		click(view(summary, R.id.billing_addr_empty_view));
		AppDriver.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		AddressDialog dialog = (AddressDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		saveNewAddress(dialog);
		AppDriver.until(() -> view(summary, R.id.billing_addr_ctnr).isShown());
		// The state field on the summary shows state and pincode joined, here MH - 411001.
		assertEquals("MH - 411001", ((TextView) view(summary, R.id.billing_addr_ctnr).findViewById(R.id.state_txvw)).getText());
		assertEquals(1, shopper().addresses.size());
		click(view(summary, R.id.shipping_addr_empty_view));
		AddressDialog list = (AddressDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		ViewGroup rows = (ViewGroup) list.getView().findViewById(R.id.address_list_cntr);
		// The shipping dialog now lists the one saved address, titled Address 1.
		assertEquals("Address 1", ((TextView) rows.getChildAt(0).findViewById(R.id.addr_title_txvw)).getText());
		click(list.getView().findViewById(R.id.add_new_addr_txtvw));
		// Switching from the list to the form runs as delayed work, so a short idleFor is needed
		// where a plain idle would not advance the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		assertTrue(list.getDialog().isShowing() && list.getView().findViewById(R.id.save_addr_txtvw).isShown());
		click(list.getView().findViewById(R.id.back_vw));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// Back returns to the address list inside the same dialog, which stays open.
		assertTrue(list.getDialog().isShowing() && rows.isShown());
		click(rows.getChildAt(0));
		// Picking a listed address fills the shipping slot at once, without waiting for a server
		// reply.
		assertTrue(view(summary, R.id.shipping_addr_ctnr).isShown());
		assertEquals("1 Main St", ((TextView) view(summary, R.id.shipping_addr_ctnr).findViewById(R.id.addr1_txvw)).getText());
		for (String code : new String[] { "BOGUS", "SAVE10" }) { // the picked addresses stay as the order is repriced
			((TextView) view(summary, R.id.pc_txvw)).setText(code);
			click(view(summary, R.id.apply_btn));
			alert();
		}
		// A rejected code and then a valid one both reprice the order, and neither may clear the
		// chosen addresses.
		assertTrue(view(summary, R.id.billing_addr_ctnr).isShown() && view(summary, R.id.shipping_addr_ctnr).isShown());
	}

	@Test
	public void addressSavedAfterTheDeviceTurns() throws Exception {
		signedIn();
		addToCart("P101-8");
		click(view(orderSummary(), R.id.billing_addr_empty_view));
		// Recreating with the address dialog open, as on a rotation, gives a new activity whose
		// fragments are restored.
		activity = app.recreate().get();
		AppDriver.until(() -> view(AppDriver.top(activity), R.id.content_container).isShown());
		// The dialog is found again under the same tag, so saving must reach the new summary
		// fragment and not the one destroyed with the old activity.
		AddressDialog dialog = (AddressDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		saveNewAddress(dialog);
		AppDriver.until(() -> view(AppDriver.top(activity), R.id.billing_addr_ctnr).isShown());
		// After saving, the dialog is gone from the new activity's fragment manager.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/** Types a valid address into the dialog's form and saves it. */
	private void saveNewAddress(AddressDialog dialog) {
		// Field ids and typed values are paired by index, so both arrays must keep the same order
		// and length.
		int[] form = { R.id.addr1_txvw, R.id.city_txvw, R.id.state_txvw, R.id.pincode_txvw, R.id.contactNo_txvw };
		String[] typed = { "1 Main St", "Pune", "MH", "411001", "9876543210" };
		for (int i = 0; i < form.length; i++) {
			((TextView) dialog.getView().findViewById(form[i])).setText(typed[i]);
		}
		click(dialog.getView().findViewById(R.id.save_addr_txtvw));
	}

	@Test
	public void confirmOrderOpensPaymentPageThatAnswersUnpaid() throws Exception {
		signedIn();
		// Saves a default address first, so the summary has both addresses and confirm goes
		// straight on to payment.
		savedAddress();
		addToCart("P101-8");
		click(view(orderSummary(), R.id.confirm_order_btn));
		Intent pay = paymentIntent();
		// N marks a first payment attempt, where the retry in My Orders sends Y.
		assertEquals("N", pay.getStringExtra("retry_payment"));
		// Confirming empties the server cart before any payment is made.
		assertTrue(shopper().cart.isEmpty());
		PaymentGatewayActivity page = Robolectric.buildActivity(PaymentGatewayActivity.class, pay).setup().get();
		// The gateway's WebView is taken as the first child of the content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// Fetches the page the WebView loaded, using the app's user; the stub answers with a
		// redirect whose Location is the page it would go to next.
		String next = call(shadowOf(web).getLastLoadedUrl(), null);
		// Feeds that location to the WebView client as a page start, which finishes the gateway
		// with RESULT_CANCELED, the unpaid outcome.
		shadowOf(web).getWebViewClient().onPageStarted(web, next, null);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		// The cancelled result is then handed back to HomeActivity, which returns to the home
		// screen with an empty cart count and unchanged coins.
		shadowOf(activity).receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals(0, me().getCartCount());
		assertEquals(Accounts.SIGN_UP_COINS, me().getSyvodorCoin());
		assertTrue(AppDriver.top(activity) instanceof HomeNewFragment);
	}

	/** Signs in with a saved address and opens the order summary of two items, the second out of stock. */
	private PCFragment summaryWithUnavailableItem() throws Exception {
		signedIn();
		savedAddress();
		addToCart("P101-8");
		addToCart("P102-9");
		// The flag is set after both adds succeed, so the item is already in the cart and becomes
		// unavailable only when the summary loads.
		product("P102", true);
		PCFragment summary = orderSummary();
		return summary;
	}

	@Test
	public void removeUnavailableItemFromOrderSummary() throws Exception {
		PCFragment summary = summaryWithUnavailableItem();
		click(view(summary, R.id.confirm_order_btn));
		// Confirming with an unavailable item shows the not-available alert; no order is placed,
		// as the empty orders list shows below.
		assertEquals(activity.getString(R.string.msg_some_items_are_not_available), message(alert()));
		// Row 0 is the available item and has no remove button; only the unavailable row 1 can be
		// removed.
		assertEquals(View.GONE, row(summary, R.id.cart_items_list, 0).findViewById(R.id.remove_button).getVisibility());
		click(row(summary, R.id.cart_items_list, 1).findViewById(R.id.remove_button));
		AppDriver.until(() -> ((ListView) view(summary, R.id.cart_items_list)).getAdapter().getCount() == 1);
		assertEquals("P101-8", shopper().cart.get(0).get("ItemId").getAsString());
		assertTrue(shopper().orders.isEmpty());
	}

	/** Waits until My Orders shows the server's orders. */
	private void ordersShown() throws Exception {
		// All three conditions matter: the fragment may be on top before its list has the group
		// adapter, and the adapter may exist before its data arrives.
		AppDriver.until(() -> AppDriver.top(activity) instanceof MyOrdersFragment
				&& ((ListView) view(AppDriver.top(activity), R.id.my_orders_list)).getAdapter() instanceof MyOrdersGroupListAdapter
				&& ((MyOrdersGroupListAdapter) ((ListView) view(AppDriver.top(activity), R.id.my_orders_list)).getAdapter()).getData().size() > 0);
	}

	@Test
	public void myOrdersPageAndRetryPayment() throws Exception {
		signedIn();
		savedAddress();
		for (int i = 0; i < 6; i++) {
			// Six orders of one item each are placed through the server directly, one more than
			// the first page shows.
			call("http://api.shop.example/CartService/AddItemToCart/84/" + user.getId() + "/P201-S", null);
			call("http://mdata.store.example/OrderService/addorder", "{\"request\":{\"SiteID\":\"84\",\"UserID\":\"" + user.getId() + "\"}}");
		}
		menu(R.id.my_orders);
		ordersShown();
		MyOrdersFragment orders = (MyOrdersFragment) AppDriver.top(activity);
		ListView list = (ListView) view(orders, R.id.my_orders_list);
		MyOrdersGroupListAdapter adapter = (MyOrdersGroupListAdapter) list.getAdapter();
		// The first page holds 5 of the 6 orders.
		assertEquals(5, adapter.getData().size());
		account.id = -account.id; // the server refuses the next page, then takes it when asked again
		// First visible 3 plus visible count 2 reaches the adapter's count, so the fragment treats
		// the list as scrolled to its end and asks for the next page.
		orders.onScroll(list, 3, 2, adapter.getCount());
		// The refused page ends in an alert, and the second scroll below then loads the sixth
		// order into the same adapter.
		alert();
		account.id = -account.id;
		orders.onScroll(list, 3, 2, adapter.getCount());
		AppDriver.until(() -> adapter.getData().size() == 6);
		ShadowChoreographer.setPaused(true); // the loading flip then waits for the clock
		// A connectivity change reloads the list with a new adapter holding the first page again,
		// 5 orders.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("connectivity_changed"));
		AppDriver.until(() -> list.getAdapter() != adapter && list.getAdapter() != null);
		assertEquals(5, ((MyOrdersGroupListAdapter) list.getAdapter()).getData().size());
		View newest = row(orders, R.id.my_orders_list, 0);
		// Row 0 is an unpaid order, so its retry button starts payment again.
		assertEquals("Unpaid", ((TextView) newest.findViewById(R.id.payment_status_txtvw)).getText().toString());
		click(newest.findViewById(R.id.retry_btn));
		Intent pay = paymentIntent();
		assertEquals("Y", pay.getStringExtra("retry_payment"));
		// The retried order id must match the first order in the server's list.
		assertEquals(shopper().orders.get(0).get("OrderID").getAsString(), pay.getStringExtra("order_id"));
	}

	@Test
	public void giftVouchersRedeemedWithCoins() throws Exception {
		signedIn();
		// Books 300 coins, so the balance reaches 400 with the sign-up coins; the wait below
		// depends on that total.
		account.book(300, 0, "Order cashback", "ORD1");
		menu(R.id.user_account_details);
		AppDriver.until(() -> AppDriver.top(activity) instanceof UserAccountDetailFragment && me().getSyvodorCoin() == 400);
		click(view(AppDriver.top(activity), R.id.user_offers));
		AppDriver.until(() -> AppDriver.top(activity) instanceof GiftVouchersFragment && ((ListView) view(AppDriver.top(activity), R.id.gift_vouchers_list)).getCount() > 0);
		Fragment vouchers = AppDriver.top(activity);
		// Row 1's voucher has no redeem button while row 0's is enabled; only row 0 is redeemed.
		assertEquals(View.GONE, row(vouchers, R.id.gift_vouchers_list, 1).findViewById(R.id.btn_redeem).getVisibility());
		View redeem = row(vouchers, R.id.gift_vouchers_list, 0).findViewById(R.id.btn_redeem);
		assertTrue(redeem.isEnabled());
		click(redeem);
		AlertDialog confirm = alert();
		// Redeeming takes 200 coins, leaving 400 − 200 = 200 both on the app user and in the
		// server account balance.
		assertEquals("Redeeming 200 Syvodor Coins.", message(confirm));
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		AppDriver.until(() -> !shopper().coupons.isEmpty() && me().getSyvodorCoin() == 200);
		assertEquals(200, account.balance());
		// The success alert's custom view shows the code of the coupon the server created.
		assertTrue(((TextView) shadowOf(alert()).getView()).getText().toString().contains("Coupon Code: " + shopper().coupons.get(0).get("CouponCode").getAsString()));
		click(redeem); // asked again, then the screen turns: the asking dialog goes
		activity = app.recreate().get();
		idle();
		// The question is looked up in the framework fragment manager, not the support one used
		// for AddressDialog.
		assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void purchasedCouponsCopyCodeAndOpenVendor() throws Exception {
		signedIn();
		account.book(300, 0, "Order cashback", "ORD1");
		// Creates the coupon on the server directly, so the purchased list has an entry without
		// going through the vouchers screen.
		call("http://mdata.store.example/ProductService.svc/RedeemVoucher", "{\"obj\":{\"vendorId\":\"7\",\"couponValue\":\"250\"}}");
		String code = shopper().coupons.get(0).get("CouponCode").getAsString();
		menu(R.id.user_account_details);
		AppDriver.until(() -> AppDriver.top(activity) instanceof UserAccountDetailFragment);
		click(view(AppDriver.top(activity), R.id.user_vouchers));
		AppDriver.until(() -> AppDriver.top(activity) instanceof PurchasedCouponsFragment && ((ListView) view(AppDriver.top(activity), R.id.gift_vouchers_list)).getCount() > 0);
		View coupon = row(AppDriver.top(activity), R.id.gift_vouchers_list, 0);
		assertEquals(code, ((TextView) coupon.findViewById(R.id.tv_coupon_code)).getText());
		// One click on the vendor area both copies the code to the clipboard with a toast and
		// opens the vendor's page in a WebUrlHandlerFragment.
		click(coupon.findViewById(R.id.ll_vendor_click));
		ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText());
		assertEquals("Coupon code has been copied.", ShadowToast.getTextOfLatestToast());
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		assertEquals("http://www.shop.example/vendor/Stride", AppDriver.top(activity).getArguments().getString("WEB_URL"));
		activity.onBackPressed();
		idle();
		// Clicks the same row view built before the back press, so its listener must still open
		// the page after navigating back.
		click(coupon.findViewById(R.id.ll_vendor_click));
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
	}

	@Test
	public void promoCodeMustBeGivenAndKnown() throws Exception {
		signedIn();
		addToCart("P101-8");
		PCFragment summary = orderSummary();
		// An empty code is refused with a toast before any request, so no alert appears.
		click(view(summary, R.id.apply_btn));
		assertEquals(activity.getString(R.string.msg_pls_enter_a_valid_code), ShadowToast.getTextOfLatestToast());
		// A code set in advance in the arguments must be cleared when the next code is rejected.
		summary.getArguments().putString("promo_code", "SAVE10");
		((TextView) view(summary, R.id.pc_txvw)).setText("BOGUS");
		click(view(summary, R.id.apply_btn));
		assertEquals("Invalid promo code BOGUS.", message(alert()));
		assertNull(summary.getArguments().getString("promo_code"));
		// The rejected code leaves the price at 2,999.
		assertEquals("2,999", text(summary, R.id.amount_after_promo_txvw));
	}

	@Test
	public void orderNeedsBothAddressesAndAddressFormNeedsValidInput() throws Exception {
		signedIn();
		addToCart("P101-8");
		PCFragment summary = orderSummary();
		click(view(summary, R.id.confirm_order_btn));
		// Confirm with neither address shows a toast and does not start payment.
		assertEquals(activity.getString(R.string.msg_pls_select_both_addresses), ShadowToast.getTextOfLatestToast());
		click(view(summary, R.id.billing_addr_empty_view));
		AppDriver.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		AddressDialog dialog = (AddressDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		((TextView) dialog.getView().findViewById(R.id.pincode_txvw)).setText("4110");
		click(dialog.getView().findViewById(R.id.save_addr_txtvw));
		// The alert names every invalid field, one per line, including the pincode.
		assertEquals("Address\nCity\nState\nPincode\nPhone no.\nmust have valid input.", message(alert()));
		assertTrue(shopper().addresses.isEmpty());
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void outOfStockItemsAreRefusedForCartAndRetry() throws Exception {
		signedIn();
		savedAddress();
		product("P201", true);
		// With the product out of stock, the cart action is refused with a toast naming the
		// product, and the server cart stays empty.
		activity.performUserAction(1013, null, "P201-S");
		AppDriver.until(() -> "Floral Summer Dress is out of stock.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shopper().cart.isEmpty());
		product("P201", false);
		// Back in stock, the item is added and ordered through the server directly, then flipped
		// out of stock again before the retry.
		call("http://api.shop.example/CartService/AddItemToCart/84/" + user.getId() + "/P201-S", null);
		call("http://mdata.store.example/OrderService/addorder", "{\"request\":{}}");
		product("P201", true);
		activity.performUserAction(1025, null, null);
		ordersShown();
		// Row 0 is that order; retrying it now gives a toast asking for a new order and starts no
		// payment.
		click(row(AppDriver.top(activity), R.id.my_orders_list, 0).findViewById(R.id.retry_btn));
		AppDriver.until(() -> "Some items are out of stock. Please place a new order.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).peekNextStartedActivityForResult());
	}

	@Test
	public void oneSizeToteGoesIntoTheCartWithItsShippingCharge() throws Exception {
		signedIn();
		// The tote has one size, child 0 of the sizes row.
		click(cartSizes("tote").getChildAt(0));
		AppDriver.until(() -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
		menu(R.id.my_cart);
		AppDriver.until(() -> AppDriver.top(activity) instanceof CartFragment && view(AppDriver.top(activity), R.id.content_container).isShown());
		// Its total adds a shipping charge: 1299 + 99 = 1398.
		assertEquals(ProjectUtils.getFormatedNumber(1299 + 99), text(AppDriver.top(activity), R.id.total_amount_txvw));
	}

	@Test
	public void toPayAfterPromoAndRemovalIsWhatTheOrderCharges() throws Exception {
		PCFragment summary = summaryWithUnavailableItem();
		((TextView) view(summary, R.id.pc_txvw)).setText("SAVE10");
		click(view(summary, R.id.apply_btn));
		alert();
		// Confirming first brings up the unavailable-item alert, which alert() waits for and
		// clears before the removal.
		click(view(summary, R.id.confirm_order_btn));
		alert();
		click(row(summary, R.id.cart_items_list, 1).findViewById(R.id.remove_button));
		// The toggle label starting with 1 shows the list is down to one item, so the amount read
		// next is the repriced one.
		AppDriver.until(() -> text(summary, R.id.list_toggle_btn).startsWith("1 "));
		String toPay = text(summary, R.id.amount_after_promo_txvw);
		click(view(summary, R.id.confirm_order_btn));
		JsonObject order = Commerce.order(paymentIntent().getStringExtra("order_id"));
		// The server's order value, formatted by the screen's own helper, must equal the amount
		// shown after both the promo and the removal.
		assertEquals(ProjectUtils.getFormatedNumber(order.get("OrderValue").getAsDouble()), toPay);
	}
}
