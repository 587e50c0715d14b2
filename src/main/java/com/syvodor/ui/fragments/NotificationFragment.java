/*
 * Shows the user's notifications as a list that loads one page at a time and can also be pulled to
 * refresh. Paging works through the arguments Bundle: "page_no", "page_size" and "total_records"
 * are read on each request, advanced when the user scrolls near the end, and rolled back when a
 * request fails. A pull refresh asks for page 1 and merges it into the current list. A first page
 * instead builds a new adapter and resets the unread count. Tapping a row opens a dialog with the
 * title and content.
 */
package com.syvodor.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.NotificationListController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Notification;
import com.syvodor.model.NotificationListRequest;
import com.syvodor.model.NotificationsList;
import com.syvodor.model.User;
import com.syvodor.ui.adapters.NotificationListAdapter;
import com.syvodor.ui.widgets.PullToRefreshListView;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener {
	
	public static String TAG = "Notifications";
	private PullToRefreshListView mListView;
	private NotificationListAdapter mListAdapter;
	private NotificationListController mController;
	
	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new NotificationListController(this, getActivity());
		requestData(IAction.FETCH_NOTIFICATIONS, null);
	}
	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		Bundle args = getArguments();
		// A pull refresh always asks for page 1 but leaves the stored "page_no" alone, so scroll
		// paging carries on from the page already reached.
		int pageNo = -1;
		if(action == IAction.FETCH_NOTIFICATIONS_PULL_TO_REFRESH){
			pageNo = 1;
		} else{
			pageNo = args.getInt("page_no");
		}
		int items = args.getInt("page_size");
		User user = SyvodorApplication.getActiveUser();
		NotificationListRequest request = new NotificationListRequest();
		request.setDeviceId(SyvodorApplication.getDeviceIdentifier());
		request.setPageNo(pageNo);
		request.setPageSize(items);
		request.setUserId(user == null ? "-1" : user.getId());
		mController.getData(action, request);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.notification_fragment_root_view, container, false);
		mListView = (PullToRefreshListView)root.findViewById(R.id.notification_list);
		mListView.setOnScrollListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		return root;
	}
	

	@Override
	public boolean isDataExists() {
		return mListAdapter != null;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		mListAdapter = null;
		getArguments().putInt("page_no", 1);
		requestData(IAction.FETCH_NOTIFICATIONS, null);
	}
	@Override
	protected void populateViews(View root) {
		// When the arguments carry a true "refresh_data" flag, the adapter and paging state are
		// dropped and loading restarts from page 1 behind the loading view. The flag is removed so
		// that the next populateViews call shows the list.
		if (getArguments().getBoolean("refresh_data")){
			mListAdapter = null;
			getArguments().remove("refresh_data");
			getArguments().putInt("page_no", 1);
			getArguments().remove("total_records");
			toggleInterestialView(true, root);
			toggleContentView(false);
			requestData(IAction.FETCH_NOTIFICATIONS, null);
		} else {
			mListView.setAdapter(mListAdapter);
			toggleInterestialView(false, root);
			if (mListAdapter.hasItems()){
				toggleContentView(true);
			} else {
				toggleEmptyView(null, true, root);
			}
		}
	}
	
	@Override
	protected void toggleEmptyView(String text, boolean isVisible, View root) {
		// The text passed in is ignored; the empty view always shows the default notification
		// text.
		super.toggleEmptyView(getString(R.string.notification_empty_view_default_text), isVisible, root);
		if (isVisible){
			root.findViewById(R.id.empty_view_cntr).setVisibility(View.VISIBLE);
        }else{
        	root.findViewById(R.id.empty_view_cntr).setVisibility(View.GONE);
        }
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The check fires once the last visible row reaches the second-to-last item. For example,
		// first 8, visible 5 and total 12 give 13 >= 11.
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
		// With page_size 10, page_no 2 and total 25, 20 < 25, so page 3 is fetched; once page_size
		// times page_no reaches the total, scrolling stops requesting.
		if (items * pageNo < total) {
			mListAdapter.setIsLoadingData(true);
			pageNo += 1;
			args.putInt("page_no", pageNo);
			requestData(IAction.FETCH_NOTIFICATIONS, null);
		}
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		
		if (response.isSuccess()){
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()){
				NotificationsList respObj = (NotificationsList) response.getResponseObject();
				ArrayList<Notification> responeList = respObj.getNotificationList();
				if (mListAdapter == null) {
					mListAdapter = new NotificationListAdapter(responeList, getActivity(), mListView);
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
					// The unread count is cleared only when a fresh adapter is built, not for
					// later pages or pull refreshes.
					SyvodorApplication.setUnreadNotifications(0);
				} else {
					if(response.getDataType() == IAction.FETCH_NOTIFICATIONS_PULL_TO_REFRESH){
						// A pull refresh updates the total and merges the new page 1 into the
						// existing list, so rows from later pages stay. It then ends the pull
						// indicator.
						getArguments().putInt("total_records", respObj.getTotalCount());
						mListAdapter.addIfNotExists(responeList);
						mListView.onRefreshComplete();
					}else{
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
	 * A failed pull refresh ends its indicator, and a later page that failed is asked for again on
	 * the next scroll; the notifications already shown stay (only a failed first page shows the
	 * empty view).
	 */
	private void onRequestFailed(int action) {
		if (action == IAction.FETCH_NOTIFICATIONS_PULL_TO_REFRESH) {
			// A failed pull refresh only ends its indicator; it never changes "page_no".
			mListView.onRefreshComplete();
		} else if (mListAdapter != null && mListAdapter.isLoadingData()) {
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

	/**
	 * Unlike refreshData(View), this version also clears "total_records" and "refresh_data" and
	 * shows the loading view. It uses getView(), so the view must already be created.
	 */
	public void refreshData() {
		getArguments().putInt("page_no", 1);
		getArguments().remove("total_records");
		mListAdapter = null;
		getArguments().remove("refresh_data");
		toggleContentView(false);
		toggleInterestialView(true, getView());
		requestData(IAction.FETCH_NOTIFICATIONS, null);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The item is taken from the clicked view's own adapter, whose positions are the ones the
		// click index counts.
		Notification notification = (Notification) adapterView.getAdapter().getItem(index);
		builder.setMessage(notification.getTitle() + "\n" + notification.getContent());
		// The dialog can only be closed with its Ok button.
		builder.setCancelable(false);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
		
	}

	@Override
	public void onRefresh() {
		requestData(IAction.FETCH_NOTIFICATIONS_PULL_TO_REFRESH, null);
		
	}
}
