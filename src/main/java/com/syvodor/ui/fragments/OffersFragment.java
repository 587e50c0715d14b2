/*
 * Loads a best-seller list from the controller when created and shows each item as a page in a
 * ViewPager. Responses of any other data type go straight to the pager adapter, so they can only
 * be handled after the list has built it. refreshData loads the list if the pager has no adapter
 * yet. Otherwise it moves to the next page, or shows a toast when the pager is on its last page.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.TargetMantraControlers;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MantraItem;
import com.syvodor.model.TargetMantraList;
import com.syvodor.ui.adapters.OffersPagerAdapter;

import java.util.ArrayList;

public class OffersFragment extends BaseFragment {

	private ViewPager viewPager;
	private OffersPagerAdapter adapter;
	private ArrayList<MantraItem> itemList;
	private TargetMantraControlers mController;
	View emptyView,containerView;
	public static String TAG = "OfferFragment";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mController = new TargetMantraControlers(this,getActivity()); 
		requestData(IAction.BEST_SELLER,null);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.offers_fragment_root_view, container, false);
		emptyView = root.findViewById(R.id.empty_view);
		containerView = root.findViewById(R.id.offer_fragment_root_container);
		
		viewPager = (ViewPager)root.findViewById(R.id.offers_pager);
		((TextView)root.findViewById(R.id.subheader_text_view)).setText("Offers");
		return root;
	}
	@Override
	protected boolean isDataExists() {
		// Always reports no data, whatever has loaded.
		return false;
	}
	@Override
	protected void populateViews(View root) {
		
	}
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		getArguments();
		// The data argument is not passed on; the controller always receives null.
		mController.getData(action,null);
	}
	
	@Override
	public void onRequestProcessed(Response response) {
		if (response.isSuccess()){
			// Other data types belong to a page and go to it alone.
			if(response.getDataType() != IAction.BEST_SELLER){
				adapter.onRequestUpdate(response);
				return;
			}
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()){
				TargetMantraList respObj = (TargetMantraList) response.getResponseObject();
				itemList = respObj.getResultsList();
				adapter = new OffersPagerAdapter(itemList,getActivity(),getChildFragmentManager());
				// Keeps one page on each side of the current page alive off screen.
				viewPager.setOffscreenPageLimit(1);
				viewPager.setAdapter(adapter);
				stopProgressDialog();
				toggleContentView(true);
			}else{
				// A response with a failed JSON status only closes the progress dialog and leaves
				// the pager empty.
				stopProgressDialog();
			}
		} else {
			handleError(response.getErrorMsg(), null, true, true);
		}
	}
	
	@Override
	protected void toggleContentView(boolean isVisible) {
	}
	
	public void refreshData() {
		// Before onCreateView runs, viewPager is null and this call does nothing.
		if(viewPager != null){
			if(viewPager.getAdapter() == null){
				requestData(IAction.BEST_SELLER, null);
			}else{
				// With 3 offers and page 2 showing, nextIndex is 3, which is not below 3, so the
				// "No More Offers" toast appears instead of a page change.
				int nextIndex = viewPager.getCurrentItem()+1;
				if(nextIndex < viewPager.getAdapter().getCount()){
					viewPager.setCurrentItem(nextIndex);
				}else{
					Toast.makeText(getActivity(), "No More Offers", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
