/*
 * Shows the user's orders as a list that loads one page at a time, and checks a tapped order for
 * stock before asking to retry its payment. onCreate asks the controller for the first page.
 * onRequestProcessed builds the adapter from the first response and appends each later page to it.
 * The paging state lives in the fragment's arguments Bundle under "page_no", "page_size" and
 * "total_records". requestData and onEndOfListReached read these keys, and onRequestFailed rolls
 * the page back. The adapter's loading flag stops scrolling from requesting the same page twice.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.MyOrdersListController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MyOrderGroup;
import com.syvodor.model.MyOrderListRequest;
import com.syvodor.model.MyOrdersList;
import com.syvodor.model.User;
import com.syvodor.ui.adapters.MyOrdersGroupListAdapter;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class MyOrdersFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener {

	public static String TAG = "MyOrders";
	private MyOrdersListController mController;
	private ListView mListView;
	private MyOrdersGroupListAdapter mListAdapter;

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new MyOrdersListController(this, getActivity());
		// The first page is asked for before any view exists, so the response may arrive before
		// onCreateView; the isCreated check in onRequestProcessed covers that case.
		requestData(IAction.FETCH_MY_ORDERS, null);
	}
	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		// Only the stock check wraps its request in a progress dialog; list pages load without
		// one.
		if (IAction.CHECK_ORDER_ITEMS_STATUS == action) {
			ServiceRequest req = mController.getData(action, data);
			startProgressDialog(req);
		} else {
			Bundle args = getArguments();
			User user = SyvodorApplication.getActiveUser();
			MyOrderListRequest request = new MyOrderListRequest();
			// The arguments must hold "page_no" and "page_size"; Bundle.getInt gives 0 for a
			// missing key.
			request.setPageNo(args.getInt("page_no"));
			request.setPageSize(args.getInt("page_size"));
			// "-1" is sent as the user id when no user is active.
			request.setUserId(user == null ? "-1" : user.getId());
			mController.getData(action, request);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.my_orders_fragment_root_view, container, false);
		mListView = (ListView)root.findViewById(R.id.my_orders_list);
		mListView.setOnScrollListener(this);
		return root;
	}
	
	@Override
	public boolean isDataExists() {
		return mListAdapter != null;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Clearing the adapter makes the next response build a new adapter instead of appending to
		// the old one, which starts again from the first page.
		mListAdapter = null;
		getArguments().putInt("page_no", 1);
		requestData(IAction.FETCH_MY_ORDERS, null);
	}
	@Override
	protected void populateViews(View root) {
		mListView.setAdapter(mListAdapter);
		toggleInterestialView(false, root);
		if (mListAdapter.hasItems()){
			toggleContentView(true);
		} else {
			toggleEmptyView(null, true, root);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end is reached when the last visible row is at or past the second-to-last item. For
		// example, first 8, visible 5 and total 12 give 13 >= 11, which triggers the check.
		if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1) && totalItemCount > 1) {
			if (!mListAdapter.isLoadingData()) {
				onEndOfListReached();
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	protected void onEndOfListReached() {
		Bundle args = getArguments();
		int pageNo = args.getInt("page_no");
		int items = args.getInt("page_size");
		int total = args.getInt("total_records");
		// Another page exists only while the rows already asked for are fewer than the total. With
		// page_size 10, page_no 2 and total 25, 20 < 25, so page 3 is requested; with a total of
		// 20 nothing happens. If "total_records" is not set yet it reads as 0.
		if (items * pageNo < total) {
			// The flag is set before the request so that the onScroll calls that keep arriving do
			// not ask for the next page again.
			mListAdapter.setIsLoadingData(true);
			pageNo += 1;
			args.putInt("page_no", pageNo);
			requestData(IAction.FETCH_MY_ORDERS, null);
		}
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		
		if (response.isSuccess()){
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()){
				if(response.getDataType() == IAction.CHECK_ORDER_ITEMS_STATUS){
					stopProgressDialog();
					MyOrderGroup order = (MyOrderGroup)jsonResp.getDataObj();
					// The order number is read back from the request data sent with the check and
					// put on the returned group before that group is looked up.
					String orderNo = (String)response.getRequestData();
					order.setOrderNo(orderNo);
					if(order.isOutOfStock()){
						AlertBuilder.showToast("Some items are out of stock. Please place a new order.");
					}else{
						// indexOf matches the returned group against the adapter's entries through
						// MyOrderGroup.equals; the adapter's entry supplies the order id for the
						// payment retry.
						int index = mListAdapter.getData().indexOf(order);
						MyOrderGroup orderGroup = mListAdapter.getData().get(index);
						mUserActionListener.performUserAction(IAction.RETRY_PAYMENT, null, (orderGroup.getOrderId()+""));
					}
				} else{
					MyOrdersList respObj = (MyOrdersList) response.getResponseObject();
					ArrayList<MyOrderGroup> responeList = respObj.getMyOrdersList();
					if (mListAdapter == null) {
						mListAdapter = new MyOrdersGroupListAdapter(responeList, getActivity(), mListView);
						mListAdapter.setOnClickListener(this);
						// The total is stored only from the first page; responses for later pages
						// leave it unchanged.
						getArguments().putInt("total_records", respObj.getTotalCount());
						if (isCreated()){
							mListView.setAdapter(mListAdapter);
							toggleInterestialView(false, getView());
							if (mListAdapter.hasItems()){
								toggleContentView(true);
							} else {
								toggleEmptyView(null, true, getView());
							}
						}
					} else {
						mListAdapter.appendData(responeList);
					}
				}
			} else {
				onRequestFailed(response.getDataType());
				handleError(jsonResp.getResponseMsg(), null, true, mListAdapter == null);
			}
		} else {
			onRequestFailed(response.getDataType());
			handleError(response.getErrorMsg(), null, true, mListAdapter == null);
		}
	}

	/**
	 * A later page that failed is asked for again on the next scroll; the orders already shown stay
	 * (only a failed first page shows the empty view).
	 */
	private void onRequestFailed(int action) {
		// A failed stock check never touches the paging state.
		if (action != IAction.CHECK_ORDER_ITEMS_STATUS && mListAdapter != null && mListAdapter.isLoadingData()) {
			mListAdapter.setIsLoadingData(false);
			getArguments().putInt("page_no", getArguments().getInt("page_no") - 1);
		}
	}
	
	@Override
	protected void toggleContentView(boolean isVisible) {
		if (isVisible){
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The tapped view's tag becomes the data of the stock check and is later read back as the
		// order number.
		requestData(IAction.CHECK_ORDER_ITEMS_STATUS, v.getTag());
	}
}
