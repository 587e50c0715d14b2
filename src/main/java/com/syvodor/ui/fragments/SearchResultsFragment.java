/*
 * Shows one search or catalog query as a paged product list, with the fragment arguments bundle
 * holding the query and paging state (search strings, criteria, sort_param, page_no, page_size,
 * total_records) that every method reads and updates. onCreate asks SearchResultsController for
 * the first page, and onRequestProcessed builds the adapter from that page and appends later ones,
 * which onScroll requests through onEndOfListReached while total_records allows. Refresh, new
 * search, clear search and a sort change all drop the adapter and reset page_no, so the next
 * response starts a new list. Taps on products are passed to the user action listener, and a
 * "more" tap loads product detail and then opens a dialog with share and add-to-cart actions.
 * Screen views go to the analytics tracker, and category and filter events go to the event logger.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.AddFavCategoriesController;
import com.syvodor.controller.ProductDetailController;
import com.syvodor.controller.SearchResultsController;
import com.syvodor.listeners.ILoveStatusListener;
import com.syvodor.listeners.IOnWishlistStatusListener;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.FavCategoryRequest;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.SearchResultsRequestParams;
import com.syvodor.model.SortOption;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.adapters.SingleChoicesAdapter;
import com.syvodor.ui.dialog.AddTOWishListDialog;
import com.syvodor.ui.dialog.ChoicesDialog;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance serves as the click, scroll, sort-item, wishlist and like callback, so onClick and
 * onItemClick are shared by the list rows, the footer buttons, the sort dialog and the
 * more-actions dialog.
 */
public class SearchResultsFragment extends BaseFragment implements
		OnClickListener, OnScrollListener, ISearchActionListener,
		OnItemClickListener, IOnWishlistStatusListener,ILoveStatusListener {
	public static String TAG = "SearchResults";
	private SearchResultsController mController;
	private ListView mSearchResultsListView;
	private TextView mSubHeaderView;
	private Spinner mSortSpinner;
	/**
	 * Holds one of the Constants.VIEW_SWITCH_TYPE values and is passed to the adapter whenever it
	 * is built or the mode changes.
	 */
	private byte mViewTypeSwitch;
	private AddTOWishListDialog mDialog;
	private ImageView mViewTypeSwitchImage;
	/**
	 * Set when the list settles at position 0 and cleared when the footer bar is hidden, so that
	 * reaching the top again shows the bar once more.
	 */
	private boolean isOnTop;
	/**
	 * The first visible position seen by the previous onScroll call.
	 */
	private int mInitialScroll;
	private int mLastFirstVisibleItem;
	private View mFooterBtnContainer;
	private View mFavBtnCntr;
	private ChoicesDialog mSortDialog;
	/**
	 * Null until the first page response arrives; refreshData and a sort change set it back to
	 * null, so the next response builds a new adapter instead of appending.
	 */
	private SearchResultsAdapter2 mSearchResultsListAdapter;
	private AlertDialog alertDialog;
	private LinearLayout moreButtons;
	private View cartSelectSize;
	/**
	 * Filled from the FETCH_PRODUCT_DETAIL response; the share and add-to-cart buttons in the
	 * more-actions dialog read it.
	 */
	private Product selectedProduct;
	private ProductDetailController mProductController;
	/**
	 * Built on the first logging call; later calls only add the filter entries and log the same
	 * map again.
	 */
	private HashMap<String, String> evnoliaEventLogHashMap;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both controllers call back into this fragment's onRequestProcessed, and the response's
		// data type tells the calls apart.
		mController = new SearchResultsController(this, getActivity());
		mProductController = new ProductDetailController(this, getActivity());
		// The first request goes out before any view exists, so the response may arrive first;
		// onRequestProcessed guards view work with isCreated and populateViews attaches the
		// adapter later.
		requestData(IAction.FETCH_SEARCH_RESULTS, null);
		// A retained instance keeps the adapter and controllers across configuration changes,
		// because onCreate does not run again and no second first-page request is made.
		setRetainInstance(true);
	}

	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		// The arguments bundle is required; page_no, page_size and sort_param read as 0 when
		// absent, and IS_FROM_BANNER reads as false.
		Bundle args = getArguments();
		SearchResultsRequestParams params = new SearchResultsRequestParams();
		params.setPageNo(args.getInt("page_no"));
		params.setSearchStringList(args
				.getStringArrayList("search_string"));
		params.setPageSize(args.getInt("page_size"));
		params.setIsFromBanner(args.getBoolean("IS_FROM_BANNER",false));
		params.setSortParam(args.getInt("sort_param"));
		params.setSearchCriteria(args
				.getString("search_criteria"));

		// send the tracker data
		Tracker tracker = SyvodorApplication.getTracker();

		if (tracker != null) {
			tracker.setScreenName("Catalog Page:"
					+ params.getSearchString().toString());
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}

		// The data argument is not used here; every request is rebuilt entirely from the current
		// arguments.
		mController.getData(action, params);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(
				R.layout.search_results_fragment_root_view, container, false);

		String title=getString(R.string.sort_by);
		// The sort choices come from AppSettings.SORT_PARAMS, and the preselected row is found by
		// matching the current sort_param.
		mSortDialog=new ChoicesDialog(new SingleChoicesAdapter(getActivity(), AppSettings.SORT_PARAMS),title);
		mFooterBtnContainer = root.findViewById(R.id.footer_btn_cntr);
		root.findViewById(R.id.filter).setOnClickListener(this);
		root.findViewById(R.id.sort_btn).setOnClickListener(this);
		mSortDialog.setSelectedIndex(getSortParamIndex(getArguments().getInt(
						"sort_param")));
		mSortDialog.setOnItemClickListener(this);
		mSubHeaderView = (TextView) root
				.findViewById(R.id.subheader_text_view);
		mSearchResultsListView = (ListView) root
				.findViewById(R.id.search_results_list);
		mSearchResultsListView.setOnScrollListener(this);
		mViewTypeSwitchImage = (ImageView) root
				.findViewById(R.id.switch_view_grid);
		// The starting mode is GRID_VIEW; onRequestProcessed may change it to ITEM_SINGLE once the
		// first page shows a single result.
		mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.GRID_VIEW;
		mViewTypeSwitchImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Modes ITEM_SINGLE and GRID_VIEW alternate on each tap; the image shows the mode the
				// next tap will switch to.
				switch (mViewTypeSwitch) {
				case Constants.VIEW_SWITCH_TYPE.SMALL_LIST:
					// SMALL_LIST goes to GRID_VIEW when more than one item is loaded, otherwise to
					// ITEM_SINGLE.
					if (mSearchResultsListAdapter
							.getCount() > 1)
						mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.GRID_VIEW;
					else
						mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.ITEM_SINGLE;
					mViewTypeSwitchImage
							.setImageResource(R.drawable.view_switch_single);
					mSearchResultsListAdapter
							.updateViewType(mViewTypeSwitch);

					break;
				case Constants.VIEW_SWITCH_TYPE.ITEM_SINGLE:
					mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.GRID_VIEW;
					mViewTypeSwitchImage
							.setImageResource(R.drawable.view_switch_single);
					if (mSearchResultsListAdapter != null)
						mSearchResultsListAdapter
								.updateViewType(mViewTypeSwitch);
					break;
				case Constants.VIEW_SWITCH_TYPE.GRID_VIEW:
					mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.ITEM_SINGLE;
					mViewTypeSwitchImage
							.setImageResource(R.drawable.view_switch_grid);
					if (mSearchResultsListAdapter != null)
						mSearchResultsListAdapter
								.updateViewType(mViewTypeSwitch);
					break;

				default:
					break;
				}
				// The adapter only rebinds its rows after this notify, so the new view type takes
				// effect here.
				if (mSearchResultsListAdapter != null)
					mSearchResultsListAdapter.notifyDataSetChanged();

			}
		});
		logEvnoliaEvents();
		// The loading view stays up until the first page response or an error replaces it.
		toggleInterestialView(true, root);
		return root;
	}
	
	@Override
	public boolean isDataExists() {
		// True once the first page has built the adapter.
		return mSearchResultsListAdapter != null;
	}
	@Override
	protected void populateViews(View root) {
		// The refresh_data flag in the arguments forces a full reload; otherwise the retained
		// adapter is reattached to the new list view.
		if (getArguments().getBoolean("refresh_data"))
			refreshData(root);
		else {
			mSearchResultsListView.setAdapter(mSearchResultsListAdapter);
			toggleInterestialView(false, root);
			if (mSearchResultsListAdapter.getCount() > 0)
				toggleContentView(true);
			else
				toggleEmptyView(null, true, root);
		}
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Clearing the adapter, page_no and total_records restarts paging; with total_records at
		// 0, page_size times 1 is not below 0, so onEndOfListReached asks for no page 2 until the
		// first response stores the real total.
		mSearchResultsListAdapter = null;
		Bundle args = getArguments();
		// The flag is removed so that a later populateViews reuses the data instead of reloading
		// again.
		args.remove("refresh_data");
		args.putInt("page_no", 1);
		args.remove("total_records");
		requestData(IAction.FETCH_SEARCH_RESULTS, null);
		// update the evnolia events..
		logEvnoliaEvents();

	}

	/**
	 * Returns the position of the option whose sort param matches, or 0 when none does, so an
	 * unknown value selects the first option.
	 */
	private int getSortParamIndex(int sortParam) {
		for (int i = 0; i < AppSettings.SORT_PARAMS.length; i++) {
			SortOption option = AppSettings.SORT_PARAMS[i];
			if (sortParam == option.getSortParam()) {
				return i;
			}
		}
		return 0;
	}

	private void updateSubHeaderView() {
		Integer totalRecords = getArguments().getInt("total_records");
		ArrayList<String> subTitleTxt = getArguments().getStringArrayList(
				"subtitle_text");
		String subTtlTxt = StringUtils.getConcatenatedString(subTitleTxt, " > ");

		String searchCriteria = getArguments().getString(
				"search_criteria");
		ArrayList<String> searchStrngList = getArguments().getStringArrayList(
				"search_string");
		StringUtils.getConcatenatedString(searchStrngList,
				" > ");
		updateFavoriteVisibilty();
	}

	public void updateFavoriteVisibilty() {
		if (SyvodorApplication.getActiveUser() == null
				&& mSearchResultsListAdapter == null) {
		}
	}

	/**
	 * Asks for the next page only while the rows already requested are fewer than the total; with
	 * page_size 20 and total_records 45, page 2 gives 40 < 45 and requests page 3, then 60 < 45
	 * stops paging.
	 */
	protected void onEndOfListReached() {
		Bundle args = getArguments();
		int pageNo = args.getInt("page_no");
		int pagesize = args.getInt("page_size");
		int totalCount = args.getInt("total_records");
		if (pagesize * pageNo < totalCount) {
			// Marking the adapter as loading makes onScroll skip further triggers while this
			// request is in flight.
			mSearchResultsListAdapter.setIsLoadingData(true);
			pageNo = pageNo + 1;
			// page_no is stored before requestData because requestData rebuilds its params from
			// the arguments.
			args.putInt("page_no", pageNo);
			requestData(IAction.FETCH_SEARCH_RESULTS, null);
		}
	}

	@Override
	public void onClick(View view) {
		Product product;
		// A new list on every click; product taps pass a copy of the adapter's data to the
		// listener.
		ArrayList<Product> mProducts = new ArrayList<Product>();
		switch (view.getId()) {
		case R.id.wishlist_btn_1:
		case R.id.wishlist_btn_2:
			// Product buttons carry their Product in the view tag.
			product = (Product) view.getTag();
			mUserActionListener.performUserAction(
					IAction.ADD_TO_WISHLIST_BTN_CLICKED, null,product);
			break;
		case R.id.product_quick_buy_1:
		case R.id.product_quick_buy_2:
			Product mProduct = (Product)view.getTag();
			// With no signed-in user the tap sends the sign-in action; otherwise the product's
			// path opens through an ACTION_VIEW intent, and nothing happens when the path is null.
			if (SyvodorApplication.getActiveUser() == null) {
				((HomeActivity)getActivity()).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED,null);
			}	else{
				if (mProduct.getProductPath() != null) { 
				      	Intent intent = new Intent(Intent.ACTION_VIEW,           
				        Uri.parse(mProduct.getProductPath()));
				      startActivity(intent);
				}
			}
			break;
		case R.id.love_btn_1:
		case R.id.love_btn_2:
			mProduct = (Product)view.getTag();
			boolean flag = mProduct.isLiked();
			break;
		case R.id.more_btn_1:
		case R.id.more_btn_2:
			// Only starts the detail request; the FETCH_PRODUCT_DETAIL branch of
			// onRequestProcessed opens the more-actions dialog when it succeeds.
			mProductController.getData(IAction.FETCH_PRODUCT_DETAIL,(Product)view.getTag());
			break;
		case R.id.filter:
			((HomeActivity) getActivity()).showFilter();
			break;
		case R.id.sort_btn:
			mSortDialog.show(getFragmentManager(), "");
			break;
		case R.id.left_layout:
			// The tag is replaced with the product's index in the adapter data (found through
			// equals, -1 if absent), so the listener gets a position plus the full product list.
			if (view.getTag() instanceof Product) {
				product = (Product)view.getTag();
				mProducts.clear();
				mProducts.addAll(mSearchResultsListAdapter.getData());
				view.setTag(mSearchResultsListAdapter.getData().indexOf(product));
				mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED,view,mProducts);
			}
			break;
		case R.id.right_layout:
			if (view.getTag() instanceof Product) {
				product = (Product)view.getTag();
				mProducts.clear();
				mProducts.addAll(mSearchResultsListAdapter.getData());
				view.setTag(mSearchResultsListAdapter.getData().indexOf(product));
				mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED,view,mProducts);
			}
			break;
		case R.id.btn_more_share:
			// The dialog is closed first; the shared text is the product title and its path joined
			// by "-".
			alertDialog.cancel();
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.putExtra(Intent.EXTRA_TEXT, selectedProduct.getTitle()+"-"+selectedProduct.getProductPath());
			sendIntent.setType("text/plain");
			startActivity(sendIntent);
			break;
		case R.id.btn_more_add_cart:
			// Disabling the button keeps a second tap from building the size rows again.
			view.setClickable(false);
			final ArrayList<Product.Size> mSizes = selectedProduct.getSizeList();
			// A first size named "as shown" (any case) means there is nothing to choose, so that
			// size id goes straight to the cart.
			if(mSizes.get(0) != null && mSizes.get(0).getDisplayName().equalsIgnoreCase("as shown")){
				alertDialog.cancel();
				mUserActionListener.performUserAction(IAction.ADD_TO_CART_BTN_CLICKED, null,mSizes.get(0).getSizeId());
				break;
			}
			cartSelectSize.setVisibility(View.VISIBLE);
			LinearLayout layout = (LinearLayout) cartSelectSize.findViewById(R.id.ll_addcart_sizes);
			// Rows from any earlier display are cleared before this product's sizes are added.
			layout.removeAllViews();
			for (final Product.Size size : mSizes) {
				TextView text = new TextView(getActivity());

				text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Each row is inserted at its size's position in the list, found through indexOf,
				// so rows follow the size list order.
				layout.addView(text, mSizes.indexOf(size));

				text.setText(size.getDisplayName());
				text.setPadding(10, 10, 10, 10);
				text.setClickable(true);
				text.setTypeface(Typeface.DEFAULT_BOLD);

					// Each row captures its own size, closes the dialog and adds that size id to
					// the cart.
					text.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							alertDialog.cancel();
								mUserActionListener.performUserAction(IAction.ADD_TO_CART_BTN_CLICKED, null,size.getSizeId());
							
						}
					});

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Builds a new dialog on each call and reassigns alertDialog, moreButtons and cartSelectSize,
	 * which onClick's share and add-to-cart branches use, so those branches act on the latest
	 * dialog.
	 */
	private void showMoreButtons(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.more_button_dialog_view, null);
		// Both buttons route to this fragment's onClick, which uses selectedProduct for its data.
		view.findViewById(R.id.btn_more_add_cart).setOnClickListener(this);
		view.findViewById(R.id.btn_more_share).setOnClickListener(this);

		moreButtons = (LinearLayout) view.findViewById(R.id.ll_alert_more_buttonView);
		cartSelectSize = view.findViewById(R.id.ll_add_cart_size_select);

		builder.setCancelable(true);
		builder.setInverseBackgroundForced(true);
		// The whole inflated layout is set as the custom title, so it carries all the dialog's
		// content.
		builder.setCustomTitle(view);
		alertDialog = builder.create();

		alertDialog.show();
	}

	/**
	 * The title joins the subtitle parts with " > " and appends the search criteria when present;
	 * subtitles Men and Shoes with criteria q give "Men > Shoes > q", and criteria alone gives
	 * just the criteria.
	 */
	private void addToFavCategories() {
		FavCategoryRequest request = new FavCategoryRequest();

		Bundle args = getArguments();
		ArrayList<String> subTitleTxt = getArguments().getStringArrayList(
				"subtitle_text");
		String desc = StringUtils.getConcatenatedString(subTitleTxt, " > ");

		String searchCriteria = getArguments().getString(
				"search_criteria");
		if (!StringUtils.isEmpty(searchCriteria)
				&& !StringUtils.isEmpty(desc)) {
			desc += " > " + searchCriteria;
		} else if (!StringUtils.isEmpty(searchCriteria)) {
			desc = searchCriteria;
		}

		// The search strings are joined with commas for the attributes field.
		request.setAttributes(StringUtils.getConcatenatedString(
				args.getStringArrayList("search_string"), ","));
		request.setSearchCriteria(args
				.getString("search_criteria"));
		request.setSorting(args.getInt("sort_param"));
		request.setDesc("");
		request.setTitle(desc);
		// Needs a signed-in user, since the user id is read directly from the active user.
		request.setUserId(SyvodorApplication.getActiveUser().getId());
		ServiceRequest servicerequest = new AddFavCategoriesController(this,
				getActivity()).getData(IAction.ADD_TO_FAV_CATEGORIES,
				request);
		// The progress dialog is tied to the returned request; the ADD_TO_FAV_CATEGORIES branch of
		// onRequestProcessed and handleError close it.
		startProgressDialog(servicerequest);

	}

	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		// Success is checked twice, first for the transport and then for the payload, and a
		// failure at either level goes to handleError with the request's action.
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = ((BaseJSONResponse) response
					.getResponseObject());
			if (jsonResp.isSuccess()) {
				int action = response.getDataType();

				if (action == IAction.ADD_TO_FAV_CATEGORIES) {
					stopProgressDialog();
					AlertBuilder.showToast(jsonResp.getResponseMsg());
					// Asks the home screen to reload its data when it is next shown.
					SyvodorApplication.setRefreshHomeData(true);
				} else if (action == IAction.LIKE_BTN_CLICKED) {
					stopProgressDialog();
					Product	prod = (Product)response.getRequestData();
					// The like count is kept as a string, so it is parsed, incremented and stored
					// back; "12" becomes "13".
					prod.setTotalLikedCount(String.valueOf(Integer.parseInt(prod.getTotalLikedCount())+1));
					((Product)response.getRequestData()).setLiked(true);
					mSearchResultsListAdapter.notifyDataSetChanged();
				} else if(action == IAction.FETCH_PRODUCT_DETAIL){
					selectedProduct = (Product) ((BaseJSONResponse)response.getResponseObject()).getDataObj();
					// The loading view is hidden before the more-actions dialog opens, and the
					// button row is then made visible.
					toggleInterestialView(false, getView());
					showMoreButtons();
					moreButtons.setVisibility(View.VISIBLE);
				} else {
					// Search results are the remaining action; this cast only succeeds because the
					// same object was already cast to BaseJSONResponse above, so SearchResultsList
					// must be that kind of response.
					SearchResultsList respObj = (SearchResultsList) response
							.getResponseObject();
					ArrayList<Product> responeList = respObj.getSearchResultsList();
					// A null adapter means this is the first page of the current query.
					if (mSearchResultsListAdapter == null) {
						mSearchResultsListAdapter = new SearchResultsAdapter2(
								responeList, getActivity(),
								mSearchResultsListView, mViewTypeSwitch);
						mSearchResultsListAdapter.setOnClickListener(this);
						// The total stored here is what onEndOfListReached compares against.
						getArguments().putInt("total_records",
								respObj.getTotalCount());
						// Views are touched only once created; otherwise populateViews attaches
						// the adapter when the view is made.
						if (isCreated()) {
							// More than one result opens in the two-column mode (GRID_VIEW); a
							// single result uses ITEM_SINGLE.
							if (mSearchResultsListAdapter
									.getCount() > 1)
								mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.GRID_VIEW;
							else {
								mViewTypeSwitch = Constants.VIEW_SWITCH_TYPE.ITEM_SINGLE;
								mViewTypeSwitchImage
										.setImageResource(R.drawable.view_switch_list);
							}
							mSearchResultsListAdapter.updateViewType(mViewTypeSwitch);
							mSearchResultsListAdapter.notifyDataSetChanged();
							mSearchResultsListView
									.setAdapter(mSearchResultsListAdapter);
							toggleInterestialView(false, getView());
							if (mSearchResultsListAdapter.getCount() > 0) {
								toggleEmptyView(null, false, getView());
								mViewTypeSwitchImage.setVisibility(View.VISIBLE);
								toggleContentView(true);
							} else {
								toggleEmptyView(null, true, getView());
								mViewTypeSwitchImage.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						appentData(responeList);
						// Later pages are added to the existing adapter, keeping the scroll
						// position and the loaded rows.
						mSearchResultsListAdapter.appendData(responeList);
						if (mSearchResultsListAdapter.getCount() > 0) {
							toggleEmptyView(null, false, getView());
							mViewTypeSwitchImage.setVisibility(View.VISIBLE);
						} else {
							toggleEmptyView(null, true, getView());
							mViewTypeSwitchImage.setVisibility(View.INVISIBLE);
						}
					}
				}
			} else {
				handleError(jsonResp.getResponseMsg(), response
						.getDataType());
			}

		} else
			handleError(response.getErrorMsg(), response.getDataType());
	}

	private void appentData(ArrayList<Product> responeList2) {
	}

	/**
	 * The first call builds the map from the first search string split on commas: search strings
	 * "12,34" and "56" give catid 12, subcatid1 34 and subcatid2 56, while "12" and "56" give
	 * catid 12 and subcatid1 56.
	 */
	private void logEvnoliaEvents() {
		try {
			if(evnoliaEventLogHashMap == null) {
				evnoliaEventLogHashMap = new HashMap<String, String>();
				evnoliaEventLogHashMap.put("param", "e200");
				evnoliaEventLogHashMap.put("level", "2");
				evnoliaEventLogHashMap.put("section", "1");
				// The user key is added only when someone is signed in.
				if(SyvodorApplication.getActiveUser() != null) {
					evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getEmailMD5());
				}
				ArrayList<String> list = getArguments().getStringArrayList("search_string");
				String[] strsArry = list.get(0).split(",");
				evnoliaEventLogHashMap.put("catid", strsArry[0]);
				if(strsArry.length > 1) {
					evnoliaEventLogHashMap.put("subcatid1", strsArry[1]);
					evnoliaEventLogHashMap.put("subcatid2", list.get(1));					
				} else {
					evnoliaEventLogHashMap.put("subcatid1", list.get(1));
				}
			} else {
				// Later calls remove the category ids from the selected filter names and record
				// the next three names as misc1 to misc3.
				ArrayList<String> filtersList = getArguments().getStringArrayList("selected_filters_name");
				if(filtersList != null) {
					if(evnoliaEventLogHashMap.get("catid")!=null)
					filtersList.remove(evnoliaEventLogHashMap.get("catid").trim());
					if(evnoliaEventLogHashMap.get("subcatid1")!=null)
					filtersList.remove(evnoliaEventLogHashMap.get("subcatid1").trim());
					if(evnoliaEventLogHashMap.get("subcatid2")!=null)
					filtersList.remove(evnoliaEventLogHashMap.get("subcatid2").trim());
					evnoliaEventLogHashMap.put("misc1", filtersList.get(0));
					evnoliaEventLogHashMap.put("misc2", filtersList.get(1));
					evnoliaEventLogHashMap.put("misc3", filtersList.get(2));
				}
				
			}
		} catch(Exception e) {
			//ignore
		} finally {
			// Runs even when an exception stopped the map building midway, so an event is logged
			// with whatever entries were set.
			EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);			
		}
	}

	protected void handleError(String errorMsg, int action) {
		// For actions ADD_TO_FAV_CATEGORIES and LIKE_BTN_CLICKED the list is left as is.
		if (action == IAction.ADD_TO_FAV_CATEGORIES
				|| action == IAction.LIKE_BTN_CLICKED)
			super.handleError(errorMsg, null, true, false);
		else {
			// A failure on the first page sets total_records to 0, so no later page is requested;
			// a failure on a later page keeps the loaded rows and puts the adapter in its error
			// state.
			if (mSearchResultsListAdapter == null) {
				getArguments().putInt("total_records",
						0);
				super.handleError(errorMsg, null, false, true);
			} else {
				super.handleError(errorMsg, null, false, false);
				mSearchResultsListAdapter.setError(true, null);
			}
		}
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		if (isVisible) {
			mSearchResultsListView.setVisibility(View.VISIBLE);
			mFooterBtnContainer.setVisibility(View.VISIBLE);
			// The refine view is shown or hidden together with the list and footer through the
			// application's broadcast.
			SyvodorApplication.broadCastToToggleRefineView(true);
		} else {
			mSearchResultsListView.setVisibility(View.GONE);
			mFooterBtnContainer.setVisibility(View.GONE);
			SyvodorApplication.broadCastToToggleRefineView(false);
		}
	}

	

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		// The page view is logged under TAG each time the fragment starts.
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void performSearch(String searchText) {
		// The search strings are replaced by the typed text alone with criteria "q", and the list
		// is then reloaded from page 1.
		ArrayList<String> searchValues = new ArrayList<String>();
		searchValues.add(searchText);
		getArguments().putStringArrayList("search_string",
				searchValues);
		getArguments().putString("search_criteria", "q");
		refreshData(getView());

	}

	@Override
	public void clearSearch() {
		// Criteria are cleared before the check below, so a refresh runs with only the remaining
		// search strings.
		getArguments().putString("search_criteria", "");
		// With no search strings left there is nothing to reload, so action HOME_MENU_ITEM_CLICKED is sent instead
		// of a refresh.
		if (getArguments().getStringArrayList("search_string")
				.size() == 0)
			mUserActionListener.performUserAction(
					IAction.HOME_MENU_ITEM_CLICKED, null, null);
		else
			refreshData(getView());
	}

	@Override
	public void onDestroyView() {
		// The refine view is hidden as the list goes away, matching toggleContentView(false).
		SyvodorApplication.broadCastToToggleRefineView(false);
		super.onDestroyView();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SortOption selectedOption = (SortOption) parent.getAdapter()
				.getItem(position);
		// The sort param follows the position in the sort list
		selectedOption.setSortParam(position + 1);

		// The selection is ignored until the first page has loaded, and also when the chosen sort
		// equals the current one.
		if (mSearchResultsListAdapter != null) {
			if (getArguments().getInt("sort_param") != selectedOption
					.getSortParam()) {
				getArguments().putInt("sort_param",
						selectedOption.getSortParam());
				// Sets page 1 and drops the adapter so the response starts a new list in the new
				// order, with the loader shown in the meantime.
				getArguments().putInt("page_no",
						1);
				mSearchResultsListAdapter = null;
				toggleContentView(false);
				toggleInterestialView(true, getView());
				requestData(IAction.FETCH_SEARCH_RESULTS, null);
			}
		}
	}

	@Override
	public void setInCollectionAddedSuccessfully(Product product) {
		// The adapter's own instance equal to the given product is updated, so the change shows in
		// the list; the wishlist count is parsed and raised by one.
		ArrayList<Product> mList = mSearchResultsListAdapter.getList();
		int index = mList.indexOf(product);
		Product prod = mList.get(index);
		prod.setInWishList(true);
		prod.setTotalWishListCount(Integer.parseInt(prod.getTotalWishListCount())+1);
		mSearchResultsListAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateLikeCount(Product product) {
		// Unlike setInCollectionAddedSuccessfully, this changes the passed object directly; the
		// string count goes up by one, so "7" becomes "8".
		product.setLiked(true);
		product.setTotalLikedCount(String.valueOf(Integer.parseInt(product.getTotalLikedCount())+1));
		mSearchResultsListAdapter.notifyDataSetChanged();
		
	}
	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mSearchResultsListAdapter != null) {
			// The next page is requested when the last visible row is within one of the end; first
			// 15, visible 4 and total 20 give 19 >= 19, which triggers it, and totals of 0 or 1
			// never trigger.
			if (((visibleItemCount + firstVisibleItem) >= totalItemCount - 1)
					&& totalItemCount > 1
					&& !mSearchResultsListAdapter.isLoadingData()) {
				onEndOfListReached();
			}

			// The first visible position is kept as a rough scroll position for comparison on the
			// next call.
			int currentScrollY = firstVisibleItem;
			if (currentScrollY != mInitialScroll) {
				if ((currentScrollY - mInitialScroll) > 0) {
					// Down

				}
				mInitialScroll = currentScrollY;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops the footer bar is shown; the first stop at the top also sets
		// isOnTop again.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			mLastFirstVisibleItem = mSearchResultsListView
					.getFirstVisiblePosition();
			if (!isOnTop && mLastFirstVisibleItem == 0) {
				isOnTop = true;
				hideShowFilterBar(true);
			}
			if (mLastFirstVisibleItem != 0) {
				hideShowFilterBar(true);
			}

		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

			if (view.getId() == mSearchResultsListView.getId()) {
				final int currentFirstVisibleItem = mSearchResultsListView
						.getFirstVisiblePosition();

				mLastFirstVisibleItem = currentFirstVisibleItem;
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			hideShowFilterBar(false);
		}
	}

	/**
	 * Showing slides the footer back to translation 0 and makes it visible; hiding slides it up by
	 * its own height and sets it to GONE, and each does nothing when the footer is already in that
	 * state.
	 */
	public void hideShowFilterBar(boolean isShow) {

		if (isShow) {
			if (mFooterBtnContainer != null
					&& mFooterBtnContainer
							.getVisibility() != View.VISIBLE) {

				if (mFooterBtnContainer.animate() != null) {
					mFooterBtnContainer.animate().translationY(0);
				}
				mFooterBtnContainer.setVisibility(View.VISIBLE);
			}
		} else
		{
			if (mFooterBtnContainer != null
					&& mFooterBtnContainer
							.getVisibility() != View.GONE) {
				isOnTop = false;
				if (mFooterBtnContainer.animate() != null) {
					mFooterBtnContainer
							.animate()
							.translationY(
									-mFooterBtnContainer
											.getHeight()).start();
				}
				mFooterBtnContainer.setVisibility(View.GONE);
			}
		}
	}
	 @Override
     public void onDestroy() {
             mSearchResultsListView = null;
             super.onDestroy();
     }

 }
