/*
 * Static privacy-policy screen. It loads a bundled HTML asset into a WebView and sets the
 * subheader text. It needs no network data, so the data hooks inherited from BaseFragment do
 * nothing and isDataExists always returns true.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.util.AnalyticsUtil;

import java.util.ArrayList;

public class PrivacyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page name logged in onStart.
     */
    public static String TAG = "Privacy";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The about layout is reused; only the WebView content, font size and subheader text
        // differ.
        View view=  inflater.inflate(R.layout.about_fragment_view, container,false);
        ((WebView) view.findViewById( R.id.webView )).loadUrl("file:///android_asset/privacypolicy.html");
        ((WebView) view.findViewById( R.id.webView )).getSettings().setDefaultFontSize(12);
        ((TextView)view.findViewById(R.id.subheader_text_view)).setText("Privacy Policy");
        return view;
    }

    @Override
    public boolean isDataExists() {
        // Always true, because the content is local and there is nothing to fetch.
        return true;
    }

    @Override
    public void refreshData(View view) {

    }

    @Override
    protected void populateViews(View rootLayout) {

    }

    @Override
    public void onRequestProcessed(Response response) {

    }

    @Override
    protected void requestData(int action, Object serviceData) {
        super.requestData(action, serviceData);

    }

    @Override
    protected void toggleContentView(boolean visible) {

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
        ArrayList<Integer> menuIds = super.getMenuItemsIds();
        // Integer.valueOf forces remove(Object), so the menu id 2 is dropped by value instead of
        // removing the element at index 2.
        menuIds.remove( Integer.valueOf( 2 ) );
        return menuIds;
    }
}
