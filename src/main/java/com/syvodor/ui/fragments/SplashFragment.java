/*
 * Shows the splash screen layout and nothing else. It requests no data, reports its data as
 * present, and leaves the other BaseFragment hooks and the request callback empty.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.R;

public class SplashFragment extends BaseFragment {
    
    /**
     * {@inheritDoc}
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // Inflated with a null parent, so the container supplies no layout params to the layout's
        // root and the view is not attached here.
        View view = inflater.inflate(R.layout.splash_screen_layout, null);
        return view;
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#isDataExists()
     */
    @Override
    public boolean isDataExists() {
    
        // Returns true unconditionally, since this fragment has no data to wait for.
        return true;
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#requestData(int, java.lang.Object)
     */
    @Override
    protected void requestData(int action, Object data) {
    
        super.requestData(action, data);
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#refreshData(android.view.View)
     */
    @Override
    public void refreshData(View root) {
    
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#populateViews(android.view.View)
     */
    @Override
    protected void populateViews(View root) {
    
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#toggleContentView(boolean)
     */
    @Override
    protected void toggleContentView(boolean isVisible) {
    
    }
    
    /**
     * {@inheritDoc}
     * @see com.beldabex.network.IRequestListener#onRequestProcessed(com.beldabex.network.Response)
     */
    @Override
    public void onRequestProcessed(Response response) {
   
    }
    
}
