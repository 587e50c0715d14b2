/*
 * Fetches middle-banner coupons once on creation and lists them, with an interstitial view while
 * loading and an empty message on any failure. onCreate sends MIDDLE_BANNER_COUPONS through the
 * controller. onCreateView builds the list and its tap handler. onRequestProcessed turns the
 * response into a new adapter or the empty view, and refreshData repeats the same request.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.GiftVoucherControler;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MiddleBannerCoupon;
import com.syvodor.model.MiddleBannerListModel;
import com.syvodor.ui.adapters.MiddleBannerCouponAdapter;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.AnalyticsUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists middle-banner coupons fetched with action MIDDLE_BANNER_COUPONS. Taps open a product search or the coupon
 * URL.
 */
public class MiddleBannerCouponFragment extends BaseFragment {
	
	public static String TAG = "MiddleBannerCouponFragment";
	private ListView mCouponsListView;
	private MiddleBannerCouponAdapter mGiftVoucherListAdapter;
	private GiftVoucherControler mController;
	private ArrayList<MiddleBannerCoupon> itemList;
	private View emptyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new GiftVoucherControler(this, getActivity());
		requestData(IAction.MIDDLE_BANNER_COUPONS, null);
	}
	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		// The arguments are read and discarded, and the controller receives null as data whatever
		// was passed in.
		getArguments();
		mController.getData(action, null);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.middle_vanner_coupon_root_view, container, false);
		mCouponsListView  = (ListView) rootView.findViewById(R.id.gift_vouchers_list);
		emptyView = rootView.findViewById(R.id.empty_view);
		// getView() is still null while onCreateView runs, so the later call that passes rootView
		// is the one with a view to act on.
		toggleInterestialView(true,getView());
		mCouponsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Coupons pointing into the shop open a product listing, others open their URL
				if(((MiddleBannerCoupon) parent.getItemAtPosition(position)).getmCouponUrl().contains("store.example/")) {
					final HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("search_criteria", ((MiddleBannerCoupon) parent.getItemAtPosition(position)).getmSearchCriteria());
					ArrayList<String> srchStrList = new ArrayList<String>();
					ArrayList<String> subHdrList = new ArrayList<String>();
					// The attributes string is split on commas, and each part is trimmed and
					// lower-cased. For example, "Shoes, Red Bags" gives [shoes, red bags].
					for(String item : ((MiddleBannerCoupon) parent.getItemAtPosition(position)).getmAttributes().split(",")) {	
						srchStrList.add(item.trim().toLowerCase());
					}
					data.put("search_string", srchStrList);
					// These searches send an empty subtitle list and IS_FROM_BANNER set to false.
					data.put("subtitle_text", subHdrList);
					data.put("IS_FROM_BANNER", false);
					mUserActionListener.performUserAction(
							IAction.PERFORM_SEARCH, null, data);
					// The return stops a shop coupon from also opening its URL below.
					return;
				}
				// Coupons outside the shop open their URL through action WEB_URL_HANDLE.
				mUserActionListener.performUserAction(IAction.WEB_URL_HANDLE, view, ((MiddleBannerCoupon) parent.getItemAtPosition(position)).getmCouponUrl());
			}
		});
		toggleInterestialView(true,rootView);
		return rootView ;
	}
	  

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// The old adapter is dropped before refetching, and a new one is built when MIDDLE_BANNER_COUPONS returns.
		mGiftVoucherListAdapter = null;
		// The empty view shows the fetching message until the response replaces it with the list
		// or the no-coupons message.
		toggleEmptyView("Fetching...", true, getView());
		requestData(IAction.MIDDLE_BANNER_COUPONS, null);
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		if(response.isSuccess()){
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()) {				
				// getDataType tells which request this response answers. Actions other than these
				// two are ignored.
				int action = response.getDataType();				
				if(action == IAction.MIDDLE_BANNER_COUPONS){	
					toggleInterestialView(false, getView());
					// The same object passed the BaseJSONResponse cast above, so the MIDDLE_BANNER_COUPONS payload
					// must be a MiddleBannerListModel.
					MiddleBannerListModel respObj = (MiddleBannerListModel) response.getResponseObject();	
					ArrayList<MiddleBannerCoupon> responeList = respObj.getCouponList();	
			 		// An empty list is handled like a failure: it shows the no-coupons message
			 		// instead of an empty adapter.
			 		if(responeList.size() > 0){
			 			mGiftVoucherListAdapter = 
			 					new MiddleBannerCouponAdapter(responeList, getActivity(),mCouponsListView);
			 			mCouponsListView.setAdapter(mGiftVoucherListAdapter);
			 			toggleContentView(true);
			 		}else{
						toggleInterestialView(false, getView());
						toggleEmptyView("No Offer Coupons Available", true, getView());
			 		}
				} else if(action == IAction.REDEEM_COUPEN){
					// A redemption reply only shows its server message as an alert; the list is
					// left as it is.
					AlertBuilder.showAlert(jsonResp.getResponseMsg(),getActivity(),true);
				}
			}else {
				// A rejected JSON response and a failed transport both end the same way as an
				// empty list.
				toggleInterestialView(false, getView());
				toggleEmptyView("No Offer Coupons Available", true, getView());
			}
		}else{
			toggleInterestialView(false, getView());
			toggleEmptyView("No Offer Coupons Available", true, getView());
		}
	}
	
	@Override
	protected boolean isDataExists() {
		// Reports no cached data, whatever the adapter holds.
		return false;
	}

	@Override
	protected void populateViews(View rootView) {
		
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
	protected void toggleContentView(boolean isVisible) {
		// Showing the list also hides the interstitial and empty views. Hiding it leaves the empty
		// view as it was.
		if (isVisible) {
			mCouponsListView.setVisibility(View.VISIBLE);
			toggleInterestialView(false, getView());
			emptyView.setVisibility(View.GONE);
		} else {
			mCouponsListView.setVisibility(View.GONE);
		}
	}
}
