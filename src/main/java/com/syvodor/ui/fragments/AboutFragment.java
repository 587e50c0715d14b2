/*
 * Shows a fixed about page from the app's assets in a WebView, so the base fragment's data hooks
 * are empty and isDataExists always reports no data. onStart logs a page view under TAG before
 * handing on to the base class. The menu item list from the base class is returned with one id
 * dropped.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.util.AnalyticsUtil;

import java.util.ArrayList;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

	public static String TAG = "About";

	@Override
	protected void toggleContentView(boolean isVisible) {
		// do nothing
	}

	@Override
	public boolean isDataExists() {
		return false;
	}

	@Override
	protected void requestData(int action, Object data) {
		// do nothing
	}

	@Override
	protected void populateViews(View root) {
		// do nothing
	}

	@Override
	public void onRequestProcessed(Response response) {
		// do nothing
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.about_fragment_view, container,
				false);
		((WebView) root.findViewById(R.id.webView))
				.loadUrl("file:///android_asset/" + "aboutus.html");
		((WebView) root.findViewById(R.id.webView)).getSettings()
				.setDefaultFontSize(12);
		return root;
	}

	@Override
	public void onClick(View view) {
		// do nothing
	}

	@Override
	public void refreshData(View root) {
		// do nothing
	}
	
	@Override
	public void onStart()
	{
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	
	@Override
	public ArrayList<Integer> getMenuItemsIds()
	{
		// The id below is boxed so that ArrayList.remove drops the element equal to 2 rather than
		// the one at index 2. If 2 is not in the list, the list is returned unchanged.
		ArrayList<Integer> ids = super.getMenuItemsIds();
		// hide the filter menu item
		ids.remove(Integer.valueOf(2));
		return ids;
	}


}
