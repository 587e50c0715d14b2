/*
 * Drives the home screen: it requests a category list and recommended products through two
 * controllers, then fills the views from the replies. onRequestProcessed handles both replies by
 * data type. It splits categories into banners, which feed an image slider, and type-1 categories,
 * which feed a horizontal header list and the activity's left menu, and it turns recommendations
 * into a best-seller grid. Because the instance is retained and the first request starts in
 * onCreate, a reply may arrive before or after the view exists, so lists and adapters live in
 * fields that onCreateView and populateViews attach later. Clicks become actions passed to
 * mUserActionListener, with search data as a map.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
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
import com.syvodor.model.TargetMantraList;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.CategoryListAdapter;
import com.syvodor.ui.adapters.HomeMainMenuHorizontalAdapter;
import com.syvodor.ui.adapters.HorizontalMyntraListAdapter;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.ui.widgets.ImageSlider;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements OnItemClickListener,
        ISearchActionListener, OnClickListener {
    /**
     * Used as the log tag and as the page name sent to analytics in onStart.
     */
    public static String TAG = "Home";
    /**
     * Static and shared across instances. Each successful FETCH_HOME_MENU_CATEGORY_LIST response replaces it with a new
     * empty list.
     */
    public static ArrayList<Category> favList;
    /**
     * Created with this fragment and the activity; requestData passes it every category request.
     */
    private HomeMenuControler mController;
    /**
     * Never attached to a view here; it works as a flag that is non-null once a category reply has
     * succeeded. isDataExists and the error branches in onRequestProcessed read it, and
     * refreshData clears it.
     */
    private CategoryListAdapter mProductCatalogueAdapter;
    /**
     * Holds only non-banner categories with a non-blank description and type 1. The header
     * adapter, the catalogue adapter, the left menu and both click handlers all index into it, and
     * each successful reply replaces it with a new list.
     */
    private ArrayList<Category> categoryList = new ArrayList<Category>();
    /**
     * Kept parallel to mBannersUrlsList: both are appended together, so index i in each names the
     * same banner, and a slider position can index this list.
     */
    private ArrayList<Category> mBannersList = new ArrayList<Category>();
    private ImageSlider slider;
    private LinearLayout sliderContainer;
    private View homeMenuContainer;
    private ArrayList<String> mBannersUrlsList = new ArrayList<String>();
    private HorizontalListView headerCategoryListView;
    private HomeMainMenuHorizontalAdapter headerCategoryListViewAdapter;
    /**
     * Built only from a non-empty RECOMENDED_PAGES reply, so it stays null until one arrives;
     * onClick and the height code in populateViews read its data.
     */
    private SearchResultsAdapter2 bestSellerdapter;
    private HorizontalMyntraListAdapter newArrivaladapter;
    private TargetMantraControlers mTargetMyntraController;
    private ListView bestSellersListView;

    private HorizontalListView newArrivalsListView;
    private View root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both controllers must exist before requestData runs two lines below, since it calls each
        // of them.
        mController = new HomeMenuControler(this, getActivity());
        mTargetMyntraController = new TargetMantraControlers(this,
                getActivity());
        SyvodorLog.d(TAG, "in onCreate");

        // The instance survives activity recreation, so onCreate and its requests run once while
        // onCreateView runs for each new view; fields then still hold the earlier lists and
        // adapters.
        setRetainInstance(true);

        // Starts before any view exists, which is why onRequestProcessed checks each view field
        // for null.
        requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);

        logEvnoliaEvents();
    }

    /**
     * Builds a map of fixed parameters, adds the active user's id and email hash when a user is
     * signed in, and logs it; any exception is caught and dropped, so logging cannot stop
     * onCreate.
     */
    private void logEvnoliaEvents() {
        try {
            HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
            evnoliaEventLogHashMap.put("param", "e100");
            evnoliaEventLogHashMap.put("level", "1");
            evnoliaEventLogHashMap.put("section", "1");
            if (SyvodorApplication.getActiveUser() != null) {
                evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getId());
                evnoliaEventLogHashMap.put("emid", SyvodorApplication.getActiveUser().getEmailMD5());
            }
            EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
        } catch (Exception e) {
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field so onRequestProcessed can look up the header list when its own field is
        // still null.
        root = inflater.inflate(R.layout.home_fragment_view, container, false);
        headerCategoryListView = (HorizontalListView) root
                .findViewById(R.id.main_category_items);

        // The position indexes categoryList directly, which matches the header's rows because the
        // header adapter is always built from that same list.
        headerCategoryListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Only categories with a non-blank description reach categoryList, so
                        // getDescription is non-null here. A description containing "fashbook" in
                        // any case triggers action FASHBOOK instead of the left menu.
                        if (!categoryList.get(position).getDescription().toLowerCase().contains("fashbook")) {
                            ((HomeActivity) getActivity()).showLeftMenu(position, categoryList);
                        } else {
                            mUserActionListener.performUserAction(IAction.FASHBOOK, null, null);
                        }
                    }
                });


        bestSellersListView = (ListView) root.findViewById(R.id.list_product_best_seller);
        newArrivalsListView = (HorizontalListView) root.findViewById(R.id.list_product_new_arrival);
        homeMenuContainer = root.findViewById(R.id.ll_home_menu_container);
        // Adapters retained from a previous view are reattached to the freshly inflated lists.
        // The list starts hidden in the layout, so a reattached one is shown again.
        if (bestSellerdapter != null) {
            bestSellersListView.setAdapter(bestSellerdapter);
            bestSellersListView.setVisibility(View.VISIBLE);
        }
        // Unlike the best-seller list, no visibility change is made here.
        if (newArrivaladapter != null)
            newArrivalsListView.setAdapter(newArrivaladapter);



        newArrivalsListView
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView,
                                            int position, long id) {

                        // A throwaway View only carries the clicked position as its Integer tag.
                        // This matches the tag form onClick passes with action PRODUCT_CLICKED.
                        View view = new View(getActivity());
                        view.setTag(new Integer(position));
                        // The adapter's data is converted into the product form before being
                        // handed on with the tagged view.
                        mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED, view, ProjectUtils.getMyntraToSyvodorProducts(newArrivaladapter.getData()));
                    }
                });

        sliderContainer = (LinearLayout) root
                .findViewById(R.id.image_slider_container);
        SyvodorApplication.broadCastToUpdateSearchViewText(null, null);
        // Issued on each view creation, so once per new view, unlike the requests started in
        // onCreate.
        new TargetMyntraRecordController().getData(IAction.TARGET_MYNTRA_RECORD_HOME, null);
        return root;

    }

    @Override
    public boolean isDataExists() {
        // True only after a successful category reply and until refreshData clears the adapter.
        return mProductCatalogueAdapter != null;

    }

    @Override
    public void refreshData(View root) {
        super.refreshData(root);
        // Clearing the adapter first means a failed reload is reported with the same flags as a
        // first-load failure.
        mProductCatalogueAdapter = null;
        requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);

    }

    @Override
    protected void requestData(int reqType, Object requestModel) {
        super.requestData(reqType, requestModel);

        // The same model, with category id, page number and page size all at -1, is sent whatever
        // reqType is; only reqType differs between calls.
        CategoriesRequestModel request = new CategoriesRequestModel();
        request.setCategoryId(-1);
        request.setPageNo(-1);
        request.setPageSize(-1);
        mController.getData(reqType, request);
        // Every category request also triggers a RECOMENDED_PAGES fetch, whose results replace the best sellers.
        mTargetMyntraController.getData(IAction.RECOMENDED_PAGES, null);

    }

    /**
     * Rebuilds the slider and header adapter from the current fields and resizes the best-seller
     * list; onRequestProcessed calls it after a category reply once isCreated holds.
     */
    @Override
    protected void populateViews(View rootView) {
        if (categoryList.size() > 0) {
            homeMenuContainer.setVisibility(View.VISIBLE);
        }
        // toggleContentView is an empty override here, so only toggleInterestialView changes
        // anything.
        toggleInterestialView(false, rootView);
        toggleContentView(true);
        if (mBannersList.size() > 0) {

            // The slider's clicks read the banners it was built from, not a later response's.
            final ArrayList<Category> banners = mBannersList;
            sliderContainer.setVisibility(View.VISIBLE);
            slider = new ImageSlider(getActivity(), mBannersUrlsList, getChildFragmentManager());
            slider.setId(R.id.image_slider);
            slider.setBackgroundResource(R.color.primary_color_red);
            slider.setFocusable(false);
            slider.setClickable(false);
            slider.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!(view instanceof HorizontalListView)) {
                        Category dataItem = banners.get(position);
                        // A store banner becomes a search: its attribute string is split on commas
                        // and each part trimmed, so "shoes, men" gives ["shoes", "men"]. Other
                        // banners hand their redirect value to action WEB_URL_HANDLE.
                        if (dataItem.isSyvodorBanner()) {
                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put("search_criteria", dataItem.getSearchCriteria());
                            ArrayList<String> srchStrList = new ArrayList<String>();
                            ArrayList<String> subHdrList = new ArrayList<String>();

                            for (String item : dataItem.getAttributesString().split(",")) {
                                srchStrList.add(item.trim());
                            }

                            data.put("search_string", srchStrList);
                            data.put("subtitle_text", subHdrList);

                            data.put("IS_FROM_BANNER", true);
                            mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);

                        } else {
                            mUserActionListener.performUserAction(IAction.WEB_URL_HANDLE, null, dataItem.getItemRedirectUtr());
                        }
                    }
                }
            });
            // Clearing the container first leaves exactly one slider in it however often this
            // runs.
            sliderContainer.removeAllViews();
            sliderContainer.addView(slider);
        }
        headerCategoryListViewAdapter = new HomeMainMenuHorizontalAdapter(
                categoryList, getActivity());
        headerCategoryListView.setAdapter(headerCategoryListViewAdapter);
        headerCategoryListView.setVisibility(View.VISIBLE);
        if (bestSellerdapter != null) {
            float scale = getActivity()
                    .getResources().getDisplayMetrics().density;
            // The item count is rounded up to an even number and multiplied by 106
            // display-independent units converted with the screen density; 5 items at density 2
            // give (5 + 1) * 106 * 2 = 1272 pixels, 4 items at density 1.5 give 636.
            bestSellersListView.getLayoutParams().height = bestSellerdapter.getData().size() % 2 == 0 ? (int) (bestSellerdapter.getData().size() * 106 * scale) : (int) ((bestSellerdapter.getData().size() + 1) * 106 * scale);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // categoryList is never null, since it starts as an empty list and is only replaced by new
        // lists, so the size test decides. A reply with no type-1 categories also leaves it empty,
        // and then every resume requests both sets of data again.
        if (categoryList != null && categoryList.size() == 0) {
            requestData(IAction.FETCH_HOME_MENU_CATEGORY_LIST, null);
        }
    }

    @Override
    public void onRequestProcessed(Response response) {
        // Success is checked twice: once for the transport result and once for the JSON payload.
        // getResponseObject is cast to BaseJSONResponse and then to the model for the data type,
        // so an object of any other class throws ClassCastException.
        if (response.isSuccess()) {
            BaseJSONResponse jsonResp = (BaseJSONResponse) response
                    .getResponseObject();
            if (jsonResp.isSuccess()) {
                if (response.getDataType() == IAction.FETCH_HOME_MENU_CATEGORY_LIST) {
                    CategoryListModel model = (CategoryListModel) response
                            .getResponseObject();
                    // Fresh lists are assigned instead of cleared, so a slider built earlier keeps
                    // the banners it shows.
                    favList = new ArrayList<Category>();


                    categoryList = new ArrayList<Category>();
                    mBannersList = new ArrayList<Category>();
                    mBannersUrlsList = new ArrayList<String>();

                    String[] bannerUrls = {"http://m.shop.example/template/shop/img/new/newBanners/mpuma.jpg", "http://www.shop.example/template/shop/img/new/newBanners/hmenmin55off.jpg",
                            "http://www.shop.example/template/shop/img/new/newBanners/homepage_260914.JPG", "http://www.shop.example/template/shop/img/new/newBanners/boots.jpg"};


                    for (Category category : model.getCategoryList()) {

                        // A banner with an image URL goes to the banner lists and a banner without
                        // one is dropped; a non-banner is kept only if its trimmed description is
                        // non-empty and its type is 1. So a type-2 category with description
                        // "Kids" is skipped.
                        if (category.isBanner() && category.getImgurl() != null) {
                            mBannersList.add(category);
                            mBannersUrlsList.add(category.getImgurl());
                        } else if (!category.isBanner() && category.getDescription().trim().length() > 0) {
                            if (category.getType() == 1) {
                                categoryList.add(category);
                            }
                        }
                    }


                    headerCategoryListViewAdapter = new HomeMainMenuHorizontalAdapter(
                            categoryList, getActivity());
                    mProductCatalogueAdapter = new CategoryListAdapter(
                            categoryList, getActivity());
                    // With no header field but an inflated root, the list is looked up here; with
                    // no root at all, the adapter is only stored and populateViews attaches it
                    // later.
                    if (headerCategoryListView == null && root != null) {
                        headerCategoryListView = (HorizontalListView) root
                                .findViewById(R.id.main_category_items);
                        headerCategoryListView
                                .setAdapter(headerCategoryListViewAdapter);
                    } else if (headerCategoryListView != null) {
                        headerCategoryListView
                                .setAdapter(headerCategoryListViewAdapter);
                    }

                    // Before onCreateView there is no container yet; populateViews shows it then.
                    if (homeMenuContainer != null) {
                        homeMenuContainer.setVisibility(View.VISIBLE);
                    }

                    ((HomeActivity) getActivity())
                            .updateLeftMenuData(categoryList);
                    if (mBannersList.size() > 0 && sliderContainer != null) {
                        final ArrayList<Category> banners = mBannersList;
                        sliderContainer.setVisibility(View.VISIBLE);
                        slider = new ImageSlider(getActivity(),
                                mBannersUrlsList, getChildFragmentManager());
                        slider.setId(R.id.image_slider);
                        slider.setFocusable(false);
                        slider.setClickable(false);
                        slider.setBackgroundResource(R.color.primary_color_red);
                        slider.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (!(view instanceof HorizontalListView)) {
                                    Category dataItem = banners.get(position);
                                    // As in populateViews: a store banner becomes a search, any
                                    // other banner hands its redirect value to action WEB_URL_HANDLE.
                                    if (dataItem.isSyvodorBanner()) {
                                        HashMap<String, Object> data = new HashMap<String, Object>();
                                        data.put("search_criteria", dataItem.getSearchCriteria());
                                        ArrayList<String> srchStrList = new ArrayList<String>();
                                        ArrayList<String> subHdrList = new ArrayList<String>();

                                        for (String item : dataItem.getAttributesString().split(",")) {
                                            srchStrList.add(item.trim());
                                        }


                                        data.put("search_string", srchStrList);
                                        data.put("subtitle_text", subHdrList);
                                        data.put("IS_FROM_BANNER", true);
                                        mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);
                                    } else {
                                        mUserActionListener.performUserAction(IAction.WEB_URL_HANDLE, null, dataItem.getItemRedirectUtr());
                                    }

                                }
                            }
                        });

                        // This slider is added before populateViews runs; when isCreated holds,
                        // populateViews clears the container and adds its own slider.
                        sliderContainer.addView(slider);
                    }

                    // When the view exists, populateViews redraws everything from the fields just
                    // rebuilt.
                    if (isCreated()) {
                        populateViews(getView());
                    }

                } else if (response.getDataType() == IAction.RECOMENDED_PAGES) {
                    TargetMantraList respObj = (TargetMantraList) response.getResponseObject();
                    // An empty result leaves any earlier adapter and list height unchanged.
                    if (respObj.getResultsList().size() > 0) {
                        bestSellerdapter = new SearchResultsAdapter2(ProjectUtils.getMyntraToSyvodorProducts(respObj.getResultsList()), getActivity(),bestSellersListView, Constants.VIEW_SWITCH_TYPE.GRID_VIEW);
                        bestSellerdapter.setOnClickListener(this);

                        // Before onCreateView there is no list yet; onCreateView attaches the
                        // adapter then.
                        if (bestSellersListView != null) {
                            bestSellersListView.setAdapter(bestSellerdapter);

                            float scale = getActivity().getResources().getDisplayMetrics().density;
                            // Same height rule as populateViews, but counted from the reply's
                            // results; 3 results at density 1 give 4 * 106 = 424 pixels.
                            bestSellersListView.getLayoutParams().height = respObj.getResultsList().size() % 2 == 0 ? (int) (respObj.getResultsList().size() * 106 * scale) : (int) ((respObj.getResultsList().size() + 1) * 106 * scale);
                            bestSellersListView.setVisibility(View.VISIBLE);
                        }

                    }
                }

            } else if (mProductCatalogueAdapter == null) {
                this.handleError(jsonResp.getResponseMsg(), null, true, true);
            } else {
                this.handleError(jsonResp.getResponseMsg(), null, false, false);
            }

        } else if (response.getDataType() == IAction.FETCH_HOME_MENU_CATEGORY_LIST) {


            // A failed FETCH_HOME_MENU_CATEGORY_LIST request follows the same two-way error rule. Failures of other request
            // types are not reported.
            if (mProductCatalogueAdapter == null) {
                this.handleError(response.getErrorMsg(), null, true, true);
            } else {
                this.handleError(response.getErrorMsg(), null, false, false);
            }
        }


    }

    /**
     * Left empty, so calls from populateViews do nothing in this fragment.
     */
    @Override
    protected void toggleContentView(boolean fadeIn) {


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A probe Category carrying only the id is matched through indexOf, so the lookup depends
        // on Category.equals; if nothing matches, indexOf returns -1 and get throws
        // IndexOutOfBoundsException.
        Category cat = new Category();
        cat.setId((int) id);
        cat = categoryList.get(categoryList.indexOf(cat));
        mUserActionListener.performUserAction(IAction.CATEGORY_CLICKED, null, cat);

    }

    @Override
    public void clearSearch() {

    }


    @Override
    public void performSearch(String searchText) {

        // The second put on "search_criteria" replaces the first, so the map ends with "q" there
        // and the typed text only in "search_string". IS_FROM_BANNER is false here, against true
        // for banner searches.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("search_criteria", searchText);
        data.put("search_criteria", "q");
        ArrayList<String> srchStrList = new ArrayList<String>();
        srchStrList.add(searchText);
        data.put("search_string", srchStrList);
        ArrayList<String> subHdrList = new ArrayList<String>();

        data.put("subtitle_text", subHdrList);
        data.put("IS_FROM_BANNER", false);

        mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);

    }


    @Override
    public void onStart() {
        // The page view is logged under TAG before the base onStart runs.
        AnalyticsUtil.logPageView(TAG);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public ArrayList<Integer> getMenuItemsIds() {
        // Integer objects are passed, so remove(Object) drops the values 1 and 2 rather than the
        // items at those positions; a value not present leaves the list unchanged.
        ArrayList<Integer> ids = super.getMenuItemsIds();
        ids.remove(new Integer(1));
        ids.remove(new Integer(2));
        return ids;
    }

    @Override
    public void onClick(View v) {
    	// The best-seller adapter registers this fragment as its click listener, and the left and
    	// right item views carry their Product as a tag.
    	switch (v.getId()) {
    	case R.id.left_layout: {
			if (v.getTag() instanceof Product) {
				Product product = (Product) v.getTag();
				// The Product tag is replaced by its index in the adapter data, the same
				// Integer-tag form the new-arrival handler builds; a product not found gives -1.
				v.setTag(bestSellerdapter.getData().indexOf(product));
				mUserActionListener.performUserAction(
						IAction.PRODUCT_CLICKED,
						v, bestSellerdapter.getData());
			}
			break;
		}
		case R.id.right_layout: {
			if (v.getTag() instanceof Product) {
				Product product = (Product) v.getTag();
				// Same rule as the left item: the tag becomes the product's index before the
				// action is sent with the full data list.
				v.setTag(bestSellerdapter.getData().indexOf(product));
				mUserActionListener.performUserAction(
						IAction.PRODUCT_CLICKED,
						v, bestSellerdapter.getData());
			}
			break;
		}

		// Clicks on any other view id are ignored.
		default:
			break;
		}
    }
}
