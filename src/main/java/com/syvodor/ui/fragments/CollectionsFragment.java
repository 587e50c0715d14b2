/*
 * Shows the signed-in user's wish lists in a paged list, ten per request, and fetches the next
 * page as scrolling nears the end. Requests go through a WishListController, and its responses
 * come back into onRequestProcessed. The first successful fetch creates the adapter, and
 * populateViews binds it once the view exists; later fetches append to it. Row buttons share a
 * list (confirming first that it becomes public), open a mail chooser, or remove a list, and the
 * matching responses update the adapter in place. A null adapter means no data yet, which drives
 * isDataExists, refreshData, paging and error handling.
 */
package com.syvodor.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.WishListController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.WishList;
import com.syvodor.model.WishListModel;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.ui.adapters.ListItemAdapter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class CollectionsFragment extends BaseFragment 
		                          implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener ,View.OnClickListener  {
	/**
	 * Set from outside to make the next populateViews discard the current data and refetch once.
	 * It is cleared as soon as it is acted on.
	 */
	public static boolean REFRESH_DATA;
	public static String TAG = "Collections" ;
	private ListItemAdapter mCollectionsListAdapter;
	private ListView mListView ;
	/**
	 * Total number of wish lists the server reports, read from the first item of a page. Paging
	 * stops once the adapter holds this many.
	 */
	private int totalRec;
	/**
	 * Most recent page returned by a fetch. populateViews reads its first element for the total
	 * count.
	 */
	ArrayList<WishList> responeList;
	private WishListController mController ;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyvodorLog.d(TAG, "OnCreate");
		// Created before the first request because requestData sends everything through it.
		mController = new WishListController(this,getActivity());
		requestData(IAction.FETCH_WISHLIST, null);
		
	};
	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		SyvodorLog.d(TAG, "requestData");
		// Status changes are sent as given, behind a progress dialog. Every other action is
		// treated as a page fetch.
		if ( action == IAction.WISHLIST_CHANGE_STATUS ) {

			ServiceRequest req = mController.getData(action, data);
			startProgressDialog(req);
		} else {
		// next page to load, 10 items per page
		int pageNo = (mCollectionsListAdapter == null) ? 1 : ( (mCollectionsListAdapter.getItemCount() / 10) + 1 );
		
		// The page number comes from the adapter's item count. With no adapter it is page 1; with
		// 23 items it is 23/10+1 = 3.
		WishListRequestParams params = new WishListRequestParams();
		params.setPageSize(10);
		
		// With no active user no fetch is sent, so the view keeps waiting for data.
		if ( SyvodorApplication.getActiveUser() != null ) {
			params.setUserName(SyvodorApplication.getActiveUser().getId() + "");
			params.setPageNo(pageNo);
			mController.getData(action, params);
		}
		
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.collection_fragment_root_view, container, false);
		mListView = (ListView) root.findViewById(R.id.search_results_list);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
		return root;
	}
	
	@Override
	public boolean isDataExists() {
		// The adapter exists only after the first successful fetch, and refreshData clears it
		// again.
		return mCollectionsListAdapter != null ;
	}
	
	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		SyvodorLog.d(TAG, "refreshData");
		// Clearing the adapter makes the next fetch start at page 1 and makes onRequestProcessed
		// build a new adapter instead of appending.
		mCollectionsListAdapter = null;
		requestData(IAction.FETCH_WISHLIST, null);
		
	}
	
	protected void onEndOfListReached() {
		// With totalRec 25 and 20 items loaded, this fetches page 3; at 25 of 25 nothing is
		// requested.
		if (mCollectionsListAdapter.getCount() < totalRec) {
			// Marked before the request so onScroll does not start another load while this page is
			// in flight.
			mCollectionsListAdapter.setIsLoadingData(true);
			requestData(IAction.FETCH_WISHLIST, null);

		}
	}
	
	@Override
	protected void populateViews( View rootView) {		
		SyvodorLog.d(TAG, "populateViews");
		
		//Refresh page if instructed from outside fragment .
		if ( REFRESH_DATA ) {
			// Cleared before refreshing, so the populateViews call after the new fetch binds the
			// data instead of refreshing again.
			REFRESH_DATA = false ;
			refreshData(rootView);
		} else {
			mListView.setAdapter(mCollectionsListAdapter);
			toggleInterestialView(false, rootView);
			// The total count is read from the first item of the latest page; with no items the
			// empty view is shown instead.
			if (mCollectionsListAdapter.hasItems()) {
				totalRec = responeList.get(0).getTotalCount();
				toggleContentView(true);
			} else {
				toggleEmptyView(null, true, rootView);
			}
		}
	}

	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The list counts as near its end when the last visible row reaches the next-to-last item.
		// For example, first 15, visible 5 and total 21 gives 20 >= 20. Requiring more than one
		// item keeps an empty or single-row list from paging.
		if (visibleItemCount + firstVisibleItem >= totalItemCount - 1 && totalItemCount > 1) {
			if (!mCollectionsListAdapter.isLoadingData()) {
				onEndOfListReached();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
		// The clicked WishList is taken from the adapter and handed to the activity's action
		// listener.
		WishList wishList = (WishList) listView.getAdapter().getItem(position);
		mUserActionListener.performUserAction(IAction.WISHLIST_ITEM_CLICKED , null, wishList);
			
	}
	
	/**
	 * Sends plain text through a chooser: a link ending in the list id, then a message built from
	 * two string resources around the list name.
	 */
	private void shareWishList(String listName , String listId) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		String link = "http://www.store.example/MyWishList.aspx?source=footerfullsite&ListID=";
		link += listId;
		   
		String msg = getString(R.string.msg_wishlist_sharing_1) + " "+ listName + " " +
				      getString(R.string.msg_wishlist_sharing_2);
		emailIntent.putExtra(Intent.EXTRA_TEXT , link + "\n " +msg);
		getActivity().startActivity(Intent.createChooser(emailIntent, getString(R.string.lbl_share_to)));
	}

	@Override
	public void onClick(View view) {
		switch( view.getId() ) {
		 case R.id.share_btn : {
		 		// The share button's tag carries the row's WishList.
		 		WishList wishlist = (WishList) view.getTag();
		 		// A list that is already shared is shared at once. Otherwise the user confirms, a
		 		// status change is requested, and its response performs the share.
		 		if (wishlist.isShared()) {
		 			shareWishList(wishlist.getWishListName(),wishlist.getWishListID() +"");
		 		} else {
			 		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("Dear " + SyvodorApplication.getActiveUser().getFirstName() + 
					                 " , Sharing your wishlist with your firends will result in making your wishlist 'Public' to others. "+
					                 "Please confirm to proceed");
			 		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}} );
			 		// Proceed requests a change to PUBLIC. When it succeeds, onRequestProcessed
			 		// marks the row shared and opens the share chooser.
			 		builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WishListRequestParams requestParams = new WishListRequestParams();
							requestParams.setWishlistName(wishlist.getWishListName());
							requestParams.setWishlistID(wishlist.getWishListID());
							requestParams.setStatus(WishList.PUBLIC);
							requestData(IAction.WISHLIST_CHANGE_STATUS, requestParams);
						}
						
					});
			 		
			 		builder.show();
				 }
		 		break;
		 }
		 
		 case R.id.friend_btn : {
			 	// Opens a mail chooser with a fixed recipient, subject and body.
			 	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			 	emailIntent.setType("text/email");
			 	emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ "to@email.com"});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");

				getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				break;
		 }
		 case R.id.more_btn : {
			 	// The tag here holds the list id as an Integer. Removal goes through a separate
			 	// controller instance, behind a progress dialog.
			 	WishListController controller = new WishListController(this,getActivity());
			 	WishListRequestParams params = new WishListRequestParams();
			 	params.setWishlistID( (Integer ) view.getTag());
			 	ServiceRequest req = controller .getData(IAction.REMOVE_WISHLIST  , params);
			 	startProgressDialog(req);
			 	break;
	 	 }
		}
		
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		// Success is checked twice, first for the transport and then for the JSON body. A failure
		// at either level goes to handleError.
		if ( response.isSuccess() ) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if ( jsonResp.isSuccess() ) {
				if ( response.getDataType() == IAction.REMOVE_WISHLIST )  {
					stopProgressDialog();
					// The id of the removed list comes from the request parameters carried back on
					// the response, wrapped in a WishList for removeItem.
					WishList wishList = new WishList();
					WishListRequestParams requestParams = (WishListRequestParams) response.getRequestData();
					wishList.setWishListID(requestParams.getWishlistID());
					mCollectionsListAdapter.removeItem(wishList);		
					// When the last list is removed, the list view is hidden and the empty view is
					// shown.
					if ( mCollectionsListAdapter.getCount() == 0) {
						 toggleContentView(false);
						 toggleEmptyView(null, true, getView());
					}
				} else if ( response.getDataType() == IAction.WISHLIST_CHANGE_STATUS ) {
					stopProgressDialog();
					WishListRequestParams reqParams =  (WishListRequestParams) response.getRequestData();
					WishList wishlist = new WishList();
					wishlist.setWishListID(reqParams.getWishlistID());
					// The row is found with indexOf using a WishList that holds only the id. It is
					// then marked shared so the next tap shares directly.
					int index = mCollectionsListAdapter.getData().indexOf(wishlist);
					mCollectionsListAdapter.getData().get(index).setShared(true);
					shareWishList(reqParams.getWishlistName(),reqParams.getWishlistID()+"");
				}
				  else {
					// Any other data type is treated as a page of wish lists.
					WishListModel respObj = (WishListModel) response.getResponseObject();
				  	responeList = respObj.getWishList();
					if (mCollectionsListAdapter == null) {
					  mCollectionsListAdapter = new ListItemAdapter(responeList,getActivity(),mListView);
					  mCollectionsListAdapter.setOnClickListner(this);
					  // Views are populated now only if the fragment reports it is created;
					  // otherwise the new adapter is kept until they are.
					  if (isCreated()) {
						  populateViews(getView());
					  }
					} else {
						// An empty page leaves totalRec unchanged.
						if(responeList.size()>0){
							totalRec = responeList.get(0).getTotalCount();
						}
					  mCollectionsListAdapter.appendData(responeList);
					}
				}
			} else {
				 handleError(jsonResp.getResponseMsg() , null, true, false);
			}		
		} else {
			handleError(response.getErrorMsg() , null, true, false);
		}
	
	}
	
	/**
	 * The given flags are ignored. With no data yet, the error is shown in the empty view without
	 * an alert; with data loaded, an alert is shown and the adapter is told of the error.
	 */
	protected void handleError(String errorMsg, String emptyViewMsg, boolean showAlert, boolean showEmptyView ) {
		if (mCollectionsListAdapter == null) {
		 super.handleError(errorMsg, null, false , true);
		}
		else {
		 super.handleError(errorMsg, null, true , false);
		 mCollectionsListAdapter.setError(true, null);
		}
	}

	
	@Override
	protected void toggleContentView(boolean isVisible) {
		// Only the list view's visibility changes here.
		if (isVisible) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
		
		
	}
	
	public void onDetach() {
		super.onDetach();
		
	}

	@Override
	public void onStart() {
		// A page view is logged under TAG each time the fragment starts.
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}
}
