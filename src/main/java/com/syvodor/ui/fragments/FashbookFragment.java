/*
 * Shows a paged feed of looks in a ListView and handles likes, comments, sharing and filter choice
 * for its rows. onCreate asks FashbookLandingPageControler for the filter list and the first feed
 * page, and onRequestProcessed tells the replies apart by data type. Feed pages go into arrayList,
 * which the adapter shares and whose size is sent as the offset for the next page. Scrolling near
 * the end requests another page, and the adapter's loading flag holds back duplicates. Choosing a
 * different filter drops the adapter and the list, so the next feed reply builds them again from
 * scratch.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.FashbookLandingPageControler;
import com.syvodor.controller.UserLikeController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CommentListModel;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbokFilterResponseModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.model.FashbookFeedFetchParams;
import com.syvodor.model.FashbookFilterModel;
import com.syvodor.model.Product;
import com.syvodor.model.UserLikeParams;
import com.syvodor.params.CommentFetchParams;
import com.syvodor.params.CommentSaveParams;
import com.syvodor.ui.adapters.FashBookHorizontalItemsAdapter;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.adapters.SingleChoicesAdapter;
import com.syvodor.ui.dialog.ChoicesDialog;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SocialActivitiesUtility;

import java.util.ArrayList;

/**
 * Serves as the listener for the adapter's row actions, list scrolling, header button clicks and
 * filter dialog picks.
 */
public class FashbookFragment extends BaseFragment implements FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener,
        AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "FashbookFragment";
    private FashBookHorizontalItemsAdapter fmFashbookFeedAdapter;
    /**
     * The adapter holds this same list, so appending to it and calling updateData shows new rows.
     * Its size is the offset for the next page, so only feed replies and a filter change may alter
     * it.
     */
    private ArrayList<FashBookCollectionModel> arrayList;
    private FashbookLandingPageControler mLandingController;
    private DisplayImageOptions options;
    private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
    private ListView listView;
    /**
     * Built only once the filter reply arrives. While it is null, the filter button stays hidden
     * and isDataExists asks for the filters again.
     */
    private ChoicesDialog mSortDialog;
    /**
     * Kept in the same order as the dialog entries, so dialog position i selects
     * filterList.get(i).
     */
    private ArrayList<FashbookFilterModel> filterList;
    /**
     * Search string of the chosen filter, sent as the extra filter with every feed request.
     */
    private String mSelectedFilterParam = "";
    private UserLikeController mLikeController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both controllers must exist before the requests below, and each routes its reply back to
        // this fragment.
        mLandingController = new FashbookLandingPageControler(this, getActivity());
        mLikeController = new UserLikeController(this, getActivity());

        mLandingController.getData(IAction.GET_FASHBOOK_FILTERS, null);

        // At this point the adapter and arrayList are still null, so no loading flag is set and
        // the offset sent is 0.
        requestData(IAction.FASHBOOK_LOOK_ITEMS, null);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_image)
                .showImageForEmptyUri(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        mSelectedFilterParam = "";
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
        // The screen view hit is sent only when the application has a tracker.
        Tracker t = SyvodorApplication.getTracker();
        if (t != null) {
            t.setScreenName("Fashbook Home");
            t.send(new HitBuilders.AppViewBuilder().build());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void requestData(int action, Object data) {
        // Setting the flag stops onScroll from requesting another page while this one is pending.
        // The feed response clears it, a failed one too.
        if (fmFashbookFeedAdapter != null) {
            fmFashbookFeedAdapter.setIsLoadingData(true);
        }
        FashbookFeedFetchParams feedFetchParams = new FashbookFeedFetchParams();
        // Pages hold up to 30 items. After one full page the next offset is 30, and after two it
        // is 60.
        feedFetchParams.setFeedSize(30);
        feedFetchParams.setExtraFilter(mSelectedFilterParam);
        // The number of items already loaded is used as the paging offset
        feedFetchParams.setLastfeedid((arrayList != null && arrayList.size() > 0) ? arrayList.size() : 0);
        mLandingController.getData(IAction.FASHBOOK_LOOK_ITEMS, feedFetchParams);
        // The parent receives the action and data as passed in, not the feed params built here.
        super.requestData(action, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fashbook_fragment_layout_container, container, false);
        root.findViewById(R.id.ll_fashbook_filter_container).setVisibility(View.VISIBLE);
        // The sort button stays hidden until filters have loaded. If the dialog already exists
        // when the view is re-created, it is shown again just below.
        root.findViewById(R.id.tv_sort_look_type).setVisibility(View.GONE);
        root.findViewById(R.id.tv_create_new_look).setOnClickListener(this);
        root.findViewById(R.id.tv_sort_look_type).setOnClickListener(this);
        listView = (ListView) root.findViewById(R.id.fashbook_items_list);
        listView.setOnScrollListener(this);
        // The list survives a view re-creation: the adapter and the next offset use it.
        if (arrayList == null) {
            arrayList = new ArrayList<FashBookCollectionModel>();
        }
        if (mSortDialog != null) {
            root.findViewById(R.id.tv_sort_look_type).setVisibility(View.VISIBLE);
        }
        // The progress view and "Fetching Items..." text remain until populateViews or a feed
        // reply switches them.
        toggleInterestialView(true, root);
        toggleEmptyView("Fetching Items...", true, root);
        return root;
    }

    @Override
    protected void toggleContentView(boolean isVisible) {
        // Showing content hides both the empty text and the progress view, and hiding content
        // shows both.
        toggleEmptyView("No Item Found", !isVisible, getView());
        toggleInterestialView(!isVisible, getView());
    }

    @Override
    public void refreshData(View root) {
        super.refreshData(root);
        // arrayList is not cleared here, so when an adapter exists the reply is appended after the
        // current rows.
        requestData(IAction.FASHBOOK_LOOK_ITEMS, null);
    }

    @Override
    protected boolean isDataExists() {
        // A failed filter fetch is retried here whenever the dialog was never built. Data counts
        // as present once the first feed reply has built the adapter.
        if (mSortDialog == null) {
            mLandingController.getData(IAction.GET_FASHBOOK_FILTERS, null);
        }
        return fmFashbookFeedAdapter != null;
    }

    @Override
    protected void populateViews(View root) {
        // Needs non-null arguments. The else branch also needs a non-null adapter, which is the
        // case isDataExists reports.
        if (getArguments().getBoolean("refresh_data")) {
            refreshData(root);
        } else {
            listView.setAdapter(fmFashbookFeedAdapter);
            if (fmFashbookFeedAdapter.getCount() > 0) {
                toggleContentView(true);
            } else {
                toggleEmptyView("No Item Found", true, root);
            }
        }

    }

    @Override
    public void onRequestProcessed(Response response) {
        if (response.isSuccess()) {
            // Each reply object is a BaseJSONResponse with its own success flag. Both the
            // transport and the server must report success before any branch below runs.
            BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
            if (jsonResp.isSuccess()) {
                if (response.getDataType() == IAction.FASHBOOK_LOOK_ITEMS) {
                    ArrayList<FashBookCollectionModel> receivedList = new ArrayList<>();
                    receivedList.addAll(((FashbookCollectionListModel) response.getResponseObject()).getCollectionList());
                    // A null adapter means this is the first page or the first page after a filter
                    // change, so the list is replaced. Otherwise the page is appended. For
                    // example, 30 rows plus 30 more gives 60, and the next offset becomes 60.
                    if (fmFashbookFeedAdapter == null) {
                        if (arrayList == null) {
                            arrayList = new ArrayList<FashBookCollectionModel>();
                        }
                        arrayList.clear();
                        arrayList.addAll(receivedList);
                        fmFashbookFeedAdapter = new FashBookHorizontalItemsAdapter(arrayList, getActivity(), listView, this);
                        // The view may not exist yet. In that case populateViews attaches the
                        // adapter later.
                        if (listView != null) {
                            listView.setAdapter(fmFashbookFeedAdapter);
                        }
                    } else {
                        arrayList.addAll(receivedList);
                    }
                    fmFashbookFeedAdapter.updateData(arrayList);
                    fmFashbookFeedAdapter.setIsLoadingData(false);
                    toggleInterestialView(false, getView());
                    if (fmFashbookFeedAdapter.getCount() > 0) {
                        toggleEmptyView("No Item Found", false, getView());
                    } else {
                        toggleEmptyView("No Item Found", true, getView());
                    }
                }
                if (response.getDataType() == IAction.GET_FASHBOOK_FILTERS) {
                    // Titles are collected in filterList order, which keeps dialog positions
                    // aligned with filterList indexes.
                    ArrayList<String> alertList = new ArrayList<>();
                    filterList = ((FashbokFilterResponseModel) response.getResponseObject()).getmDataList();
                    for (FashbookFilterModel model : filterList) {
                        alertList.add(model.getmTitle());
                    }
                    mSortDialog = new ChoicesDialog(new SingleChoicesAdapter(getActivity(), alertList.toArray()), "Filters");
                    // If the view is not created yet, onCreateView reveals the button instead,
                    // because mSortDialog is now set.
                    if (getView() != null)
                        getView().findViewById(R.id.tv_sort_look_type).setVisibility(View.VISIBLE);
                }

                if (response.getDataType() == IAction.LIKE_BTN_CLICKED) {
                    // The like is applied locally to every row whose item ID matches the request:
                    // the count goes up by one and the row is marked liked, with no refetch.
                    for (int i = 0; i < fmFashbookFeedAdapter.getData().size(); i++) {
                        if (fmFashbookFeedAdapter.getData().get(i).getItemID() == ((UserLikeParams) response.getRequestData())
                                .getmItemId()) {
                            fmFashbookFeedAdapter.getData().get(i).setLikeCount(fmFashbookFeedAdapter.getData().get(i).getLikeCount() + 1);
                            fmFashbookFeedAdapter.getData().get(i).setmIsLiked(true);
                        }
                    }
                    fmFashbookFeedAdapter.notifyDataSetChanged();

                }
                if (response.getDataType() == IAction.FASHBOOK_GET_COMMENTS) {

                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getItemID() == ((CommentFetchParams) response.getRequestData()).getmItemId()) {
                            // The fetched comment list replaces the row's comments. The count
                            // becomes the list's size, which is capped by the page size of 30 that
                            // getComments requests, and the row is marked expanded.
                            arrayList.get(i).setmComment(((CommentListModel) response.getResponseObject()).getCommentList());
                            arrayList.get(i).setCommentCount(((CommentListModel) response.getResponseObject()).getCommentList().size());
                            arrayList.get(i).setmIsExpendedComment(true);
                        }
                    }
                    fmFashbookFeedAdapter.notifyDataSetChanged();

                    return;
                }
                if (response.getDataType() == IAction.FASHBOOK_SAVE_COMMENT) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        // After a comment is saved, the comments of each matching row are fetched
                        // again, so the list and count come from the server. getComments indexes
                        // adapter data, which is this same list.
                        if (arrayList.get(i).getItemID() == ((CommentSaveParams) response.getRequestData()).getItemId()) {
                            getComments(i);
                        }
                    }
                }
            } else {
                // A failed request hides the progress view and shows the generic message; a failed
                // feed page ends the loading state, so scrolling asks for it again.
                if (response.getDataType() == IAction.FASHBOOK_LOOK_ITEMS && fmFashbookFeedAdapter != null)
                    fmFashbookFeedAdapter.setIsLoadingData(false);
                toggleInterestialView(false, getView());
                handleError("Something happens wrong! Please try after some time.", null, false, false);
            }
        } else {
            // A transport failure is handled the same way as a server-reported failure.
            if (response.getDataType() == IAction.FASHBOOK_LOOK_ITEMS && fmFashbookFeedAdapter != null)
                fmFashbookFeedAdapter.setIsLoadingData(false);
            toggleInterestialView(false, getView());
            handleError("Something happens wrong! Please try after some time.", null, false, false);
        }
    }

    @Override
    public void doComment(String comment, int position) {
        // position indexes the adapter's data list.
        FashBookCollectionModel model = fmFashbookFeedAdapter.getData().get(position);
        SocialActivitiesUtility.doComment(model, comment, model.getItemTypeID(), mLandingController, getActivity());

    }

    @Override
    public void doLike(FashBookCollectionModel model) {
        SocialActivitiesUtility.doLike(model, model.getItemTypeID(), mLikeController, getActivity());

    }

    @Override
    public void getComments(int position) {
        // Requests the first page of up to 30 comments for the row. The user ID "0" is sent when
        // no user is active.
        CommentFetchParams commentFetchParams = new CommentFetchParams();
        commentFetchParams.setmItemId(fmFashbookFeedAdapter.getData().get(position).getItemID());
        commentFetchParams.setmItemTypeId(fmFashbookFeedAdapter.getData().get(position).getItemTypeID());
        commentFetchParams.setmPageNo(1);
        commentFetchParams.setmPageSize(30);
        commentFetchParams.setmUserId(SyvodorApplication.getActiveUser() == null ? "0" : SyvodorApplication.getActiveUser().getId());
        commentFetchParams.setmVendorId(fmFashbookFeedAdapter.getData().get(position).getVendor().getVendorId());
        mLandingController.getData(IAction.FASHBOOK_GET_COMMENTS, commentFetchParams);
    }

    @Override
    public void onItemClick(int position) {
        // Product rows are converted to a Product list and opened through PRODUCT_CLICKED with a
        // new View tagged 0. Every other item type is passed as the tag of a new View to
        // COLLECION_VIEW_CLICKED.
        if (fmFashbookFeedAdapter != null && fmFashbookFeedAdapter.getData() != null && fmFashbookFeedAdapter.getData().get(position).getItemTypeID() == Constants.ITEM_TYPES.PRODUCT) {
            ArrayList<Product> products = ProjectUtils.getFashbookToSyvodorProducts(fmFashbookFeedAdapter.getData().get(position));
            View view = new View(getActivity());
            view.setTag(0);
            mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED, view, products);
        } else if (fmFashbookFeedAdapter != null && fmFashbookFeedAdapter.getData() != null) {
            View view = new View(getActivity());
            view.setTag(fmFashbookFeedAdapter.getData().get(position));
            mUserActionListener.performUserAction(IAction.COLLECION_VIEW_CLICKED, view, null);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row is at or past the second-to-last row. For example, first
        // visible row 21 with 10 visible and 31 in total gives 31 >= 30, so it loads.
        // totalItemCount > 1 keeps it quiet on an empty or one-row list, and the loading flag
        // blocks repeats until the reply clears it.
        if (fmFashbookFeedAdapter != null && (visibleItemCount + firstVisibleItem >= totalItemCount - 1) && totalItemCount > 1
                && !fmFashbookFeedAdapter.isLoadingData()) {
            onEndOfListReached();
        }
    }

    protected void onEndOfListReached() {
        showProgress(true);
        requestData(IAction.FASHBOOK_LOOK_ITEMS, null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void showProgress(boolean isShow) {
        toggleInterestialView(isShow, getView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whatsapp_share_btn:
                // The share button's tag must be an Integer row position.
                int position = (Integer) v.getTag();
                if (fmFashbookFeedAdapter != null)
                    SocialActivitiesUtility.shareTextWhatsApp(fmFashbookFeedAdapter.getData().get(position), getActivity());
                break;
            case R.id.tv_create_new_look:
                mUserActionListener.performUserAction(IAction.CREATE_NEW_LOOK, null, null);
                break;
            case R.id.tv_sort_look_type:
                if (mSortDialog != null) {
                    mSortDialog.show(getFragmentManager(), "");
                    // Selections from the dialog arrive in onItemClick(AdapterView, View, int,
                    // long).
                    mSortDialog.setOnItemClickListener(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> aView, View view, int position, long id) {
        // An out-of-range position is ignored. Picking the current filter again (compared
        // case-insensitively) does nothing unless the feed is not loaded or is empty.
        if (filterList != null && filterList.size() > position) {
            if (!mSelectedFilterParam.equalsIgnoreCase(filterList.get(position).getmSearchString()) || fmFashbookFeedAdapter == null
                    || fmFashbookFeedAdapter.getCount() == 0) {
                mSelectedFilterParam = filterList.get(position).getmSearchString();
                // Clearing the adapter makes the next feed response replace the list instead of
                // appending to it; a new list restarts the paging offset at 0.
                fmFashbookFeedAdapter = null;
                arrayList = new ArrayList<FashBookCollectionModel>();
                toggleInterestialView(true, getView());
                requestData(IAction.FASHBOOK_LOOK_ITEMS, null);
            }
        }
    }
}
