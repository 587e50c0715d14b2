/*
 * Shows one remote image as a slider page and passes taps on it to an AdapterView item-click
 * listener. onCreate reads the image URL and a height from the arguments and builds the image
 * loader options. onCreateView then inflates the page, wires the tap and starts the asynchronous
 * load.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvodor.R;
import com.syvodor.ui.adapters.SearchResultsAdapter2;

public class ImageSliderViewFragment extends Fragment {
	
	private String imgUrl;

    private DisplayImageOptions options;
    private int height;
  
	
	private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;

	/** Listener for clicks on the slider image. */
	private AdapterView.OnItemClickListener mItemClcikListener = null;
	private int mItemClickPosition = 0;
	
    public ImageSliderViewFragment() {}

	/**
	 * The listener and position are kept only in fields, not in the arguments bundle. An instance
	 * rebuilt through the no-argument constructor therefore has a null listener, and taps do
	 * nothing.
	 */
	public ImageSliderViewFragment(AdapterView.OnItemClickListener itemClcikListener, int pos) {
		mItemClcikListener = itemClcikListener;
		mItemClickPosition = pos;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// getArguments() must be non-null here, otherwise both reads throw.
		height = (getArguments().getInt("SLIDER_HEIHGHT"));
		imgUrl = getArguments().getString("img_url"); 
        // One placeholder serves for loading, for an empty URL and for failure. Images are cached
        // in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.loading_image)
        .showImageForEmptyUri(R.drawable.loading_image)
        .showImageOnFail(R.drawable.loading_image)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true).build();
        
        animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.category_item_view, container, false);
        View btnProductView = rootView.findViewById(R.id.product_image_view);
        
		btnProductView.setOnClickListener(new View.OnClickListener() {     
		     @Override
		     public void onClick(View v) {
		    	 if(mItemClcikListener != null) {
						// Receivers get a null parent and the image view's resource id as the item
						// id, so they can rely only on the view and the position.
						mItemClcikListener.onItemClick(null, v, mItemClickPosition, R.id.product_image_view);
		    	 }
		     }
		});
        /**
         * Fetch and show images by URL
         */
        ImageView imgView = (ImageView)rootView.findViewById(R.id.product_image_view);
        ImageLoader.getInstance().displayImage(imgUrl, 
				imgView, options, animateFirstListener);
       		
        return rootView;
    }
}
