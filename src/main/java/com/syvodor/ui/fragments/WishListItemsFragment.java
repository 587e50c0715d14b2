/*
 * Shows one wishlist's products in a paged ListView. onCreate creates the WishListController and
 * asks for page 1; requestData works out the page number from how many items the adapter already
 * holds. onRequestProcessed builds the adapter from the first reply, binding it only if the view
 * exists, and appends every later page to it. onScroll asks for the next page near the bottom
 * while the adapter holds fewer than totalRec items. Card and button clicks are forwarded to
 * mUserActionListener, and the same reply handler also processes wishlist visibility changes.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.WishListController;
import com.syvodor.listeners.ILoveStatusListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.ui.adapters.StaggeredAdapter;
import com.syvodor.ui.adapters.WishListItemsAdapter;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.FBPublishStoryCallback;
import com.syvodor.util.FBUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class WishListItemsFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, ILoveStatusListener{
	public static String TAG = "WishListItems";
	private ListView mListView;	
	private TextView mSubHeaderView, statusTextView;			
	private StaggeredAdapter mwishListItemAdapter;
	private WishListController mController;
	/**
	 * Total item count read from element 0 of the latest page, or 0 when a page arrives empty;
	 * compared with the adapter's item count to decide whether more pages exist.
	 */
	private int totalRec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new WishListController(this, getActivity());
		// This runs before onCreateView, so the reply can arrive before any view exists;
		// onRequestProcessed checks isCreated() for that case.
		requestData(IAction.FETCH_WISHLIST_ITEMS, null);		
	}			

	@Override
	protected void requestData(int requestType, Object requestParams) {
		super.requestData(requestType, requestParams);
		Bundle args = getArguments();		
		int pageSize = args.getInt("page_size");
		// Example: page_size 20 with 40 items loaded gives page 3. With no adapter the request is
		// always page 1, which is how refreshData restarts. Once an adapter exists, page_size must
		// be nonzero, or the integer division throws ArithmeticException.
		int pageNumber = (mwishListItemAdapter == null) ? 1 : (mwishListItemAdapter.getItemCount() / pageSize) + 1;		
		WishListRequestParams params = new WishListRequestParams();
		params.setPageNo(pageNumber);
		params.setPageSize(pageSize);	
		params.setWishlistID(args.getInt("wishlist_id"));
		params.setWishlistName(args.getString("wishlist_name"));
		mController.getData(requestType, params);
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.wishlist_results_fragment_root_view, container, false);
		mListView = (ListView) view.findViewById(R.id.staggeredGridView1);				
		mListView.setOnScrollListener(this);
		mSubHeaderView = (TextView) view.findViewById(R.id.subheader_text_view);
		updateSubHeaderView();
		return view;
	}		

	@Override
	public boolean isDataExists() {		
		// True once the first page has built the adapter, even when it holds no items.
		return mwishListItemAdapter != null;
	}	

	@Override
	public void refreshData(View contentView) {
		super.refreshData(contentView);
		// Dropping the adapter makes the next request page 1 and makes the next reply build a
		// fresh adapter instead of appending to the old one.
		mwishListItemAdapter = null;
		requestData(IAction.FETCH_WISHLIST_ITEMS, null);
	}

	@Override
	protected void populateViews(View contentView) {		
		mListView.setAdapter(mwishListItemAdapter);
		toggleInterestialView(false, contentView);
		if(!mwishListItemAdapter.isEmpty()) {
			toggleContentView(true);
		} else {
			toggleEmptyView(null, true, contentView);
		}	
	}

	private void updateSubHeaderView() {	
		mSubHeaderView.setText(getArguments().getString("wishlist_name"));
	}	

	protected void onEndOfListReached() {
		// Nothing is requested once every reported item is loaded. The loading flag is set after
		// the request so that further scroll events can't trigger a second one.
		if(mwishListItemAdapter.getItemCount() < totalRec) {
			requestData(IAction.FETCH_WISHLIST_ITEMS, null);	
			mwishListItemAdapter.setIsLoadingData(true);
		}
	}	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last visible row reaches the second-to-last item: first 10, visible 8,
		// total 19 gives 18 >= 18. The totalItemCount > 1 check keeps an empty or one-row list
		// from paging, and the loading flag blocks repeat requests while one is pending.
		if( firstVisibleItem + visibleItemCount >= totalItemCount - 1 &&
				totalItemCount > 1 &&
				!mwishListItemAdapter.isLoadingData()) {
			onEndOfListReached();
		}		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {			
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_layout:
		case R.id.right_layout:
			Product mProduct = (Product) v.getTag();
			// For action 1006 the tag holds the product's list position, handed on with the full
			// list.
			v.setTag(mwishListItemAdapter.getData().indexOf(mProduct));
			mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED, v, mwishListItemAdapter.getData());
			// The Product tag is put back, so a second tap on the same card reads it again.
			v.setTag(mProduct);
			break;
		case R.id.love_btn_1:
		case R.id.love_btn_2:
			mProduct = (Product) v.getTag();	
			// Only an unliked product sends a like, so tapping again after a like does nothing.
			if(!mProduct.isLiked()){
				mUserActionListener.performUserAction(IAction.LIKE_BTN_CLICKED, null, mProduct);
			}
			break;
		case R.id.wishlist_btn_1:
		case R.id.wishlist_btn_2:
			mProduct = (Product) v.getTag();	
			mUserActionListener.performUserAction(IAction.ADD_TO_WISHLIST_BTN_CLICKED, null, mProduct);
			break;
		}		

	}	

	public void shareOnFb() {
		FBPublishStoryCallback publishStoryCallback = new FBPublishStoryCallback() {
			@Override
			public void onSuccess(String postID) {
				AlertBuilder.showToast(getString(R.string.fb_story_success_msg));
			}
			@Override
			public void onError(int errorCode) {
			}
		};
		String imagePath = getArguments().getString("wishlist_image");		
		// The shared link carries the wishlist id, and the caption and description stay empty.
		// Share errors are ignored; only a success shows a toast.
		String productLink = "http://www.shop.example/MyWishList.aspx?source=footerfullsite&ListID="+getArguments().getInt("wishlist_id");				
		String productName = getArguments().getString("wishlist_name");						
		String title = productName;
		String caption = "";
		String description = "";
		FBUtil.publishFeed(getActivity(), title, caption, description, productLink, imagePath, publishStoryCallback);		
	}

	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		if(response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();					
			if(jsonResp.isSuccess()) {
				if(response.getDataType() == IAction.WISHLIST_CHANGE_STATUS){
					stopProgressDialog();
					AlertBuilder.showToast(jsonResp.getResponseMsg());	
					// Type 528 flips visibility. The label, where the screen has one, shows the
					// opposite of the new state, then the stored "status" flag is inverted.
					if(statusTextView != null && getArguments().getBoolean("status"))
						statusTextView.setText("Make Public");
					else if(statusTextView != null)
						statusTextView.setText("Make Private");
					getArguments().putBoolean("status",!getArguments().getBoolean("status"));
				}
				else{
					// Any other reply type is read as a page of products, so the same response
					// object is cast to SearchResultsList.
					SearchResultsList respObj = (SearchResultsList) response.getResponseObject();		
					ArrayList<Product> responeList = respObj.getSearchResultsList();	

					if(mwishListItemAdapter == null) {
						mwishListItemAdapter = new WishListItemsAdapter(responeList,getActivity(),mListView);
						mwishListItemAdapter.setOnClickListener(this);
						totalRec = (responeList != null && responeList.size() > 0) ? responeList.get(0).getTotalItems() : 0;
						
						//Log events
						if(responeList != null && responeList.size() > 0) {
							logEvnoliaEvents(responeList);
						}
						
						// If the view isn't built yet, only the adapter is kept, and isDataExists
						// then reports true.
						if(isCreated()) {							
							mListView.setAdapter(mwishListItemAdapter);
							updateSubHeaderView();
							toggleInterestialView(false, getView());
							if(!mwishListItemAdapter.isEmpty()) {
								toggleContentView(true);
							} else {
								toggleEmptyView(null, true, getView());
							}	
						}					
					} else {
						// The total is read from element 0. An empty later page gives 0, so no
						// further pages are requested.
						totalRec = (responeList != null && responeList.size() > 0) ? responeList.get(0).getTotalItems() : 0;
						mwishListItemAdapter.appendData(responeList);						
					}					
				}
			} else {
				// Server-side failures and transport failures both go to handleError with the same
				// flags.
				handleError(jsonResp.getResponseMsg(), null, true, false);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, false);
		}
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		if(isVisible) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);				
		}						
	}

	@Override
	public void onStart()  {
		// The page view is logged under TAG each time the fragment starts.
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void updateLikeCount(Product product) {
		product.setLiked(true);
		// The like count is held as a numeric string, so "4" becomes "5"; a non-numeric value
		// makes parseInt throw NumberFormatException. The adapter is notified so the list redraws
		// the new count.
		product.setTotalLikedCount(String.valueOf(Integer.parseInt(product.getTotalLikedCount()) + 1));
		mwishListItemAdapter.notifyDataSetChanged();		
	}

	private void logEvnoliaEvents(ArrayList<Product> responeList) {
		// Builds one event from the first three products of the first page, each with quantity 1
		// and its discounted price; user ids are added only while someone is signed in. With fewer
		// than three products, the out-of-range index skips the remaining puts, so misc1 is
		// missing as well.
		HashMap<String, String> evnoliaEventLogHashMap = new HashMap<String, String>();
		
		try {
			evnoliaEventLogHashMap.put("param", "e205");
			evnoliaEventLogHashMap.put("level", "1");
			evnoliaEventLogHashMap.put("section", "1");
			if(SyvodorApplication.getActiveUser() != null) {
				evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getId());
				evnoliaEventLogHashMap.put("emid", SyvodorApplication.getActiveUser().getEmailMD5());
			}
			evnoliaEventLogHashMap.put("pid1", responeList.get(0).getId());
			evnoliaEventLogHashMap.put("quantity1", "1");
			evnoliaEventLogHashMap.put("price1", responeList.get(0).getDiscountedPrice()+"");
			evnoliaEventLogHashMap.put("pid2", responeList.get(1).getId());
			evnoliaEventLogHashMap.put("quantity2", "1");
			evnoliaEventLogHashMap.put("price2", responeList.get(1).getDiscountedPrice()+"");
			evnoliaEventLogHashMap.put("pid3", responeList.get(2).getId());
			evnoliaEventLogHashMap.put("quantity3", "1");
			evnoliaEventLogHashMap.put("price3", responeList.get(2).getDiscountedPrice()+"");
			evnoliaEventLogHashMap.put("curr", "INR");
			evnoliaEventLogHashMap.put("misc1", getArguments().getString("wishlist_name"));
		} catch (Exception e) {
			// Lists with fewer than three items are logged with what was collected
		} finally {
			EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
		}
	}
}
