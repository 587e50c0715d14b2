/*
 * Robolectric tests drive HomeActivity through its real views against the in-process ShopServer,
 * covering the social feed, likes, comments, look and collection detail screens, shared links,
 * creating and editing looks and collections, sharing, and the profile photo. Tests change
 * ShopServer.state() freely, so keep() snapshots the parts they touch before each test and reset()
 * puts them back afterwards. Server answers arrive asynchronously, so helpers idle the main looper
 * after every click and AppDriver.until polls a condition until views show the result. Photo tests
 * write real JPEG files with ImageIO and answer the started pick or capture activity with a
 * result, then read back what the server stored.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.Product;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.ListAdapterWithProgress;
import com.syvodor.ui.fragments.AddItemToLookFragment;
import com.syvodor.ui.fragments.CollectionLookDetailFragment;
import com.syvodor.ui.fragments.CreateNewLookFragment;
import com.syvodor.ui.fragments.FashbookFragment;
import com.syvodor.ui.fragments.LoginFragment;
import com.syvodor.ui.fragments.MyLookMyCollectionsFragment;
import com.syvodor.ui.widgets.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import shopstub.Accounts;
import shopstub.ShopServer;
import shopstub.Social;
import shopstub.WishLists;

/** Jobs G1-G8 and C9: the social feed, looks and collections, and the profile photo, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {

	/**
	 * Set either lazily by openFeed or directly by a test; openFeed reuses it so a test can start
	 * and sign in first.
	 */
	private HomeActivity activity;
	/**
	 * Only openLink and openAccount fill this; photoChoicesWorkAfterTheDeviceTurns needs it for
	 * recreate() and lookAndCollectionDetailFromLinks for newIntent().
	 */
	private ActivityController<HomeActivity> app;
	/**
	 * Snapshots that reset() restores, so one test's changes to server state never reach the next
	 * test.
	 */
	private JsonObject social;
	private List<WishLists.WishList> lists;
	private List<WishLists.Item> likes;
	private JsonArray products;

	@Before
	public void keep() {
		// The server must be running before its state can be read for the snapshot.
		ShopServer.start();
		// Deep copies matter because tests edit JSON in place, for example addProperty("UserID",
		// ...) on a look; a plain reference would carry those edits into the snapshot.
		social = ShopServer.state().social.deepCopy();
		products = ShopServer.state().products.deepCopy();
		// Only the list is copied, not the WishList objects in it, so added or removed lists are
		// undone but edits to an existing WishList's items are not.
		lists = new ArrayList<WishLists.WishList>(ShopServer.state().wishes.lists);
		likes = new ArrayList<WishLists.Item>(ShopServer.state().wishes.likes);
	}

	@After
	public void reset() {
		// Whole objects are put back by assignment, which discards anything a test added, removed
		// or rewrote in the feed, looks, products and wish lists.
		ShopServer.state().social = social;
		ShopServer.state().products = products;
		ShopServer.state().wishes.lists = lists;
		ShopServer.state().wishes.likes = likes;
		// Clears the signed-in user so the next test starts as a guest, which guestLikeOpensLogin
		// depends on.
		SyvodorApplication.setActiveUser(null);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted by a click or a fragment
		// transaction is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(View v) {
		v.performClick();
		idle();
	}

	/** Opens the feed from the action bar and waits for its first page. */
	private ListView openFeed() throws Exception {
		// A test that already started and signed in keeps its activity; otherwise the feed is
		// opened as a guest.
		if (activity == null) {
			activity = AppDriver.start();
		}
		click(activity.findViewById(R.id.img_fashbook));
		ListView list = (ListView) activity.findViewById(R.id.fashbook_items_list);
		// Waiting for laid-out children and not only a non-empty adapter matters because row()
		// reads children of the list.
		AppDriver.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
		return list;
	}

	private static String names(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FashBookCollectionModel m = item(list, i);
			// Items whose type id is 1 are listed by product name and all others by collection
			// name, one name per line.
			out.append(m.getItemTypeID() == 1 ? m.getProductName() : m.getmCollectionName()).append('\n');
		}
		return out.toString();
	}

	@Test
	public void feedPagesAndFilters() throws Exception {
		JsonObject entry = new JsonObject();
		// Adds 31 feed entries with the same product id and times one millisecond apart; deepCopy
		// before each change makes every array element its own object, otherwise all 31 would be
		// one object with the last time.
		for (int i = 0; i < 31; i++) {
			entry = entry.deepCopy();
			entry.addProperty("id", "P103");
			entry.addProperty("time", 1600000000000L + i);
			ShopServer.state().social.getAsJsonArray("feed").add(entry);
		}
		ListView list = openFeed();
		assertTrue(AppDriver.top(activity) instanceof FashbookFragment);
		// Only the first page is loaded at this point, which holds 30 items even though more
		// entries exist.
		assertEquals(30, list.getAdapter().getCount());
		assertTrue(names(list), names(list).startsWith("Puma Court Sneakers\nGarden Party\nWeekend Runner\nFloral Summer Dress\nBlue Oxford Shirt\n"));
		// an entry the server fails to read once: the next page fails, and scrolling asks for it again
		entry = entry.deepCopy();
		// The time value throws on its first read, so the server fails the page that holds this
		// entry.
		entry.add("time", new JsonPrimitive(failingOnce(1500000000000L)));
		ShopServer.state().social.getAsJsonArray("feed").add(entry);
		// Selecting the last loaded position scrolls to the list's end, which triggers loading the
		// next page.
		list.setSelection(29);
		// 36 items are only reached once the page that failed has been fetched successfully.
		AppDriver.until(() -> list.getAdapter().getCount() == 36);

		click(activity.findViewById(R.id.tv_sort_look_type));
		// The filter dialog is registered under an empty tag.
		DialogFragment filters = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
		ListView choices = (ListView) filters.getDialog().findViewById(R.id.list);
		assertEquals("All\nMen\nWomen\nLooks\nCollections\n", AppDriver.texts(choices));
		// Position 3 is "Looks" in the list of choices asserted just above.
		shadowOf(choices).performItemClick(3);
		idle();
		// With the looks filter only two looks remain, replacing the 36 mixed items.
		AppDriver.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("Garden Party\nWeekend Runner\n", names(list));
	}

	/** A number that the server fails to read the first time. */
	private static Number failingOnce(long value) {
		// Whichever accessor the server's parser calls, all of them go through longValue, so the
		// first read of any kind throws; for failingOnce(1500000000000L) the first call throws
		// IllegalStateException and every later call returns 1500000000000.
		return new Number() {
			private boolean read;

			// @formatter:off
			public long longValue() { if (read) { return value; } read = true; throw new IllegalStateException("read failed"); }
			public int intValue() { return (int) longValue(); }
			public float floatValue() { return longValue(); }
			public double doubleValue() { return longValue(); }
			// @formatter:on
		};
	}

	/** The feed row of the item at this position (laid out on screen). */
	private static View row(ListView list, int position) {
		// Scrolling and idling makes the list lay out the row, since a ListView only holds
		// children for visible positions.
		list.setSelection(position);
		idle();
		// Children are indexed from the first visible position: for position 5 with first visible
		// position 3 the row is child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static FashBookCollectionModel item(ListView list, int position) {
		return (FashBookCollectionModel) list.getAdapter().getItem(position);
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first search that returns the first view of the type in pre-order, the view itself
		// included, or null when none matches.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		// The instanceof test in the loop condition keeps leaf views from being cast and ends the
		// loop at once for them.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T hit = find(((ViewGroup) v).getChildAt(i), type);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}

	@Test
	public void likeFeedItem() throws Exception {
		activity = AppDriver.start();
		AppDriver.signIn(activity);
		ListView list = openFeed();
		// The second feed item is a look; liking it as a signed-in user records one like on the
		// server for that look.
		click(row(list, 1).findViewById(R.id.like_image_view));
		AppDriver.until(() -> item(list, 1).ismIsLiked());
		assertEquals(1, WishLists.likeCount("3", "L2"));
		// Row 1 is looked up again because the list may have rebuilt its children after the like.
		assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.like_count)).getText().toString());
		// Tapping the image of the third item opens its detail screen, whose item strip holds two
		// entries.
		click(row(list, 2).findViewById(R.id.imageView1));
		View detail = AppDriver.top(activity).getView();
		AppDriver.until(() -> ((HorizontalListView) detail.findViewById(R.id.hl_collection_items)).getAdapter().getCount() == 2);
		// On the detail screen the like count view itself takes the like tap.
		click(detail.findViewById(R.id.like_count));
		AppDriver.until(() -> "1".equals(((TextView) detail.findViewById(R.id.like_count)).getText().toString()));
		assertEquals(1, WishLists.likeCount("3", "L1"));
	}

	@Test
	public void guestLikeOpensLogin() throws Exception {
		ListView list = openFeed();
		// As a guest the like tap shows the login screen and nothing reaches the server.
		click(row(list, 1).findViewById(R.id.like_image_view));
		assertTrue(AppDriver.top(activity) instanceof LoginFragment);
		assertEquals(0, WishLists.likeCount("3", "L2"));
	}

	@Test
	public void fetchAndPostComments() throws Exception {
		activity = AppDriver.start();
		AppDriver.signIn(activity);
		ListView list = openFeed();
		// The wishlist_btn of a row opens its comment section, which loads the comments already on
		// the server.
		click(row(list, 1).findViewById(R.id.wishlist_btn));
		AppDriver.until(() -> AppDriver.texts(row(list, 1)).contains("Mira : Lovely colours"));
		// The comment box is found by type because it is the only EditText in the row.
		find(row(list, 1), EditText.class).setText("Nice pick");
		click(row(list, 1).findViewById(R.id.img_collection_item_comment));
		AppDriver.until(() -> AppDriver.texts(row(list, 1)).contains("Asha : Nice pick"));
		// Count 2 is the one comment already present plus the one just posted, and the row's
		// counter shows the same number.
		assertEquals(2, item(list, 1).getCommentCount());
		assertEquals("2", ((TextView) row(list, 1).findViewById(R.id.tv_comment_count)).getText().toString());
	}

	@Test
	public void blankCommentIsRefused() throws Exception {
		activity = AppDriver.start();
		AppDriver.signIn(activity);
		ListView list = openFeed();
		click(row(list, 1).findViewById(R.id.wishlist_btn));
		// Text made only of spaces counts as blank and is refused with a toast.
		find(row(list, 1), EditText.class).setText("   ");
		click(row(list, 1).findViewById(R.id.img_collection_item_comment));
		assertEquals("Comment text should not be blank", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lookDetailFromFeed() throws Exception {
		ListView list = openFeed();
		click(row(list, 1).findViewById(R.id.imageView1));
		assertTrue(AppDriver.top(activity) instanceof CollectionLookDetailFragment);
		View detail = AppDriver.top(activity).getView();
		// The look in row 1 holds three items, so the strip reaching three entries means the
		// detail finished loading.
		AppDriver.until(() -> ((HorizontalListView) detail.findViewById(R.id.hl_collection_items)).getAdapter().getCount() == 3);
		String shown = AppDriver.texts(detail);
		assertTrue(shown, shown.contains("GARDEN PARTY BY RIA\n#summer #party\n"));
		assertTrue(shown, shown.contains("Mira : Lovely colours"));
		assertTrue(shown, shown.contains("Floral Summer Dress"));
		HorizontalListView strip = (HorizontalListView) detail.findViewById(R.id.hl_collection_items);
		// Tapping the first strip item opens that product's detail, recognised by its seller line.
		strip.performItemClick(strip.getChildAt(0), 0, 0);
		idle();
		AppDriver.until(() -> AppDriver.texts(AppDriver.top(activity).getView()).contains("Sold By Threadline"));
		// Two back presses leave the product detail and then the look detail, returning to the
		// feed.
		activity.onBackPressed();
		activity.onBackPressed();
		idle();
		ListView back = (ListView) activity.findViewById(R.id.fashbook_items_list);
		// Comments must still load in a row after coming back, so the feed's rows keep working
		// once its view is rebuilt.
		click(row(back, 1).findViewById(R.id.wishlist_btn));
		AppDriver.until(() -> AppDriver.texts(row(back, 1)).contains("Mira : Lovely colours"));
	}

	/** Starts the app with a shared link, as a tap on it in another app does. */
	private View openLink(String link) throws Exception {
		ShopServer.start();
		// The app starts with an ACTION_VIEW intent carrying the link, and setup() takes the
		// activity through create, start and resume.
		app = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		activity = app.get();
		// Moves the main looper clock forward by 2.1 seconds so tasks the activity posts with a
		// delay at launch run before the top fragment is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(AppDriver.top(activity) instanceof CollectionLookDetailFragment);
		View detail = AppDriver.top(activity).getView();
		AppDriver.until(() -> ((HorizontalListView) detail.findViewById(R.id.hl_collection_items)).getAdapter().getCount() > 0);
		return detail;
	}

	/** A shared wish list of a new user, holding the tote: a collection in the feed. */
	private static WishLists.WishList sharedCollection() {
		// A fresh address from System.nanoTime lets several calls create accounts that do not
		// collide.
		Accounts.User owner = Accounts.create("lena" + System.nanoTime() + "@mail.example", "secret1", "Lena", "Ko");
		WishLists.WishList w = new WishLists.WishList();
		w.id = 900;
		w.userId = owner.id;
		w.name = "Beach Days";
		// Being shared and modified just now is what puts this wish list in the feed as a
		// collection.
		w.shared = true;
		w.modified = System.currentTimeMillis();
		WishLists.Item tote = new WishLists.Item();
		tote.id = "P203";
		w.items.add(tote);
		ShopServer.state().wishes.lists.add(w);
		return w;
	}

	@Test
	public void lookAndCollectionDetailFromLinks() throws Exception {
		sharedCollection();
		// The first feed item's collection URL is taken as the query of the collection link that
		// the app is then started with.
		String link = item(openFeed(), 0).getCollectionUrl();
		String shown = AppDriver.texts(openLink("syvodor://mycollection?" + link));
		assertTrue(shown, shown.contains("BEACH DAYS BY LENA"));
		assertTrue(shown, shown.contains("Canvas Tote"));
		// A second link delivered to the running activity opens the look detail in place of the
		// collection.
		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("syvodor://mylooks?lk3Rv8Tb")));
		idle();
		View detail = AppDriver.top(activity).getView();
		AppDriver.until(() -> ((HorizontalListView) detail.findViewById(R.id.hl_collection_items)).getAdapter().getCount() == 3);
		assertTrue(AppDriver.texts(detail).contains("GARDEN PARTY BY RIA"));
	}

	/** Signs a new user in and opens the account screen from the left menu. */
	private User openAccount() throws Exception {
		// launch() returns the controller, which is kept in app so the activity can later be
		// recreated.
		app = AppDriver.launch();
		activity = app.get();
		User user = AppDriver.signIn(activity);
		click(activity.findViewById(R.id.leftmenu));
		click(activity.findViewById(R.id.user_account_details));
		return user;
	}

	/** Opens my looks or my collections from the account screen and waits for the list. */
	private ListView openMine(int entry) throws Exception {
		click(activity.findViewById(entry));
		assertTrue(AppDriver.top(activity) instanceof MyLookMyCollectionsFragment);
		View root = AppDriver.top(activity).getView();
		ListView list = (ListView) root.findViewById(R.id.fashbook_items_list);
		AppDriver.until(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** Taps OK on the confirmation dialog. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Resetting keeps later calls to getLatestAlertDialog from returning this dialog, which
		// the tests that poll for a new dialog depend on.
		ShadowAlertDialog.reset();
		idle();
	}

	@Test
	public void myLooksDeleteItemAndLook() throws Exception {
		User user = openAccount();
		// The first look is handed to the new user by rewriting its UserID, so it appears under my
		// looks.
		JsonObject look = ShopServer.state().social.getAsJsonArray("looks").get(0).getAsJsonObject();
		look.addProperty("UserID", user.getId());
		ListView list = openMine(R.id.user_looks);
		assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("Buy This Look\nWeekend Runner By Mira\n"));
		HorizontalListView items = (HorizontalListView) row(list, 0).findViewById(R.id.hl_collection_items);
		// Removing the first item of the look asks for confirmation and then removes it on the
		// server, leaving one of its two items.
		click(items.getChildAt(0).findViewById(R.id.img_remove_item));
		confirm();
		AppDriver.until(() -> look.getAsJsonArray("Items").size() == 1 && !AppDriver.texts(list).contains("Puma Runner Sneakers"));
		assertTrue(AppDriver.texts(list).contains("Blue Oxford Shirt"));
		click(row(list, 0).findViewById(R.id.img_delete_item));
		assertEquals("Are you sure you would like to delete your look Weekend Runner?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After confirming the delete, the list is empty, and one look remains on the server.
		confirm();
		View root = AppDriver.top(activity).getView();
		AppDriver.until(() -> root.findViewById(R.id.empty_view).isShown());
		assertEquals("No Looks Found", ((TextView) root.findViewById(R.id.empty_view)).getText().toString());
		assertEquals(1, ShopServer.state().social.getAsJsonArray("looks").size());
	}

	@Test
	public void myLooksLikeAfterComingBackFromTheLook() throws Exception {
		User user = openAccount();
		// Makes the first look belong to the signed-in user so my looks lists it.
		ShopServer.state().social.getAsJsonArray("looks").get(0).getAsJsonObject().addProperty("UserID", user.getId());
		click(row(openMine(R.id.user_looks), 0).findViewById(R.id.imageView1));
		assertTrue(AppDriver.top(activity) instanceof CollectionLookDetailFragment);
		activity.onBackPressed();
		idle();
		// The list is found again after going back because the fragment's view is rebuilt.
		ListView list = (ListView) AppDriver.top(activity).getView().findViewById(R.id.fashbook_items_list);
		click(row(list, 0).findViewById(R.id.like_count));
		AppDriver.until(() -> "1".equals(((TextView) row(list, 0).findViewById(R.id.like_count)).getText().toString()));
	}

	@Test
	public void myCollectionsDeleteItemAndCollection() throws Exception {
		User user = openAccount();
		// The shared collection is reassigned to the signed-in user and given a second item, the
		// heels, so it has two items.
		WishLists.WishList w = sharedCollection();
		w.userId = Integer.parseInt(user.getId());
		WishLists.Item heels = new WishLists.Item();
		heels.id = "P202";
		w.items.add(heels);
		ListView list = openMine(R.id.user_collections);
		assertTrue(AppDriver.texts(list), AppDriver.texts(list).contains("Collection\nBeach Days By Asha\n"));
		HorizontalListView items = (HorizontalListView) row(list, 0).findViewById(R.id.hl_collection_items);
		// Child 1 of the strip is the heels, added second.
		click(items.getChildAt(1).findViewById(R.id.img_remove_item));
		confirm();
		AppDriver.until(() -> w.items.size() == 1 && !AppDriver.texts(list).contains("Red Block Heels"));
		click(row(list, 0).findViewById(R.id.img_delete_item));
		confirm();
		View root = AppDriver.top(activity).getView();
		AppDriver.until(() -> root.findViewById(R.id.empty_view).isShown());
		assertEquals("No Collections Found", ((TextView) root.findViewById(R.id.empty_view)).getText().toString());
		// Deleting the collection removes the WishList object itself from the server's lists.
		assertFalse(ShopServer.state().wishes.lists.contains(w));
	}

	/** Writes a photo of this size, as a gallery or camera app leaves one. */
	private static File photo(File file, int width, int height) throws Exception {
		// Parent folders are created first because ImageIO cannot write into a missing folder.
		file.getParentFile().mkdirs();
		// The picture is blank, only its size matters to the tests.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/** Opens my looks and there "Create new look", with the phone's DCIM folder present. */
	private View openCreateLook() throws Exception {
		// The DCIM folder must exist before the screen opens, since camera photos are written
		// there.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		openAccount();
		click(activity.findViewById(R.id.user_looks));
		click(AppDriver.top(activity).getView().findViewById(R.id.tv_create_new_look));
		assertTrue(AppDriver.top(activity) instanceof CreateNewLookFragment);
		return AppDriver.top(activity).getView();
	}

	/** Picks camera or gallery in the pick dialog and answers the started activity with this result. */
	private void pick(View screen, int choice, Intent result) {
		click(screen.findViewById(R.id.img_capture_container));
		DialogFragment dialog = (DialogFragment) AppDriver.top(activity).getChildFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
		click(dialog.getDialog().findViewById(choice));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(choice == R.id.tv_gallery ? Intent.ACTION_PICK : "android.media.action.IMAGE_CAPTURE", started.intent.getAction());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		idle();
		// The image container becomes visible only when the returned photo was accepted.
		assertTrue(screen.findViewById(R.id.img_view_container).isShown());
	}

	@Test
	public void createLookUploadsPhoto() throws Exception {
		View screen = openCreateLook();
		File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"), 800, 600);
		// An 800 by 600 photo picked from the gallery.
		pick(screen, R.id.tv_gallery, new Intent().setData(Uri.fromFile(picked)));
		((TextView) screen.findViewById(R.id.et_look_name)).setText("Street Style");
		// The women button sets LooksFor to "Women" on the created look.
		click(screen.findViewById(R.id.btn_create_look_women));
		// Create is tapped only after the screen received its upload details, otherwise the upload
		// could not start.
		ftpDetailsArrived();
		click(screen.findViewById(R.id.btn_create_look));
		AppDriver.until(() -> AppDriver.top(activity) instanceof AddItemToLookFragment);
		// Index 2 is the new look, after the two the server already holds.
		JsonObject look = ShopServer.state().social.getAsJsonArray("looks").get(2).getAsJsonObject();
		assertEquals("Street Style", look.get("LookName").getAsString());
		assertEquals("Women", look.get("LooksFor").getAsString());
		BufferedImage uploaded = ImageIO.read(new File(Social.uploads(), look.get("LookID").getAsString() + ".jpg"));
		// The uploaded file is half the picked photo in each side: 800 by 600 becomes 400 by 300.
		assertEquals(400, uploaded.getWidth());
		assertEquals(300, uploaded.getHeight());
		assertEquals("Street Style", ((TextView) AppDriver.top(activity).getView().findViewById(R.id.tv_look_name)).getText().toString());
	}

	/** Waits for the FTP details (1072) that the create-look screen asks for on opening. */
	private void ftpDetailsArrived() throws Exception {
		// Reads the private field by reflection and polls until the screen's request has filled
		// it.
		final Field ftpDetails = CreateNewLookFragment.class.getDeclaredField("ftpDetails");
		ftpDetails.setAccessible(true);
		final Fragment screenFragment = AppDriver.top(activity);
		AppDriver.until(() -> ftpDetails.get(screenFragment) != null);
	}

	@Test
	public void createLookFailuresAreToldAndTheButtonWorksAgain() throws Exception {
		// A wrong upload password makes the photo upload fail later in this test.
		ShopServer.state().social.getAsJsonObject("ftp").addProperty("password", "wrong");
		View screen = openCreateLook();
		// a camera that writes the file it was given and answers with an intent without data
		photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp_click.jpg"), 800, 600);
		// Registers MediaStandIn under the "media" authority so the camera flow can turn the file
		// into a content URI.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// An empty result intent has no data, so the photo is taken from the file left in DCIM.
		pick(screen, R.id.tv_camera, new Intent());
		((TextView) screen.findViewById(R.id.et_look_name)).setText("Street Style");
		ftpDetailsArrived();
		// Removing nextLook makes the create request fail with a server error; it is kept to put
		// back.
		JsonElement next = ShopServer.state().social.remove("nextLook");
		click(screen.findViewById(R.id.btn_create_look));
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Internal Server Error", alert());
		// After the failure the create button must accept taps again.
		assertTrue(screen.findViewById(R.id.btn_create_look).isClickable());
		ShopServer.state().social.add("nextLook", next);
		// With nextLook restored the second attempt reaches the upload while the password is still
		// wrong, and ends in the toast.
		click(screen.findViewById(R.id.btn_create_look));
		AppDriver.until(() -> "Unable to Create Due to Some Internal Issues Please Recreate".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.findViewById(R.id.btn_create_look).isClickable());
		// The interestial_view shown while creating is hidden again after the failure.
		assertFalse(screen.findViewById(R.id.interestial_view).isShown());
	}

	/** The device's media store as far as handing a file to the camera asks it: scanning the file gives a content URI. */
	public static class MediaStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		// @formatter:off
		public boolean onCreate() { return true; }
		/**
		 * The remaining operations hold no data: queries return null, inserts null and changes
		 * zero rows.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		// @formatter:on
	}

	/**
	 * Returns the latest dialog's message and resets so the next check sees only a new dialog.
	 */
	private static String alert() {
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		ShadowAlertDialog.reset();
		return message;
	}

	@Test
	public void photoChoicesWorkAfterTheDeviceTurns() throws Exception {
		// Opens the photo choice dialog, then recreates the activity as a configuration change
		// does.
		click(openCreateLook().findViewById(R.id.img_capture_container));
		activity = app.recreate().get();
		idle();
		// The dialog is restored into the top fragment's child manager under the same tag, and its
		// gallery choice must still start a pick.
		DialogFragment dialog = (DialogFragment) AppDriver.top(activity).getChildFragmentManager().findFragmentByTag("DIALOG_FRAGMENT_TAG");
		click(dialog.getDialog().findViewById(R.id.tv_gallery));
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void createLookRefusesNoNameNoPhotoAndTakenName() throws Exception {
		View screen = openCreateLook();
		// The first look, named Weekend Runner, is given to the signed-in user so its name counts
		// as taken.
		ShopServer.state().social.getAsJsonArray("looks").get(0).getAsJsonObject().addProperty("UserID", SyvodorApplication.getActiveUser().getId());
		click(screen.findViewById(R.id.btn_create_look));
		// With no name the alert is shown before anything else is checked.
		assertEquals("Please Enter Your Look Name\n", alert());
		((TextView) screen.findViewById(R.id.et_look_name)).setText("Weekend Runner");
		click(screen.findViewById(R.id.btn_create_look));
		assertEquals("Please Add Your Look Image.", alert());
		// A 600 by 800 shot marked as rotated 90 degrees, so after rotation the image is 800 wide.
		File shot = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp_click.jpg"), 600, 800);
		ExifInterface exif = new ExifInterface(shot.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		// A null result makes the screen read the shot from the DCIM file.
		pick(screen, R.id.tv_camera, null);
		assertEquals(800, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_look_image)).getDrawable()).getBitmap().getWidth());
		// The shot file is deleted once it has been read.
		assertFalse(shot.exists());
		click(screen.findViewById(R.id.btn_create_look));
		AppDriver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Same Name look Already exist please change look Name.", alert());
		// The taken name is refused by the server and no third look is created.
		assertEquals(2, ShopServer.state().social.getAsJsonArray("looks").size());
	}

	@Test
	public void addProductsToLook() throws Exception {
		User user = openAccount();
		JsonObject look = ShopServer.state().social.getAsJsonArray("looks").get(0).getAsJsonObject();
		look.addProperty("UserID", user.getId());
		// img_add_item on a row of my looks opens the screen for adding products to that look.
		click(row(openMine(R.id.user_looks), 0).findViewById(R.id.img_add_item));
		assertTrue(AppDriver.top(activity) instanceof AddItemToLookFragment);
		View screen = AppDriver.top(activity).getView();
		ListView results = (ListView) screen.findViewById(R.id.lv_look_items);
		AppDriver.until(() -> results.getAdapter() != null && results.getChildCount() > 0);
		assertTrue(AppDriver.texts(results), AppDriver.texts(results).startsWith("Puma Runner Sneakers\n"));
		// reaching the list's end asks for the next page, not the first again; a failed page is told and asked again
		JsonObject unreadable = new JsonObject();
		// A product holding only an empty Facets array makes the server fail the page that
		// includes it.
		unreadable.add("Facets", new JsonArray());
		ShopServer.state().products.add(unreadable);
		AddItemToLookFragment screenFragment = (AddItemToLookFragment) AppDriver.top(activity);
		// Passing first visible 0 with visible and total counts equal to the list size reports the
		// list's end, which asks for the next page.
		screenFragment.onScroll(results, 0, results.getCount(), results.getCount());
		AppDriver.until(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
		// page_no in the fragment's arguments is read after the failure; the second failing scroll
		// must leave it unchanged, so the same page is asked again.
		int failed = screenFragment.getArguments().getInt("page_no");
		ShadowToast.reset();
		screenFragment.onScroll(results, 0, results.getCount(), results.getCount());
		AppDriver.until(() -> "Internal Server Error".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(failed, screenFragment.getArguments().getInt("page_no"));
		ShopServer.state().products.remove(unreadable);
		// With the bad product removed the page loads and page_no moves past the failed one.
		screenFragment.onScroll(results, 0, results.getCount(), results.getCount());
		ListAdapterWithProgress<Product> adapter = (ListAdapterWithProgress<Product>) results.getAdapter();
		AppDriver.until(() -> AppDriver.top(activity).getArguments().getInt("page_no") > failed);
		List<String> shown = new ArrayList<String>();
		// No product id may appear twice, which would happen if a page were loaded a second time.
		for (Product product : adapter.getData()) {
			assertFalse(product.getId(), shown.contains(product.getId()));
			shown.add(product.getId());
		}
		// Adding the first result on the right side makes it the look's third item on the server
		// and in the strip.
		click(row(results, 0).findViewById(R.id.img_add_item_right));
		AppDriver.until(() -> look.getAsJsonArray("Items").size() == 3);
		assertEquals("Oxford Formal Shoes", look.getAsJsonArray("Items").get(2).getAsJsonObject().get("ItemName").getAsString());
		assertEquals(3, ((HorizontalListView) screen.findViewById(R.id.hlv_looks_items)).getAdapter().getCount());
		click(row(results, 0).findViewById(R.id.img_add_item_left));
		// Adding the same product on the left side is refused with a toast.
		assertEquals("You Can't Add two Similar Items", ShadowToast.getTextOfLatestToast());
		HorizontalListView strip = (HorizontalListView) screen.findViewById(R.id.hlv_looks_items);
		// Removing the strip's third item takes it off the look on the server as well.
		click(strip.getChildAt(2).findViewById(R.id.img_remove));
		AppDriver.until(() -> look.getAsJsonArray("Items").size() == 2);
	}

	private static void installWhatsApp() {
		// Registers a package with the name the share code checks for, so sharing finds it
		// installed.
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
	}

	@Test
	public void shareFeedItemAndLookToWhatsApp() throws Exception {
		installWhatsApp();
		ListView list = openFeed();
		click(row(list, 1).findViewById(R.id.whatsapp_share_btn));
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.whatsapp", text.getPackage());
		// The row's share sends text only, addressed to that package and ending in the look's
		// link.
		assertEquals("Check My Look :\nhttp://m.storefront.example/mylooks.aspx?lk3Rv8Tb", text.getStringExtra(Intent.EXTRA_TEXT));

		click(row(list, 1).findViewById(R.id.imageView1));
		View detail = AppDriver.top(activity).getView();
		AppDriver.until(() -> ((HorizontalListView) detail.findViewById(R.id.hl_collection_items)).getAdapter().getCount() == 3);
		click(activity.findViewById(R.id.actionbar_whatsapp_share));
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WHATS_APP");
		click(dialog.getDialog().findViewById(R.id.tv_whatsapp_image_share));
		// The image share starts a chooser; the intent aimed at the package travels inside it as
		// EXTRA_INTENT.
		Intent image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", image.getPackage());
		assertEquals("Do you like my look :\nhttp://m.storefront.example/mylooks.aspx?lk3Rv8Tb", image.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", stream.getScheme());
		// The shared file must be a readable image, so it was written before the share started.
		assertTrue(ImageIO.read(new File(stream.getPath())).getWidth() > 0);
	}

	@Test
	public void shareWithoutWhatsAppAsksToInstallIt() throws Exception {
		ListView list = openFeed();
		click(row(list, 1).findViewById(R.id.whatsapp_share_btn));
		assertEquals("Please install whatsapp first.", ShadowToast.getTextOfLatestToast());
		// Without the package only a toast is shown and no activity starts.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void profilePhotoIsScaledRotatedAndUploaded() throws Exception {
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
		openAccount();
		File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"), 400, 300);
		// The picked 400 by 300 photo is marked as rotated 90 degrees.
		ExifInterface exif = new ExifInterface(picked.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		click(activity.findViewById(R.id.user_photo));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("image/*", started.intent.getType());
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		AppDriver.until(() -> "Uploaded SuccessFully".equals(ShadowToast.getTextOfLatestToast()));
		BufferedImage uploaded = ImageIO.read(new File(Social.uploads(), "a002.jpg"));
		// Rotation turns it to 300 by 400 and scaling halves each side, giving 150 by 200 in the
		// uploaded file.
		assertEquals(150, uploaded.getWidth());
		assertEquals(200, uploaded.getHeight());
	}

	@Test
	public void profilePhotoThatCannotBeWrittenIsNotUploaded() throws Exception {
		// A directory at the path of the scaled photo makes writing that file fail.
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a002.jpg");
		target.mkdirs(); // the scaled photo cannot be written there
		try {
			openAccount();
			File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg"), 400, 300);
			click(activity.findViewById(R.id.user_photo));
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(picked)));
			idle();
			assertEquals("Unable to upload the photo.", ShadowToast.getTextOfLatestToast());
		} finally {
			// Deleting the empty directory in finally keeps it from breaking the other photo
			// tests.
			target.delete();
		}
	}
}
