/*
 * Exercises the catalogue screens end to end on a HomeActivity that talks to the ShopServer. Each
 * test may first seed the server's shared state, then opens home through AppDriver, drives taps
 * and text, and asserts on fragments, adapters, toasts and started intents. Server state outlives
 * a test, so every product, category or like a test adds is recorded in added or like and undone
 * by reset. The private helpers build on one another: openHome waits for the banners, search leads
 * into results, which waits for loading to end, and shown reads the product ids from the adapter.
 */
package com.syvodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrorix.slidemenu.FiltersSlideMenu;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.Category;
import com.syvodor.model.Filter;
import com.syvodor.model.Product;
import com.syvodor.model.User;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.activity.ImageGalleryActivity;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.dialog.ChoicesDialog;
import com.syvodor.ui.fragments.ChooseCategoryFragment;
import com.syvodor.ui.fragments.FashbookFragment;
import com.syvodor.ui.fragments.HomeNewFragment;
import com.syvodor.ui.fragments.ImageSliderViewFragment;
import com.syvodor.ui.fragments.ProductDetailFragment;
import com.syvodor.ui.fragments.ProductDetailPagerFragment;
import com.syvodor.ui.fragments.SearchResultsFragment;
import com.syvodor.ui.fragments.SubHomeFragment;
import com.syvodor.ui.fragments.WebUrlHandlerFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopstub.ShopServer;
import shopstub.WishLists;

/** Jobs B2-B7, B9 and B14: banners, category screens, search, refine, product detail, share, gallery. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	/**
	 * The current HomeActivity; a test must reassign it after app.recreate(), because recreation
	 * makes a new instance.
	 */
	private HomeActivity activity;
	/**
	 * Kept from AppDriver.launch so a test can recreate the activity as a rotation does.
	 */
	private ActivityController<HomeActivity> app;
	/**
	 * JSON objects a test added to the server's categories or products; reset removes each from
	 * both lists, so one list serves both kinds.
	 */
	private final List<JsonElement> added = new ArrayList<JsonElement>();
	/**
	 * One shared instance: the popularity test adds it to the server's likes and reset removes
	 * that same object.
	 */
	private final WishLists.Item like = new WishLists.Item();

	@After
	public void reset() {
		// Restores the search string of category 94 after every test, because the banner test
		// points it at a web URL.
		ShopServer.state().category(94).addProperty("CategorySearchString", "/brand/nike");
		for (JsonElement e : added) {
			ShopServer.state().categories.remove(e);
			ShopServer.state().products.remove(e);
		}
		ShopServer.state().wishes.likes.remove(like);
	}

	private void idle() {
		// Runs everything already queued on the paused main looper without advancing its clock, so
		// delayed tasks stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void openHome() throws Exception {
		app = AppDriver.launch();
		activity = app.get();
		final ViewGroup slider = (ViewGroup) activity.findViewById(R.id.image_slider_container);
		// Waits until the home fragment has filled its banner slider from the server before any
		// test taps home.
		AppDriver.until(() -> slider.getChildCount() > 0);
	}

	/** Types the text into the home search box and taps search; waits for the results (or the empty view). */
	private SearchResultsFragment search(String text) throws Exception {
		((EditText) activity.findViewById(R.id.et_search_text)).setText(text);
		// Clicking and then idling commits the fragment change, so results() starts from the new
		// screen.
		activity.findViewById(R.id.btn_search_click).performClick();
		idle();
		return results();
	}

	private SearchResultsFragment results() throws Exception {
		// Seeing a SearchResultsFragment on top is not enough: its interestial_view stays visible
		// while a request is pending. Waiting for it to hide means the adapter holds the latest
		// reply, which is why this also runs after a sort or refine reloads the same fragment.
		AppDriver.until(() -> AppDriver.top(activity) instanceof SearchResultsFragment
				&& AppDriver.top(activity).getView().findViewById(R.id.interestial_view).getVisibility() != View.VISIBLE);
		return (SearchResultsFragment) AppDriver.top(activity);
	}

	/** The ids of the products the results list shows, in order. */
	private List<String> shown() {
		// The adapter is null before the first results arrive; an empty id list is then returned.
		ListAdapter a = ((ListView) activity.findViewById(R.id.search_results_list)).getAdapter();
		List<String> ids = new ArrayList<String>();
		if (a != null) {
			// Rows show two products each (see openDetail), but getList is the flat product list,
			// so ids come out one per product.
			for (Product p : ((SearchResultsAdapter2) a).getList()) {
				ids.add(p.getId());
			}
		}
		return ids;
	}

	private void clickItem(AdapterView<?> list, int position) {
		// Builds a real row view for the position, so the item click gets a view as a user tap
		// would; idle then runs what the click posted.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	@Test
	public void bannerAndSubMenuTapsOpenSearchWebPageOrFeed() throws Exception {
		// Category 95 is a banner with type Looks, which makes it open a feed screen. Category
		// 94's search string becomes a URL, so the right banner opens a web page.
		JsonObject look = JsonParser.parseString("{\"CategoryID\":95,\"CategoryDesc\":\"Looks\",\"CategoryType\":\"Looks\",\"isBanner\":true,"
				+ "\"CategorySearchString\":\"/looks\",\"CategoryImageUrl\":\"http://images.shop.example/banners/looks.jpg\"}").getAsJsonObject();
		// The server must be started before its state can be seeded; openHome then launches the
		// app against that state.
		ShopServer.start();
		ShopServer.state().categories.add(look);
		added.add(look);
		ShopServer.state().category(94).addProperty("CategorySearchString", "https://m.shop.example/nike");
		openHome();
		HomeNewFragment home = (HomeNewFragment) AppDriver.top(activity);
		// Banner index 0 opens search results whose search_string holds the single word from the
		// banner.
		tapBanner(home, 0, "puma");
		assertTrue(AppDriver.top(activity) instanceof SearchResultsFragment);
		assertEquals(Arrays.asList("puma"), AppDriver.top(activity).getArguments().getStringArrayList("search_string"));
		// Back returns to the same home fragment, so its slider can be tapped again.
		activity.onBackPressed();
		idle();
		tapBanner(home, 2, "sale");
		assertTrue(AppDriver.top(activity) instanceof WebUrlHandlerFragment);
		assertEquals("http://m.shop.example/sale", AppDriver.top(activity).getArguments().getString("WEB_URL"));
		activity.onActionPerformed(1002, null);
		idle();
		tapBanner(home, 3, "looks");
		assertTrue(AppDriver.top(activity) instanceof FashbookFragment);
		activity.onActionPerformed(1002, null);
		idle();
		activity.findViewById(R.id.img_ic_clothing).performClick();
		idle();
		ListView subMenu = (ListView) activity.findViewById(R.id.lv_home_sub_menu_items);
		// Clicks the text view inside the sub-menu row built by the adapter, rather than using the
		// list's item click.
		subMenu.getAdapter().getView(1, null, subMenu).findViewById(R.id.tv_sub_menu_item).performClick();
		idle();
		// The sub-menu entry opens a search with a three-part path instead of one word.
		assertEquals(Arrays.asList("men", "clothing", "jeans"), AppDriver.top(activity).getArguments().getStringArrayList("search_string"));
		activity.onActionPerformed(1002, null);
		idle();
		activity.findViewById(R.id.ll_right_banner_container).performClick();
		idle();
		// The right banner uses category 94's search string as set above, so its web screen
		// receives that exact URL.
		assertEquals("https://m.shop.example/nike", AppDriver.top(activity).getArguments().getString("WEB_URL"));
	}

	/** Shows banner i (image banners/<name>.jpg) in the home slider and taps its image. */
	private void tapBanner(HomeNewFragment home, int i, String name) {
		((ViewPager) activity.findViewById(123)).setCurrentItem(i, false);
		// setCurrentItem was called without smooth scrolling, so the page is current at once. The
		// idle then lets the pager create its page fragments as children of home.
		idle();
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (f instanceof ImageSliderViewFragment && f.getView() != null
					&& f.getArguments().getString("img_url").endsWith("/banners/" + name + ".jpg")) {
				f.getView().findViewById(R.id.product_image_view).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("banner " + i + " not shown");
	}

	@Test
	public void categoryGridShowsSubCategoriesAndOpensTheNextLevel() throws Exception {
		openHome();
		// The slide menu's tag holds the top-level category list; index 0 is the first menu
		// category.
		@SuppressWarnings("unchecked")
		Category men = ((ArrayList<Category>) activity.findViewById(R.id.slideMenu).getTag()).get(0);
		activity.performUserAction(1005, null, men);
		// Waits for the adapter too, because the grid is filled only after the sub-categories
		// load.
		AppDriver.until(() -> AppDriver.top(activity) instanceof SubHomeFragment
				&& ((AdapterView<?>) activity.findViewById(R.id.categories_grid)).getAdapter() != null);
		AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.categories_grid);
		// The first menu category has 3 sub-categories, shown as tiles with their titles.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Shoes", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.product_title_view)).getText().toString());
		clickItem(grid, 0);
		// The next level reuses the container with new arguments, so the wait checks that
		// product_id is "11" and that the new grid has its adapter.
		AppDriver.until(() -> AppDriver.top(activity).getArguments().getString("product_id").equals("11")
				&& ((AdapterView<?>) AppDriver.top(activity).getView().findViewById(R.id.categories_grid)).getAdapter() != null);
		// Looked up again through the top fragment, because the earlier grid belonged to the
		// replaced screen.
		grid = (AdapterView<?>) AppDriver.top(activity).getView().findViewById(R.id.categories_grid);
		assertEquals("Sneakers", ((Category) grid.getAdapter().getItem(0)).getDescription());
	}

	/** Opens the category grid of the menu's sub-category and there its first tile. */
	private void chooseCategory(int menu, int sub) throws Exception {
		openHome();
		// menu indexes the slide menu's category list and sub indexes that category's
		// sub-categories; the tile tapped is always the grid's first.
		@SuppressWarnings("unchecked")
		Category category = ((ArrayList<Category>) activity.findViewById(R.id.slideMenu).getTag()).get(menu).getSubCategories().get(sub);
		activity.performUserAction(1005, null, category);
		AppDriver.until(() -> AppDriver.top(activity) instanceof SubHomeFragment
				&& ((AdapterView<?>) activity.findViewById(R.id.categories_grid)).getAdapter() != null);
		clickItem((AdapterView<?>) activity.findViewById(R.id.categories_grid), 0);
	}

	@Test
	public void chooseCategoryListsBrandsAndSearchesThePickedOne() throws Exception {
		chooseCategory(0, 0);
		assertTrue(AppDriver.top(activity) instanceof ChooseCategoryFragment);
		// The brand list gets its adapter only after the server replies.
		AppDriver.until(() -> ((ListView) AppDriver.top(activity).getView().findViewById(R.id.list)).getAdapter() != null);
		ListView list = (ListView) AppDriver.top(activity).getView().findViewById(R.id.list);
		assertEquals("puma", ((Filter) list.getAdapter().getItem(0)).getFriendlyName());
		// Picking the first brand runs a search, so results() must wait for it before the ids are
		// read.
		clickItem(list, 0);
		results();
		assertEquals(Arrays.asList("P101", "P104"), shown());
		// The criteria name each attribute's facet, so Refine shows the picked brand as a chip.
		AppDriver.top(activity).getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ListView) activity.findViewById(R.id.filter_category_list)).getAdapter() != null);
		assertTrue(AppDriver.texts(activity.findViewById(R.id.selected_filters_container)).contains("puma"));
	}

	@Test
	public void searchFromHomeBoxShowsResultsSortsAndSwitchesView() throws Exception {
		// The search for sneakers matches two products, shown in server order.
		openHome();
		SearchResultsFragment results = search("sneakers");
		assertEquals(Arrays.asList("P101", "P104"), shown());
		// One row of results opens as a list; the switch turns it into the grid and back.
		assertEquals(LinearLayout.VERTICAL, rowOrientation());
		activity.findViewById(R.id.switch_view_grid).performClick();
		idle();
		assertEquals(LinearLayout.HORIZONTAL, rowOrientation());
		activity.findViewById(R.id.switch_view_grid).performClick();
		idle();
		assertEquals(LinearLayout.VERTICAL, rowOrientation());
		// Choice 1 sorts by ascending price, which reverses the two products.
		ListView choices = sortChoices(results);
		clickItem(choices, 1); // Low Price
		results();
		assertEquals(Arrays.asList("P104", "P101"), shown());
		// the device turns while the sort choices show
		sortChoices(results);
		// The sort choices are open while the activity is recreated; afterwards the new instance
		// must still show the results fragment.
		activity = app.recreate().get();
		idle();
		assertTrue(AppDriver.top(activity) instanceof SearchResultsFragment);
	}

	/** Taps the results' sort button; returns the list of sort choices it shows. */
	private ListView sortChoices(SearchResultsFragment results) {
		// The dialog lives among the activity's fragments, not the results fragment's children.
		// The last ChoicesDialog found wins, and null is returned if none is shown.
		results.getView().findViewById(R.id.sort_btn).performClick();
		idle();
		ListView choices = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChoicesDialog) {
				choices = (ListView) f.getView().findViewById(R.id.list);
			}
		}
		return choices;
	}

	/** How the first results row lays out its two products: side by side (grid) or one above the other (list). */
	private int rowOrientation() {
		ListView list = (ListView) activity.findViewById(R.id.search_results_list);
		// The parent of left_layout is the row's container; its orientation is what the switch
		// toggles.
		return ((LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.left_layout).getParent()).getOrientation();
	}

	@Test
	public void reusedResultRowShowsTheListPriceOfADiscountedProduct() throws Exception {
		openHome();
		search("shoes");
		ListView list = (ListView) activity.findViewById(R.id.search_results_list);
		// the row of the undiscounted P202 is reused for the discounted P101
		View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// This passes only if binding sets the list price back to visible, not merely when a fresh
		// row starts out visible.
		assertEquals(View.VISIBLE, row.findViewById(R.id.product_list_price_view_1).getVisibility());
	}

	@Test
	public void searchWithNoMatchShowsEmptyView() throws Exception {
		openHome();
		SearchResultsFragment results = search("zeppelin");
		assertTrue(results.getView().findViewById(R.id.empty_view).isShown());
		assertEquals(0, shown().size());
	}

	@Test
	public void searchPagesThroughAllResults() throws Exception {
		ShopServer.start();
		// Adds 31 copies of product 2 with ids X0 to X30. Together with the one seeded match for
		// shirts, that makes 32 results.
		for (int i = 0; i < 31; i++) {
			JsonObject p = ShopServer.state().products.get(2).getAsJsonObject().deepCopy();
			p.addProperty("ProductID", "X" + i);
			ShopServer.state().products.add(p);
			added.add(p);
		}
		openHome();
		search("shirts");
		// The first page holds 30 of the 32 products.
		assertEquals(30, shown().size());
		ListView list = (ListView) activity.findViewById(R.id.search_results_list);
		// Selecting the last row makes the list ask for the next page; the wait holds until all 32
		// are listed.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppDriver.until(() -> shown().size() == 32);
	}

	@Test
	public void refinePicksFiltersAsChipsAppliesAndClears() throws Exception {
		openHome();
		SearchResultsFragment results = search("shoes");
		assertEquals(Arrays.asList("P101", "P102", "P202", "P104"), shown());
		FiltersSlideMenu menu = (FiltersSlideMenu) activity.findViewById(R.id.slideMenuright);
		results.getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ListView) activity.findViewById(R.id.filter_category_list)).getAdapter() != null);
		// Applying with nothing picked only shows the toast and leaves the refine menu open.
		activity.findViewById(R.id.apply_btn).performClick();
		assertEquals("Please Select Atleast One Parameter.", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isMenuShown());
		// Filter group 3 holds the brand values; value 2 is the brand that narrows the results to
		// two products.
		clickItem((ListView) activity.findViewById(R.id.filter_category_list), 3);
		ListView values = (ListView) activity.findViewById(R.id.sub_filter_category_list);
		assertEquals("puma", ((Filter) values.getAdapter().getItem(2)).getFriendlyName());
		values.getAdapter().getView(2, null, values).performClick();
		idle();
		ViewGroup chips = (ViewGroup) activity.findViewById(R.id.selected_filters_container);
		// One chip is shown: its label and its close mark, each on its own line.
		assertEquals("puma\nx\n", AppDriver.texts(chips));
		activity.findViewById(R.id.apply_btn).performClick();
		assertFalse(menu.isMenuShown());
		results();
		assertEquals(Arrays.asList("P101", "P104"), shown());
		// After applying, the fragment's search_criteria names both the query and the brand
		// attribute.
		assertEquals("q,brand", results.getArguments().getString("search_criteria"));
		results.getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ViewGroup) activity.findViewById(R.id.selected_filters_container)).getChildCount() == 1);
		chips = (ViewGroup) activity.findViewById(R.id.selected_filters_container);
		// Tapping the only chip removes it and reloads the menu, so the wait watches the loading
		// view under childlayout.
		chips.getChildAt(0).performClick();
		AppDriver.until(() -> activity.findViewById(R.id.childlayout).findViewById(R.id.interestial_view).getVisibility() != View.VISIBLE);
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.selected_filters_container)).getChildCount());
		activity.findViewById(R.id.apply_btn).performClick();
		assertEquals("Please Select Atleast One Parameter.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refineKeepsOnePriceRange() throws Exception {
		openHome();
		SearchResultsFragment results = search("shoes");
		results.getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ListView) activity.findViewById(R.id.filter_category_list)).getAdapter() != null);
		// Filter group 4 holds price ranges; picking value 0 and then value 1 leaves a single
		// range chip, the later one.
		clickItem((ListView) activity.findViewById(R.id.filter_category_list), 4);
		ListView values = (ListView) activity.findViewById(R.id.sub_filter_category_list);
		values.getAdapter().getView(0, null, values).performClick();
		values.getAdapter().getView(1, null, values).performClick();
		AppDriver.until(() -> activity.findViewById(R.id.childlayout).findViewById(R.id.interestial_view).getVisibility() != View.VISIBLE);
		assertEquals("4000-4999\nx\n", AppDriver.texts(activity.findViewById(R.id.selected_filters_container)));
		activity.findViewById(R.id.apply_btn).performClick();
		results();
		// The one range left narrows the shoes search to a single product.
		assertEquals(Arrays.asList("P102"), shown());
	}

	@Test
	public void refineSwapsThePriceRangeWhenItIsTheOnlyCriterion() throws Exception {
		openHome();
		// Starting from banner 0 gives a search driven by one brand.
		tapBanner((HomeNewFragment) AppDriver.top(activity), 0, "puma");
		SearchResultsFragment results = results();
		results.getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ListView) activity.findViewById(R.id.filter_category_list)).getAdapter() != null);
		clickItem((ListView) activity.findViewById(R.id.filter_category_list), 4);
		ListView values = (ListView) activity.findViewById(R.id.sub_filter_category_list);
		values.getAdapter().getView(0, null, values).performClick();
		// Removing the brand chip leaves the price range as the only criterion, and the menu
		// reloads its values.
		chip("puma").performClick();
		refined();
		values = (ListView) activity.findViewById(R.id.sub_filter_category_list);
		// After the reload the first range offered is 0-999; picking it replaces the earlier range
		// rather than adding a second chip.
		assertEquals("0-999", ((Filter) values.getAdapter().getItem(0)).getFriendlyName());
		values.getAdapter().getView(0, null, values).performClick();
		refined();
		assertEquals("0-999\nx\n", AppDriver.texts(activity.findViewById(R.id.selected_filters_container)));
		activity.findViewById(R.id.apply_btn).performClick();
		results();
		assertEquals(Arrays.asList("P103"), shown());
	}

	@Test
	public void refineDropsARemovedChipFromTheSearchAndItsSubtitle() throws Exception {
		ShopServer.start();
		// A copy of product 4 whose brand contains an ampersand; it is added as P901 and removed
		// by reset.
		JsonObject hm = ShopServer.state().products.get(4).getAsJsonObject().deepCopy();
		hm.addProperty("ProductID", "P901");
		hm.getAsJsonObject("Facets").addProperty("brand", "h&m");
		ShopServer.state().products.add(hm);
		added.add(hm);
		openHome();
		SearchResultsFragment results = search("shoes");
		results.getView().findViewById(R.id.filter).performClick();
		AppDriver.until(() -> ((ListView) activity.findViewById(R.id.filter_category_list)).getAdapter() != null);
		clickItem((ListView) activity.findViewById(R.id.filter_category_list), 3);
		ListView values = (ListView) activity.findViewById(R.id.sub_filter_category_list);
		// The value list shows a friendly name for the ampersand brand, while its chip shows the
		// raw brand, which is why chip() later matches the raw text.
		assertEquals("handm", ((Filter) values.getAdapter().getItem(1)).getFriendlyName());
		values.getAdapter().getView(1, null, values).performClick();
		values.getAdapter().getView(3, null, values).performClick();
		// Two brands were picked; removing one chip must drop that brand from both the search and
		// the subtitle.
		chip("h&m").performClick();
		refined();
		activity.findViewById(R.id.apply_btn).performClick();
		results();
		assertEquals(Arrays.asList("P101", "P104"), shown());
		// subtitle_text keeps only the remaining brand.
		assertEquals(Arrays.asList("puma"), results.getArguments().getStringArrayList("subtitle_text"));
	}

	/** The refine menu's chip that shows the name. */
	private View chip(String name) {
		// Matches the exact text of each chip's text_view, and throws if no chip matches.
		ViewGroup chips = (ViewGroup) activity.findViewById(R.id.selected_filters_container);
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (((TextView) chips.getChildAt(i).findViewById(R.id.text_view)).getText().toString().equals(name)) {
				return chips.getChildAt(i);
			}
		}
		throw new AssertionError("no chip " + name);
	}

	/** Waits until the refine menu has loaded its filters again. */
	private void refined() throws Exception {
		// The loading view under childlayout belongs to the refine menu and is hidden once its
		// filters are back.
		AppDriver.until(() -> activity.findViewById(R.id.childlayout).findViewById(R.id.interestial_view).getVisibility() != View.VISIBLE);
	}

	/** Searches for the text and opens the product at the position in the results; waits for its detail. */
	private ProductDetailFragment openDetail(String text, int position, String id) throws Exception {
		openHome();
		search(text);
		ListView list = (ListView) activity.findViewById(R.id.search_results_list);
		// Each results row holds two products, so position p is row p/2, left when p is even. For
		// example, position 3 is the right half of row 1.
		list.getAdapter().getView(position / 2, null, list).findViewById(position % 2 == 0 ? R.id.left_layout : R.id.right_layout).performClick();
		idle();
		assertTrue(AppDriver.top(activity) instanceof ProductDetailPagerFragment);
		return page(id);
	}

	/** The detail page of the product, once its details are shown. */
	private ProductDetailFragment page(String id) throws Exception {
		// A one-slot array, because the lambda can only capture an effectively final local.
		final ProductDetailFragment[] page = new ProductDetailFragment[1];
		AppDriver.until(() -> {
			for (Fragment f : AppDriver.top(activity).getChildFragmentManager().getFragments()) {
				Product p = (Product) f.getArguments().getSerializable("product");
				// A page counts only once its view exists, its content is shown and the product
				// name is filled; until re-runs the scan until one qualifies.
				if (p.getId().equals(id) && f.getView() != null && f.getView().findViewById(R.id.content_container).isShown()
						&& ((TextView) f.getView().findViewById(R.id.product_name_tx_vw)).length() > 0) {
					page[0] = (ProductDetailFragment) f;
				}
			}
			return page[0] != null;
		});
		return page[0];
	}

	@Test
	public void productDetailShowsImagesPricesSizesOffersDescriptionAndSteps() throws Exception {
		// Position 1 of the search is the right half of row 0, P104.
		View page = openDetail("puma", 1, "P104").getView();
		assertEquals("PUMA COURT SNEAKERS", ((TextView) page.findViewById(R.id.product_name_tx_vw)).getText().toString());
		assertEquals("Rs. 2,249", ((TextView) page.findViewById(R.id.your_price_tx_vw)).getText().toString().trim());
		assertEquals("Rs. 4,499", ((TextView) page.findViewById(R.id.list_price_tx_vw)).getText().toString().trim());
		assertEquals("Sold By Stride", ((TextView) page.findViewById(R.id.tv_sold_by)).getText().toString());
		assertEquals(2, ((AdapterView<?>) page.findViewById(R.id.grid_sizes)).getAdapter().getCount());
		assertEquals("Extra 10% off on Puma\n", AppDriver.texts(page.findViewById(R.id.product_offers_web_view_parent)));
		assertNotNull(page.findViewById(R.id.product_desc_view));
		assertEquals(2, ((ViewPager) page.findViewById(123)).getAdapter().getCount());
		// P104 is the last product in the pager, so there is no next-product control.
		assertFalse(page.findViewById(R.id.next_product).isShown());
		// scrolling the details down hides the pager's product strip
		View strip = AppDriver.top(activity).getView().findViewById(R.id.ll_items_list_container);
		// The strip is made visible first, so its hiding by the scroll can be observed.
		strip.setVisibility(View.VISIBLE);
		page.findViewById(R.id.scroll_view).scrollTo(0, 40);
		assertEquals(View.GONE, strip.getVisibility());
		// Previous moves back to P101, whose page must load its own details.
		page.findViewById(R.id.previous_product).performClick();
		idle();
		assertEquals("PUMA RUNNER SNEAKERS", ((TextView) page("P101").getView().findViewById(R.id.product_name_tx_vw)).getText().toString());
	}

	@Test
	public void productOpenedByIdAndTitleAloneLoadsItsDetail() throws Exception {
		activity = AppDriver.start();
		Product runner = new Product();
		runner.setId("P101");
		runner.setTitle("Puma Runner Sneakers");
		// The product carries only an id and a title, so the detail screen must fetch the rest;
		// the sold-by text can only come from that fetch.
		activity.performUserAction(1030, null, runner);
		AppDriver.until(() -> AppDriver.top(activity) instanceof ProductDetailFragment
				&& "Sold By Stride".equals(((TextView) activity.findViewById(R.id.tv_sold_by)).getText().toString()));
		assertEquals("Rs. 2,999", ((TextView) activity.findViewById(R.id.your_price_tx_vw)).getText().toString().trim());
	}

	@Test
	public void productWithNoSizesShowsAndSharesAnEncodedLink() throws Exception {
		ShopServer.start();
		// A copy of product 2 with an empty size list and an ampersand in its title.
		JsonObject tee = ShopServer.state().products.get(2).getAsJsonObject().deepCopy();
		tee.addProperty("ProductID", "P105");
		tee.addProperty("ProductTitle", "Tee & Top");
		tee.add("SizeList", new JsonArray());
		ShopServer.state().products.add(tee);
		added.add(tee);
		View page = openDetail("tee", 0, "P105").getView();
		// Even with no sizes, the size grid gets an adapter once the details have loaded.
		AppDriver.until(() -> ((AdapterView<?>) page.findViewById(R.id.grid_sizes)).getAdapter() != null);
		assertTrue(page.findViewById(R.id.content_container).isShown());
		page.findViewById(R.id.btn_more_share).performClick();
		// In the shared link, the title's spaces become hyphens and its ampersand is
		// percent-encoded as %26.
		assertEquals("P105-http://www.storefront.example/P105/PD/Tee-%26-Top.html?vendor=Threadline&vendorid=8",
				shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refusedLikeOnALaterPageHidesThatPagesLoadingView() throws Exception {
		// Opens position 3, the right half of row 1, to test a page other than the first.
		View page = openDetail("shoes", 3, "P104").getView();
		User stranger = new User();
		// An id the server has no account for, so it refuses the like.
		stranger.setId("999999");
		stranger.setFirstName("Asha");
		SyvodorApplication.setActiveUser(stranger);
		// The active user is static application state; finally clears it so it cannot leak into
		// later tests.
		try {
			page.findViewById(R.id.like_image_view).performClick();
			idle();
			AppDriver.until(() -> "Please sign in.".equals(ShadowToast.getTextOfLatestToast()));
			// The refused like must hide this page's loading view, not only the view of the
			// pager's first page.
			assertEquals(View.GONE, page.findViewById(R.id.interestial_view).getVisibility());
		} finally {
			SyvodorApplication.setActiveUser(null);
		}
	}

	@Test
	public void coinsAreFifteenPercentOfThePriceRoundedUp() {
		Product product = new Product();
		product.setDiscountedPrice(1800);
		// 15% of 1800 is exactly 270.
		assertEquals("270", product.getYCoins());
		product.setDiscountedPrice(999);
		// 15% of 999 is 149.85, which rounds up to 150.
		assertEquals("150", product.getYCoins());
	}

	@Test
	public void shareSendsProductTextAndWhatsAppTextAndImage() throws Exception {
		ProductDetailFragment page = openDetail("puma", 1, "P104");
		page.getView().findViewById(R.id.btn_more_share).performClick();
		// Robolectric records started intents instead of launching them; each
		// getNextStartedActivity takes the next one.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("P104-http://www.storefront.example/P104/PD/Puma-Court-Sneakers.html?vendor=Stride&vendorid=7",
				sent.getStringExtra(Intent.EXTRA_TEXT));
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		// Registering the com.whatsapp package makes the action bar's share button for it visible.
		shadowOf(activity.getPackageManager()).installPackage(whatsApp);
		assertTrue(activity.findViewById(R.id.actionbar_whatsapp_share).isShown());
		String link = "http://m.storefront.example/P104/PD/app.html?vendor=Stride&vendorid=7";
		whatsApp(page, R.id.tv_whatsapp_text_share);
		sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.whatsapp", sent.getPackage());
		// Both targeted shares carry the mobile link at the end of their text.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		whatsApp(page, R.id.tv_whatsapp_image_share);
		// The image share arrives wrapped: the started intent carries the real intent as
		// EXTRA_INTENT.
		sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
		Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("file", image.getScheme());
		// The stream is a file URI whose file was written with content.
		assertTrue(new File(image.getPath()).length() > 0);
	}

	/** Taps the action bar's WhatsApp button and then the dialog's entry. */
	private void whatsApp(ProductDetailFragment page, int entry) {
		activity.findViewById(R.id.actionbar_whatsapp_share).performClick();
		idle();
		// The share dialog is found by its tag in the page's fragment manager, and the given entry
		// is tapped.
		page.getFragmentManager().findFragmentByTag("WHATS_APP").getView().findViewById(entry).performClick();
		idle();
	}

	@Test
	public void imageTapOpensGalleryThatStepsAndCloses() throws Exception {
		ProductDetailFragment page = openDetail("puma", 1, "P104");
		// Taps the first image page that has a view; the slider may hold pages without views.
		for (Fragment f : page.getChildFragmentManager().getFragments()) {
			if (f instanceof ImageSliderViewFragment && f.getView() != null) {
				f.getView().findViewById(R.id.product_image_view).performClick();
				break;
			}
		}
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Arrays.asList("http://images.shop.example/p/P104.jpg", "http://images.shop.example/p/P104-side.jpg"),
				intent.getStringArrayListExtra("image_url_list"));
		// The started intent is not launched automatically, so the gallery is built from it here.
		ActivityController<ImageGalleryActivity> controller = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup();
		ImageGalleryActivity gallery = controller.get();
		TextView count = (TextView) gallery.findViewById(R.id.text_view);
		assertEquals("1 of 2", count.getText().toString());
		// The pause and resume before stepping check that loading still works afterwards.
		controller.pause().resume();
		button(gallery, "Next").performClick();
		assertEquals("2 of 2", count.getText().toString());
		// after a pause the next image still loads in place of the loading image
		final ImageView image = (ImageView) gallery.findViewById(R.id.image);
		final Bitmap loading = ((BitmapDrawable) image.getDrawable()).getBitmap();
		AppDriver.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != loading);
		button(gallery, "Next").performClick();
		// Next on the last image wraps to the first, and Previous on the first wraps back to the
		// last.
		assertEquals("1 of 2", count.getText().toString());
		button(gallery, "Previous").performClick();
		assertEquals("2 of 2", count.getText().toString());
		button(gallery, "Close").performClick();
		assertTrue(gallery.isFinishing());
	}

	/**
	 * Finds buttons by their visible text in the window's view tree and returns the first match.
	 */
	private static View button(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.get(0);
	}

	@Test
	public void sortByPopularityFollowsRecordedLikes() throws Exception {
		ShopServer.start();
		// One recorded like for P104, added to the server's wishes and removed by reset.
		like.type = "1";
		like.id = "P104";
		ShopServer.state().wishes.likes.add(like);
		openHome();
		SearchResultsFragment results = search("sneakers");
		assertEquals(Arrays.asList("P101", "P104"), shown());
		ListView choices = sortChoices(results);
		// Choice 3 sorts by likes, which puts the liked P104 first.
		clickItem(choices, 3); // Popularity
		results();
		assertEquals(Arrays.asList("P104", "P101"), shown());
		ListView list = (ListView) activity.findViewById(R.id.search_results_list);
		// The first row's first product shows its like count of 1.
		assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.love_count_1)).getText().toString());
	}

	@Test
	public void chooseCategoryWithNoProductsStopsLoading() throws Exception {
		// Sub-category 4 of menu category 1 leads to a category with no brands.
		chooseCategory(1, 4);
		AppDriver.until(() -> AppDriver.top(activity).getView().findViewById(R.id.interestial_view).getVisibility() != View.VISIBLE);
		// An empty reply must still end loading: the content is shown and the list is empty.
		assertTrue(AppDriver.top(activity).getView().findViewById(R.id.content_container).isShown());
		assertEquals(0, ((ListView) AppDriver.top(activity).getView().findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void menuBoxSearchOnACategoryScreenNarrowsItsProducts() throws Exception {
		openHome();
		@SuppressWarnings("unchecked")
		Category shoes = ((ArrayList<Category>) activity.findViewById(R.id.slideMenu).getTag()).get(0).getSubCategories().get(0);
		// The sub-category screen is open when the left-menu search box is used, so the search
		// narrows within it.
		activity.performUserAction(1005, null, shoes);
		idle();
		activity.findViewById(R.id.leftmenu).performClick();
		idle();
		((EditText) activity.findViewById(R.id.search_txtvw)).setText("runner");
		activity.findViewById(R.id.search_btn).performClick();
		idle();
		results();
		assertEquals(Arrays.asList("P101"), shown());
	}
}
