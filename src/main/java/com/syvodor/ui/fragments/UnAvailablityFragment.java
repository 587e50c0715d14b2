/*
 * Shows three offline pages in an OfflineViewPager, with a CirclePageIndicator tracking them. A
 * ViewPager from the enclosing screen reaches OfflinePagerAdapter and is passed only to the third
 * page. It comes from the constructor or from a DashBoardFragment parent. The fragment loads no
 * data: isDataExists returns false and the data hooks are empty. PageIndicators builds a row of
 * three dots and can mark one of them as selected.
 */
package com.syvodor.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.ui.widgets.CirclePageIndicator;
import com.syvodor.ui.widgets.OfflineViewPager;

public class UnAvailablityFragment extends BaseFragment{

    private OfflinePagerAdapter mPagerAdapter;
    private OfflineViewPager mPager;
    private CirclePageIndicator mIndicators;
    /**
     * Stays null when neither the constructor nor a DashBoardFragment parent supplies it; the
     * third page then receives null.
     */
    private ViewPager parrentPager;
    
    /**
     * The parent pager is kept only in this field and is handed to OfflinePagerAdapter; a
     * recreated fragment takes it from its DashBoardFragment in onCreateView.
     */
    public UnAvailablityFragment(ViewPager pager){
	parrentPager = pager;
    }

    /**
     * For the system, which recreates the fragment after a rotation or a restart.
     */
    public UnAvailablityFragment(){
    }
    
    /**
     * {@inheritDoc}
     * @see com.syvodor.ui.fragments.BaseFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
	View view = inflater.inflate(R.layout.offline_main_root_view,container,false);
	// Recreated by the system, a page of the dashboard takes the dashboard's pager again.
	if (parrentPager == null && getParentFragment() instanceof DashBoardFragment) {
	    parrentPager = ((DashBoardFragment) getParentFragment()).mViewPager;
	}
	mPager = (OfflineViewPager)view.findViewById(R.id.pager);
	// Uses the child fragment manager, so the pages are nested under this fragment rather than the
	// activity.
	mPagerAdapter = new OfflinePagerAdapter(parrentPager, getChildFragmentManager()); 
	mPager.setAdapter(mPagerAdapter);
	
	mIndicators = (CirclePageIndicator)view.findViewById(R.id.indicator);
	// Bound to the inner mPager, not to parrentPager.
	mIndicators.setViewPager(mPager);
	
	return view;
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
     * @see com.syvodor.ui.fragments.BaseFragment#isDataExists()
     */
    @Override
    protected boolean isDataExists() {
    
	// Returns false unconditionally; the pages need no loaded data.
	return false;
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
    
    class OfflinePagerAdapter extends FragmentStatePagerAdapter{
	
	/**
	 * Handed only to the third page.
	 */
	private ViewPager pager;
        
	/**
         * @param viewPager
         * @param fm
         */
        public OfflinePagerAdapter(ViewPager viewPager, FragmentManager fm) {
	    super(fm);
	    
	    pager = viewPager;
        }

	/* (non-Javadoc)
         * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
         */
        @Override
        public Fragment getItem(int position) {
    	    Fragment fragment = null;
    	    // Positions 0, 1 and 2 map to the three page classes. Any other position falls back to
    	    // the first page, although getCount keeps positions between 0 and 2.
    	    switch (position) {
    	    case 0:
    	    	fragment = new OfflineFirstFragment();
    	    	break;
    	    case 1:
    	    	fragment = new OfflineSecondPageFragment();
    	    	break;
    	    case 2:
    	    	fragment = new OfflineThirdPageFragment(pager);
    	    	break;
    	    default:
    			fragment = new OfflineFirstFragment();
    	    	break;
    	    }
    	    return fragment;
        }
    
        /* (non-Javadoc)
         * @see android.support.v4.view.PagerAdapter#getCount()
         */
        @Override
        public int getCount() {
    	
    	// Fixed at three, matching the cases in getItem.
    	return 3;
        }
    }
    
    /**
     * A horizontal, right-aligned row of dot images, using the vertical margin as top and bottom
     * padding.
     */
    class PageIndicators extends LinearLayout{

	/**
         * @param ctx
         */
        public PageIndicators(Context ctx) {
	    super(ctx);
	    // Only this constructor adds the dots; the one taking an AttributeSet leaves the row
	    // empty.
	    init();
	    
        }
        
        /**
         * @param context
         * @param attrs
         */
        public PageIndicators(Context context, AttributeSet attrs) {
    	    super(context, attrs);
        }

       
	
	private void init(){
	    // Existing children are removed first, so the row ends up with exactly three dots.
	    removeAllViews();
	    setOrientation(LinearLayout.HORIZONTAL);
	    
	    setGravity(Gravity.RIGHT);
	    
	    int margin = getResources().getDimensionPixelSize(R.dimen.vertical_margin);
	    
	    setPadding(0, margin, 0, margin);
	    
	    LayoutParams lp = new LayoutParams(
		    LayoutParams.WRAP_CONTENT,
		    LayoutParams.WRAP_CONTENT
		    );
	    
	    for(int i=0;i<3;i++){
		ImageView imgVw = getDotsView();
		addView(imgVw, lp);
	    }
	}
	
	
	private ImageView getDotsView(){
	ImageView img = new ImageView(getContext());
	img.setImageResource(R.drawable.image_slider_dots_selector);
	// Each dot gets right padding only, which spaces it from the next dot.
	int pad = getResources().getDimensionPixelSize(R.dimen.rupee_symbol_pad);
	img.setPadding(0, 0, pad, 0);
	
	return img;
	    
	}
	
	/**
	 * Selects the child at selectedIndex and deselects all the others. An index outside 0 to
	 * childCount-1 leaves every dot deselected.
	 */
	public void setSelection(int selectedIndex){
	    int childCount = getChildCount();
	    
	    for(int i=0;i<childCount;i++){
		if(i!=selectedIndex)
		    getChildAt(i).setSelected(false);
		else
		    getChildAt(i).setSelected(true);
	    }
	}
	    
    }
}
