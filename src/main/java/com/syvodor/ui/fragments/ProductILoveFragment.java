/*
 * Shows the signed-in user's liked products in a list that pages in ten at a time, and lets the
 * user open, unlike or wishlist each one. The first like-list fetch, sent from onCreate, arrives
 * in onRequestProcessed, which builds the adapter and fills the views if they already exist. Later
 * pages are requested from onScroll through onEndOfListReached and appended to that same adapter.
 * Unlike results remove the product locally, and a null adapter is the shared signal that no data
 * has been loaded yet, used by isDataExists, handleError and the paging math.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.UserLikeController;
import com.syvodor.controller.WishListController;
import com.syvodor.listeners.IOnWishlistStatusListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.SearchResultsRequestParams;
import com.syvodor.ui.adapters.StaggeredAdapter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductILoveFragment extends BaseFragment implements View.OnClickListener, IOnWishlistStatusListener, AbsListView.OnScrollListener {

    private StaggeredAdapter mSearchResultsListAdapter;
    private WishListController mController;

    /**
     * Total number of liked items reported by the server, read from the first product of a page;
     * paging stops once the adapter holds this many.
     */
    private int totalRec;
    private ListView mListView;
    public static String TAG = "ProductILove";
    ArrayList<Product> mlikeList;

    /**
     * Static flag other screens can set so the next populateViews reloads from page one instead of
     * reusing the current adapter.
     */
    public static boolean REFRESH_DATA = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvodorLog.d(TAG, "in onCreate");
        mController = new WishListController(this, getActivity());
        requestData(IAction.FETCH_LIKELIST, null);
    }

    @Override
    protected void requestData(int action, Object data) {
        super.requestData(action, data);
        // pages hold 10 items each
        int pageNumber = (mSearchResultsListAdapter == null) ? 1 : ((mSearchResultsListAdapter.getItemCount() / 10) + 1);
        SearchResultsRequestParams searchResultsRequestParams = new SearchResultsRequestParams();
        searchResultsRequestParams.setPageNo(pageNumber);
        searchResultsRequestParams.setPageSize(10);
        mController.getData(action, searchResultsRequestParams);
    }

    @Override
    protected void populateViews(View rootView) {

        // The flag is cleared before refreshing so that the populateViews call made when the
        // reloaded data arrives takes the normal branch.
        if (REFRESH_DATA) {
            REFRESH_DATA = false;
            refreshData(rootView);
        } else {
            mListView.setAdapter(mSearchResultsListAdapter);
            mSearchResultsListAdapter.setOnClickListener(this);
            mListView.setOnScrollListener(this);
            toggleInterestialView(false, rootView);
            if (mSearchResultsListAdapter.getCount() > 0) {
                // Each product carries the overall total, so the first one is enough to set the
                // paging limit.
                totalRec = mSearchResultsListAdapter.getItem(0).getTotalItems();
                toggleContentView(true);
            } else {
                toggleEmptyView(null, true, rootView);
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.love_fragment_root_view, container, false);
        mListView = (ListView) root.findViewById(R.id.staggeredGridView1);

        return root;
    }

    @Override
    public boolean isDataExists() {
        // A null adapter means no like-list response has been handled since creation or the last
        // refresh.
        return (mSearchResultsListAdapter != null) ? true : false;
    }

    @Override
    public void refreshData(View root) {
        super.refreshData(root);
        // Dropping the adapter makes requestData ask for page 1 and makes the response build a
        // fresh adapter instead of appending.
        mSearchResultsListAdapter = null;
        requestData(IAction.FETCH_LIKELIST, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
            case R.id.right_layout:

                final Product product = (Product) v.getTag();
                // The tag is swapped from the product to its position in the adapter's data, so
                // the listener gets the index together with the whole list; indexOf gives -1 if
                // the product is not in that list.
                v.setTag(mSearchResultsListAdapter.getData().indexOf(product));
                mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED, v, mSearchResultsListAdapter.getData());
                break;
            case R.id.more_btn_1:
            case R.id.more_btn_2:
                UserLikeController mLikeController = new UserLikeController(this, getActivity());
                // The tagged product is sent as request data, so the response can hand it back
                // through getRequestData for removal.
                ServiceRequest serviceRequest = mLikeController.getData(IAction.UNLOVE_BTN_CLICKED, v.getTag());
                startProgressDialog(serviceRequest);

                break;

            case R.id.wishlist_btn_1:
            case R.id.wishlist_btn_2:
                Product mMyfavProduct = (Product) v.getTag();
                mUserActionListener.performUserAction(IAction.ADD_TO_WISHLIST_BTN_CLICKED, null, mMyfavProduct);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestProcessed(Response response) {
        SyvodorLog.d(TAG, "in onRequestProcessed");
        if (response.isSuccess()) {

            BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
            if (jsonResp.isSuccess()) {

                if (IAction.UNLOVE_BTN_CLICKED == response.getDataType()) {
                    stopProgressDialog();
                    // The product is removed only after the server confirms, and the empty view
                    // replaces the list once the last item is gone.
                    mSearchResultsListAdapter.removeItem((Product) response.getRequestData());
                    mSearchResultsListAdapter.notifyDataSetChanged();
                    if (mSearchResultsListAdapter.getItemCount() == 0) {
                        toggleContentView(false);
                        toggleEmptyView(null, true, getView());
                    }

                } else {

                    // The response object is read again as the list model because the same object
                    // serves both as the status wrapper and the page payload.
                    SearchResultsList model = (SearchResultsList) response.getResponseObject();
                    mlikeList = model.getSearchResultsList();
                    if (mSearchResultsListAdapter == null) {
                        mSearchResultsListAdapter = new StaggeredAdapter(mlikeList, getActivity(), mListView);
                        if (isCreated()) {
                            populateViews(getView());
                        }

                        // Logging event in Evnolia Analytics
                        if (null != mlikeList && mlikeList.size() > 0) {
                            logEvnoliaEvent();
                        }
                    } else {
                        // An empty page keeps the earlier total, so the paging limit never drops
                        // to zero because of a page with no items.
                        totalRec = ((mlikeList.size() == 0) ? totalRec : mlikeList.get(0).getTotalItems());
                        mSearchResultsListAdapter.appendData(mlikeList);
                    }

                }

            } else {
                handleError(jsonResp.getResponseMsg(), null, true, false);
            }
        } else {
            handleError(response.getErrorMsg(), null, true, false);
        }
    }

    @Override
    protected void handleError(String errorMsg, String emptyViewMsg, boolean showAlert, boolean showEmptyView) {
        if (mSearchResultsListAdapter == null) {
            super.handleError(errorMsg, null, false, true);
        } else {
            super.handleError(errorMsg, null, true, false);
        }
    }

    @Override
    protected void toggleContentView(boolean isVisible) {
        if (isVisible) {
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStart() {
        AnalyticsUtil.logPageView(TAG);
        super.onStart();
    }

    @Override
    public void setInCollectionAddedSuccessfully(final Product product) {

        // The product is found by equality in the adapter's own list, and that entry is flagged so
        // its row shows it as wishlisted after the redraw.
        final ArrayList<Product> list = mSearchResultsListAdapter.getList();
        int index = list.indexOf(product);
        list.get(index).setInWishList(true);
        mSearchResultsListAdapter.notifyDataSetChanged();

    }

    protected void onEndOfListReached() {

        // A page is requested only while fewer items are loaded than the server total, and the
        // adapter is marked as loading so further scroll events don't request the same page again.
        if (mSearchResultsListAdapter.getItemCount() < totalRec) {
            requestData(IAction.FETCH_LIKELIST, null);
            mSearchResultsListAdapter.setIsLoadingData(true);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires when the last visible row reaches the second-to-last item or beyond, e.g.
        // first=5, visible=4, total=10 gives 9 >= 9; lists with one row or none never trigger it.
        if (mSearchResultsListAdapter != null && ((visibleItemCount + firstVisibleItem) >= (totalItemCount - 1)) && totalItemCount > 1) {
            if (!mSearchResultsListAdapter.isLoadingData()) {
                onEndOfListReached();
            }
        }

    }

    private void logEvnoliaEvent() {
        /* Evnolia call code */
        HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
        try {
            // The event carries a fixed id, section markers, the user's id and email hash when
            // someone is signed in, and up to three leading products, each with quantity 1 and its
            // discounted price.
            evnoliaEventLogHashMap.put("param", "e205");
            // Adding Evnolia specific keys
            evnoliaEventLogHashMap.put("level", "1");
            evnoliaEventLogHashMap.put("section", "2");

            // Logging User Details for identification in Evnolia console.
            if (null != SyvodorApplication.getActiveUser()) {
                evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getId());
                evnoliaEventLogHashMap.put("emid", SyvodorApplication.getActiveUser().getEmailMD5());
            }
            // Details for first product
            evnoliaEventLogHashMap.put("pid1", mlikeList.get(0).getId());
            evnoliaEventLogHashMap.put("quantity1", "1");
            evnoliaEventLogHashMap.put("price1", "" + mlikeList.get(0).getDiscountedPrice());
            // Details for second product
            evnoliaEventLogHashMap.put("pid2", mlikeList.get(1).getId());
            evnoliaEventLogHashMap.put("quantity2", "1");
            evnoliaEventLogHashMap.put("price2", "" + mlikeList.get(1).getDiscountedPrice());
            // Details for third product
            evnoliaEventLogHashMap.put("pid3", mlikeList.get(2).getId());
            evnoliaEventLogHashMap.put("quantity3", "1");
            evnoliaEventLogHashMap.put("price3", "" + mlikeList.get(2).getDiscountedPrice());
            evnoliaEventLogHashMap.put("curr", "INR");
            evnoliaEventLogHashMap.put("misc1", "products_i_love");
        } catch (Exception e) {
            // fewer than three products: log what was collected
        } finally {
            // Logging sits in finally, so the event is sent even when building the map stops
            // early.
            EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
        }
    }
}
