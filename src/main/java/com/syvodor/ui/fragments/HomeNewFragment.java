/*
 * Builds the shop's home screen. onCreate creates the controllers and the sub-menu adapter and
 * requests the home category list, while onCreateView inflates the layout, wires the click
 * listeners and shows a progress view. The controller's answer reaches onRequestProcessed, which
 * sorts the list into a side banner, slider banners and top-level categories held in fields;
 * populateViews then draws the banner and the slider. Clicks on the gender toggles, the three
 * icons, the banners and the search button are handled in onClick, and most of them end in a
 * performUserAction call carrying a map of search parameters. isMenActiveTag, set by the toggles,
 * picks which top-level category the icons read from, and setSubMenuVisibility swaps between the
 * icon menu and the sub-menu list.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.HomeMenuControler;
import com.syvodor.controller.TargetMantraControlers;
import com.syvodor.controller.TargetMyntraRecordController;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CategoriesRequestModel;
import com.syvodor.model.Category;
import com.syvodor.model.CategoryListModel;
import com.syvodor.model.Product;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.HomeMainMenuHorizontalAdapter;
import com.syvodor.ui.adapters.HomeSubCategoriesAdapter;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.ui.widgets.ImageSlider;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the listener for its own views and for search requests, and as the request owner that
 * the home-menu controller reports back to through onRequestProcessed.
 */
public class HomeNewFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ISearchActionListener, View.OnClickListener {
	private ListView mRecomendeItemsListView;
	public static String TAG = "HomeNewFragment";
	/**
	 * Static, so every instance shares it. Each successful category-list response replaces it with
	 * a new empty list.
	 */
	public static ArrayList<Category> favList;
	private HomeMenuControler mController;
	private TargetMantraControlers mTargetMyntraController;
	private HomeMainMenuHorizontalAdapter headerCategoryListViewAdapter;
	private HomeSubCategoriesAdapter mSubMenuAdapter;
	private View root;
	private LinearLayout sliderContainer;
	/**
	 * Top-level categories taken from the last response. An empty list means no data has arrived
	 * yet, which onResume and the icon clicks both test for.
	 */
	private ArrayList<Category> categoryList = new ArrayList<Category>();
	/**
	 * Kept in step with mBannersUrlsList: entry i here is the banner whose image is URL i there,
	 * so a slider position indexes both lists.
	 */
	private ArrayList<Category> mBannersList = new ArrayList<Category>();
	private ArrayList<String> mBannersUrlsList = new ArrayList<String>();
	private ImageSlider slider;

	// image loader display options
	private DisplayImageOptions options;
	private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
	private View searchBtn;
	private View mRootHomeMenuContainer;
	private ListView mSubMenuList;
	/**
	 * True picks categoryList entry 0 and false picks entry 1 when an icon opens a sub-menu. The
	 * gender toggles set it.
	 */
	private boolean isMenActiveTag = true;
	/**
	 * The last category in a response whose type is SIDE_BANNER. While it is null, a click on the
	 * right banner runs a fixed brand search.
	 */
	private Category mSideBanner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both controllers get this fragment as their listener, so their results come back to
		// onRequestProcessed.
		mController = new HomeMenuControler(this, getActivity());
		mTargetMyntraController = new TargetMantraControlers(this,
				getActivity());
		SyvodorLog.d(TAG, "in onCreate");
		// Created with an empty list before any view exists, so it outlives view recreation.
		// onCreateView attaches it to the list each time.
		mSubMenuAdapter = new HomeSubCategoriesAdapter(new ArrayList<Category>(), getActivity(), this);
		// Sent before the view exists. The response can arrive first, which is why
		// onRequestProcessed checks isCreated before drawing.
		requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);

        // One placeholder drawable serves for loading, empty URL and failure. Images are cached in
        // memory and on disk for the slider and the side banner.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image)
                .showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();

		logEvnoliaEvents();

	}

	/**
	 * The user id and email hash are added only when there is an active user. Any exception is
	 * swallowed, so a logging failure cannot stop onCreate.
	 */
	private void logEvnoliaEvents() {
		try {
			HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
			// On each home screen Open
			evnoliaEventLogHashMap.put("param", "e100");
			evnoliaEventLogHashMap.put("level", "1");
			evnoliaEventLogHashMap.put("section", "1");
			if (SyvodorApplication.getActiveUser() != null) {
				evnoliaEventLogHashMap.put("crmid", SyvodorApplication
						.getActiveUser().getId());
				evnoliaEventLogHashMap.put("emid", SyvodorApplication
						.getActiveUser().getEmailMD5());
			}
			EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
		} catch (Exception e) {
			// event logging failures are ignored
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view starts with the men's set active, so the icon clicks read categoryList entry
		// 0 until a toggle is pressed.
		isMenActiveTag = true;
		root = inflater.inflate(R.layout.new_syvodor_home_fragment_container, container,
				false);
		
		root.findViewById(R.id.view_mens).setOnClickListener(this);
		root.findViewById(R.id.view_womens).setOnClickListener(this);
		root.findViewById(R.id.img_ic_accessories).setOnClickListener(this);
		root.findViewById(R.id.img_ic_shoes).setOnClickListener(this);
		root.findViewById(R.id.img_ic_clothing).setOnClickListener(this);
		mSubMenuList = (ListView) root.findViewById(R.id.lv_home_sub_menu_items);
		searchBtn = root.findViewById(R.id.btn_search_click);
		root.findViewById(R.id.ll_right_banner_container).setOnClickListener(this);

		mRootHomeMenuContainer = root.findViewById(R.id.home_main_menu_container); 
		
		sliderContainer = (LinearLayout) root
				.findViewById(R.id.image_slider_container);
		
		searchBtn.setOnClickListener(this);
		((EditText) root.findViewById(R.id.et_search_text)).addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The search button shows only when the trimmed text is non-empty, so "  " hides
				// it and " a" shows it.
				if(s != null && s.toString().trim().length() > 0)
					searchBtn.setVisibility(View.VISIBLE);
				else searchBtn.setVisibility(View.GONE);
				
			}
		});
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Sets the main container to 72% of the screen height, truncated to whole pixels. For
		// example, 1920 px gives 1382.4, which becomes 1382.
		root.findViewById(R.id.ll_main_view_container).getLayoutParams().height = (int) (metrics.heightPixels *.72f);

		SyvodorApplication.broadCastToUpdateSearchViewText(null, null);

		// make evnolia call
		new TargetMyntraRecordController().getData(IAction.TARGET_MYNTRA_RECORD_HOME, null);
		
		// show the progress bar.
		toggleInterestialView(true, root);
		mSubMenuList.setAdapter(mSubMenuAdapter);
		return root;
	}
	@Override
	public boolean isDataExists(){return true;}
	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		toggleInterestialView(true, root);
		requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);
	}
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);

		CategoriesRequestModel request = new CategoriesRequestModel();
		request.setCategoryId(-1);
		request.setPageNo(-1);
		request.setPageSize(-1);

		 mController.getData(action, request);

	}

	@Override
	protected void populateViews(View rootView) {

		toggleInterestialView(false, rootView);

		toggleContentView(true);

		if (mSideBanner != null) {

			// Loads into the root field's view rather than the rootView parameter.
			ImageLoader.getInstance().displayImage(mSideBanner.getImgurl(),
					(ImageView) root.findViewById(R.id.img_side_banner), options,
					animateFirstListener);
		}

		if (mBannersList.size() > 0) {
			// The slider's clicks read the banners it was built from, not a later response's.
			final ArrayList<Category> banners = mBannersList;
			sliderContainer.setVisibility(View.VISIBLE);
			 // A new slider is built on every call. Clearing the container before adding it keeps
			 // only one slider on screen.
			 slider = new ImageSlider(getActivity(), mBannersUrlsList,getChildFragmentManager());
			 slider.setId(R.id.image_slider);
			 slider.setFocusable(false);
			 slider.setClickable(false);
			 slider.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long rowId) {
					// Clicks whose view is a HorizontalListView are ignored.
					if(view instanceof HorizontalListView) return;
					HashMap<String, Object> data = new HashMap<String, Object>();
					ArrayList<String> srchStrList = new ArrayList<String>();
					ArrayList<String> subHdrList = new ArrayList<String>();
					
					Category dataItem = banners.get(position);
					// Banners not flagged by isSyvodorBanner() go straight to their redirect target.
					// Flagged ones branch on banner type.
					if (dataItem.isSyvodorBanner()) {
						if (dataItem.getCategoryType() == Category.BANNER_TYPE.BANNER) {
							if (dataItem.isSyvodorBanner()) {
								data.put("search_criteria",
										dataItem.getSearchCriteria());
								
								// The attribute string is split on commas and each part trimmed,
								// so "red, blue" becomes ["red", "blue"].
								for(String item : dataItem.getAttributesString().split(",")) {
									
									srchStrList.add(item.trim());
								}
								data.put("search_string", srchStrList);
								data.put("subtitle_text", subHdrList);
								data.put("IS_FROM_BANNER", true);
								mUserActionListener.performUserAction(
										IAction.PERFORM_SEARCH, null, data);
							} else {
								mUserActionListener
										.performUserAction(
												IAction.WEB_URL_HANDLE,
												null,
												dataItem.getItemRedirectUtr());
							}
							
						} else if (dataItem.getCategoryType() == Category.BANNER_TYPE.COLLECTION_BANNER) {
							mUserActionListener
									.performUserAction(
											IAction.FASHBOOK,
											null, null);
						} else if (dataItem.getCategoryType() == Category.BANNER_TYPE.LOOK_BANNER) {
							mUserActionListener
									.performUserAction(
											IAction.FASHBOOK,
											null, null);
						}
					} else {
						mUserActionListener
								.performUserAction(
										IAction.WEB_URL_HANDLE,
										null, dataItem.getItemRedirectUtr());
					}
				}
			});
			sliderContainer.removeAllViews();
			sliderContainer.addView(slider);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests again whenever no categories are held, for example after a failed response.
		// This can send a second request while the one from onCreate is still pending.
		if (categoryList != null && categoryList.size() == 0)
			requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);
	}

	@Override
	protected void toggleContentView(boolean isVisible) {

	}

	@Override
	public void onRequestProcessed(Response response) {
		if (response.isSuccess()) {

			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				switch (response.getDataType()) {
				case IAction.FETCH_HOME_MENU_CATEGORY_LIST:
					// This is the same response object that was just cast to BaseJSONResponse, now
					// read as a category list.
					CategoryListModel model = (CategoryListModel) response
							.getResponseObject();
					// New lists are created rather than cleared, so a slider built earlier keeps
					// its own banner list.
					favList = new ArrayList<Category>();
					categoryList = new ArrayList<Category>();
					mBannersList = new ArrayList<Category>();
					mBannersUrlsList = new ArrayList<String>();
					String[] bannerUrls = {
							"http://m.shop.example/img/banners/banner1.jpg",
							"http://www.shop.example/img/banners/banner2.jpg",
							"http://www.shop.example/img/banners/banner3.JPG",
							"http://www.shop.example/img/banners/banner4.jpg" };
					// The branches are tested in order, so a SIDE_BANNER wins even if it is also a
					// banner. Banners with no image URL are dropped, and non-banners are kept only
					// when their trimmed description is non-empty and their type is 1. For
					// example, a non-banner with description " " is skipped.
					for (Category category : model.getCategoryList()) {
						if(category.getCategoryType() == Category.BANNER_TYPE.SIDE_BANNER) {
							mSideBanner = category;
						}else if (category.isBanner()
								&& category.getImgurl() != null) {

							mBannersList.add(category);
							mBannersUrlsList.add(category.getImgurl());
						} else if (!category.isBanner()
								&& category.getDescription().trim().length() > 0
								&& category.getType() == 1) {
							categoryList.add(category);
						}
					}
					headerCategoryListViewAdapter = new HomeMainMenuHorizontalAdapter(
							categoryList, getActivity());
						((HomeActivity)getActivity()).updateLeftMenuData(categoryList);
					// If no view exists yet, the parsed data stays in the fields and is not drawn
					// here.
					if (isCreated()) {
						populateViews(getView());
					}
					break;
				default:
					break;
				}
			} else {
				// Failures reported for data type RECOMENDED_PAGES are not shown to the user.
				if (response.getDataType() != IAction.RECOMENDED_PAGES) {
					handleError(jsonResp.getResponseMsg(), null, false, false);
				}
			}

		} else if (response.getDataType() == IAction.FETCH_HOME_MENU_CATEGORY_LIST) {
			handleError(response.getErrorMsg(), null, false, false);
		}

	}

	@Override
	public void clearSearch() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Builds a probe Category holding only the id and finds the real entry through indexOf,
		// which depends on Category's equals. If nothing matches, indexOf gives -1 and get throws.
		Category cat = new Category();
		cat.setId((int) id);
		cat = categoryList.get(categoryList.indexOf(cat));
		mUserActionListener.performUserAction(
				IAction.CATEGORY_CLICKED, null,cat);
	}

	@Override
	public void performSearch(String searchText) {

		// Wraps the typed text as a one-element search list. IS_FROM_BANNER is false.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("search_criteria", searchText);
		data.put("search_criteria", "q");
		ArrayList<String> srchStrList = new ArrayList<String>();
		srchStrList.add(searchText);
		data.put("search_string", srchStrList);
		ArrayList<String> subHdrList = new ArrayList<String>();

		data.put("subtitle_text", subHdrList);
		data.put("IS_FROM_BANNER", false);

		mUserActionListener.performUserAction(
				IAction.PERFORM_SEARCH, null, data);

	}

	@Override
	public void onStart() {
		// The page view is logged before the superclass's onStart runs.
		AnalyticsUtil.logPageView(TAG);
		
		super.onStart();
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public ArrayList<Integer> getMenuItemsIds() {
		ArrayList<Integer> ids = super.getMenuItemsIds();
		ids.remove(Integer.valueOf(1));
		ids.remove(Integer.valueOf(2));
		return ids;
	}

	@Override
	public void onClick(View v) {
		final View fragmentView = getView();
		// These maps and lists are fresh on every click and are filled only by the case that runs.
		HashMap<String, Object> data = new HashMap<String, Object>();
		ArrayList<String> srchStrList = new ArrayList<String>();
		ArrayList<String> subHdrList = new ArrayList<String>();
		final float density = getActivity().getResources().getDisplayMetrics().density;
		switch (v.getId()) {
		case R.id.img_banner_item_left:
		case R.id.img_banner_item_right:
			// The view's tag holds the banner's index in mBannersList.
			int position = (Integer)v.getTag();
			Category dataItem = mBannersList.get(position);
			if (dataItem.getCategoryType() == Category.BANNER_TYPE.BANNER) {
				if (dataItem.isSyvodorBanner()) {
					data.put("search_criteria", dataItem.getSearchCriteria());
					
					for(String item : dataItem.getAttributesString().split(",")) {
						
						srchStrList.add(item.trim());
					}
					data.put("search_string", srchStrList);
					data.put("subtitle_text", subHdrList);
					data.put("IS_FROM_BANNER", true);
					mUserActionListener
							.performUserAction(IAction.PERFORM_SEARCH,
									null, data);
				} else {
					mUserActionListener.performUserAction(
							IAction.WEB_URL_HANDLE,
							null, dataItem.getItemRedirectUtr());
				}

			} else if (dataItem.getCategoryType() == Category.BANNER_TYPE.COLLECTION_BANNER) {
				mUserActionListener
						.performUserAction(
								IAction.FASHBOOK,
								null, null);
			} else if (dataItem.getCategoryType() == Category.BANNER_TYPE.LOOK_BANNER) {
				mUserActionListener
						.performUserAction(
								IAction.FASHBOOK,
								null, null);
			}
			break;
		
		// The tag holds the sub-category itself. Unlike the banner path, its attribute values are
		// lowercased as well as trimmed.
		case R.id.tv_sub_menu_item:
			Category category = (Category)v.getTag();
			data.put("search_criteria", category.getSearchCriteria());
			
			String searchString = category.getAttributesString();
			
			for(String item : searchString.split(",")) {
				
				srchStrList.add(item.trim().toLowerCase());
			}
			data.put("search_string", srchStrList);
			data.put("subtitle_text", subHdrList);
			data.put("IS_FROM_BANNER", false);
			mUserActionListener.performUserAction(
					IAction.PERFORM_SEARCH, null, data);
			break;
		case R.id.left_layout:

			if (v.getTag() instanceof Product) {
				Product tag = (Product) v.getTag();
			}

			break;
		case R.id.right_layout:
			if (v.getTag() instanceof Product) {
				Product tag = (Product) v.getTag();
			}
			break;

		case R.id.btn_search_click:
			// Sends the trimmed text to the activity, then clears the field. Clearing it also
			// hides the search button through the text watcher.
			if (((TextView)getView().findViewById(R.id.et_search_text)).getText().toString().trim().length() > 0)
			{	((HomeActivity)getActivity()).onActionPerformed(IAction.SEARCH_ICON_CLICKED, 
					((TextView)getView().findViewById(R.id.et_search_text)).getText().toString().trim());
			
			((TextView)getView().findViewById(R.id.et_search_text)).setText("");}
			break;
		case R.id.view_mens :
			setSubMenuVisibility(false);
			 isMenActiveTag = true;
			// The right banner container plays its slide animation only while it is visible. The
			// front menu is shown in either case once the container was visible.
			if (fragmentView.findViewById(R.id.ll_right_banner_container).getVisibility() == View.VISIBLE) {
				Animation llAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_right_anim);
				fragmentView.findViewById(R.id.ll_right_banner_container).startAnimation(llAnimation);
				fragmentView.findViewById(R.id.ll_front_menu_container).setVisibility(View.VISIBLE);
			}
			((ImageView) fragmentView.findViewById(R.id.img_icon_shoes)).setImageResource(R.drawable.men_shoes);
			((ImageView) fragmentView.findViewById(R.id.img_icon_clothing)).setImageResource(R.drawable.men_clothing);
			((ImageView) fragmentView.findViewById(R.id.img_icon_accessories)).setImageResource(R.drawable.men_sunglasses);
			
			// Each icon starts 300 px to the left and offset vertically by the toggle's y minus
			// its own y, then slides home. For example, a toggle at y 100 and an icon at y 400
			// start the icon at (-300, -300).
			AnimationSet animationSet = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_mens).getY() - fragmentView.findViewById(R.id.img_ic_shoes).getY(), 1);
			AnimationSet animationSet1 = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_mens).getY() - fragmentView.findViewById(R.id.img_ic_clothing).getY(), 1);
			AnimationSet animationSet2 = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_mens).getY() - fragmentView.findViewById(R.id.img_ic_accessories).getY(), 1);
					
					
			fragmentView.findViewById(R.id.img_ic_shoes).startAnimation(animationSet);
			fragmentView.findViewById(R.id.img_ic_clothing).startAnimation(animationSet1);
			fragmentView.findViewById(R.id.img_ic_accessories).startAnimation(animationSet2);
			
			break;
		case R.id.view_womens :
			setSubMenuVisibility(false);
			 // The women's set makes the icon clicks read categoryList entry 1 and sub-category 7
			 // for accessories.
			 isMenActiveTag = false;
			if (fragmentView.findViewById(R.id.ll_right_banner_container).getVisibility() == View.VISIBLE) {
				Animation llAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_right_anim);
				fragmentView.findViewById(R.id.ll_right_banner_container).startAnimation(llAnimation);
				fragmentView.findViewById(R.id.ll_front_menu_container).setVisibility(View.VISIBLE);
			}
			((ImageView) fragmentView.findViewById(R.id.img_icon_shoes)).setImageResource(R.drawable.women_shoes);
			((ImageView) fragmentView.findViewById(R.id.img_icon_clothing)).setImageResource(R.drawable.women_clothing);
			((ImageView) fragmentView.findViewById(R.id.img_icon_accessories)).setImageResource(R.drawable.women_handbag);
			AnimationSet womenAnimationSet = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_womens).getY() - fragmentView.findViewById(R.id.img_ic_shoes).getY(), 1);
			AnimationSet womenAnimationSet1 = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_womens).getY() - fragmentView.findViewById(R.id.img_ic_clothing).getY(), 1);
			AnimationSet womenAnimationSet2 = getSlideToCenterAnimation(300f, fragmentView.findViewById(R.id.view_womens).getY() - fragmentView.findViewById(R.id.img_ic_accessories).getY(), 1);
					
					
			fragmentView.findViewById(R.id.img_ic_shoes).startAnimation(womenAnimationSet);
			fragmentView.findViewById(R.id.img_ic_clothing).startAnimation(womenAnimationSet1);
			fragmentView.findViewById(R.id.img_ic_accessories).startAnimation(womenAnimationSet2);
			
			break;
		case R.id.ll_right_banner_container :
			// With no side banner from the server, the click falls back to a brand search for
			// "puma" that is not flagged as coming from a banner.
			if(mSideBanner == null) {
				data.put("search_criteria", "Brand");
				srchStrList.add("puma");
				data.put("search_string", srchStrList);
				data.put("subtitle_text", subHdrList);
				data.put("IS_FROM_BANNER", false);
				mUserActionListener.performUserAction(
						IAction.PERFORM_SEARCH, null, data);
				break;
			}
				// A side banner flagged by isSyvodorBanner() starts a search; any other opens its
				// redirect page.
				if (mSideBanner.isSyvodorBanner()) {
					data.put("search_criteria", mSideBanner.getSearchCriteria());
					
					for (String item : mSideBanner.getAttributesString().split(",")) {
						
						srchStrList.add(item.trim());
					}
					data.put("search_string", srchStrList);
					data.put("subtitle_text", subHdrList);
					data.put("IS_FROM_BANNER", true);
					mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);
				} else {
					mUserActionListener.performUserAction(IAction.WEB_URL_HANDLE, null, mSideBanner.getItemRedirectUtr());
				}
				
			break;
		case R.id.img_ic_clothing :
			// An empty list means the categories have not loaded yet, so the user is told to wait.
			if(!categoryList.isEmpty()) {
				setSubMenuVisibility(true);
				// Clothing reads sub-category 1 of the active gender's category, shoes reads 0,
				// and accessories reads 2 for men or 7 for women. A shorter list throws
				// IndexOutOfBoundsException.
				mSubMenuAdapter.updateData(categoryList.get(isMenActiveTag ? 0 : 1 ).getSubCategories().get(1).getChildCategories());
				mSubMenuList.setAdapter(mSubMenuAdapter);
			} else {
				ToastUtils.showToast(getActivity(), "Please wait...", Toast.LENGTH_LONG);
			}
			break;
		case R.id.img_ic_shoes :
			if(!categoryList.isEmpty()) {
				setSubMenuVisibility(true);
				mSubMenuAdapter.updateData(categoryList.get(isMenActiveTag ? 0 : 1 ).getSubCategories().get(0).getChildCategories());
				
			} else {
				ToastUtils.showToast(getActivity(), "Please wait...", Toast.LENGTH_LONG);
			}
			break;
		case R.id.img_ic_accessories :
			 if(!categoryList.isEmpty()) {
			setSubMenuVisibility(true);
			mSubMenuAdapter.updateData(categoryList.get(isMenActiveTag ? 0 : 1 ).getSubCategories().get(isMenActiveTag ? 2 : 7).getChildCategories());
			 } else {
					ToastUtils.showToast(getActivity(), "Please wait...", Toast.LENGTH_LONG);
				}
			break;
		
			
		default:
			break;
		}
	}
	
	/**
	 * Slides from (-x, y) back to the view's own position over 500 ms while fading in, or fading
	 * out when isInToOut is 0. Fill-before applies the first frame at once, and nothing is held
	 * after the end.
	 */
	private AnimationSet getSlideToCenterAnimation(float x, float y, int isInToOut) {
		TranslateAnimation transAnim = new TranslateAnimation(-x, 0f, y, 0f );
		transAnim.setDuration(500);
		transAnim.setStartOffset(0);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		if(isInToOut == 0) {
			alphaAnim = new AlphaAnimation(1f, 0f);
		}
		alphaAnim.setDuration(500);
		alphaAnim.setStartOffset(0);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(false);
		animationSet.setFillBefore(true);
		animationSet.setFillEnabled(true);
		animationSet.addAnimation(alphaAnim);
		animationSet.addAnimation(transAnim);
		animationSet.start();
		animationSet.startNow();
		return animationSet;
	}
	
	/**
	 * Returns true only when the sub-menu is hidden. Otherwise it closes the sub-menu and returns
	 * false, so the first back press just leaves the sub-menu.
	 */
	public boolean canBack() {
		boolean back = false;
		if(mSubMenuList.getVisibility() != View.VISIBLE) {
			back = true;
		} else {
			setSubMenuVisibility(false);
		}
		
		return back;
	}
	
	/**
	 * Exactly one of the two is visible at a time: the icon menu container or the sub-menu list.
	 */
	private void setSubMenuVisibility(boolean visible) {
		if(visible) {
			mRootHomeMenuContainer.setVisibility(View.GONE);
			mSubMenuList.setVisibility(View.VISIBLE);
		} else {
			mRootHomeMenuContainer.setVisibility(View.VISIBLE);
			mSubMenuList.setVisibility(View.GONE);
		}
	}
	
}
