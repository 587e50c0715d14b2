/*
 * A static help page that inflates the about layout and loads no data. isDataExists always returns
 * true, and the request, refresh, response and click hooks do nothing beyond any superclass call.
 * It logs a page view on start and removes one entry from the inherited menu id list.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.util.AnalyticsUtil;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment implements View.OnClickListener{
    
	public static String TAG = "Help";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.about_fragment_view, container, false);
    	
        return root;
    }


    @Override
    protected void populateViews(View root) {
    	
    }

    @Override
    public void refreshData(View root) {
        
    }

    @Override
	public boolean isDataExists() {
		// Returning true reports the page as loaded, since there is nothing to fetch.
		return true;
	}

	

    @Override
    public void onRequestProcessed(Response response) {
      
    }


	
	@Override
	protected void toggleContentView(boolean isVisible) {
	}


	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}
	
	
	@Override
	public ArrayList<Integer> getMenuItemsIds() {
		ArrayList<Integer> mMenuIDs = super.getMenuItemsIds();
		// Integer.valueOf makes remove delete the element equal to 2 rather than the element at
		// index 2. The list from the superclass is changed in place.
		mMenuIDs.remove(Integer.valueOf(2));
		return mMenuIDs;
	}

	
	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		
	}
	
	
}
