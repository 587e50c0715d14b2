/*
 * Shows a list of image URLs as swipeable pages, each page a fragment made by the adapter, with a
 * row of dots at the right and a timer that turns pages on its own. After attach, a timer task
 * fires after DELAY ms and posts a page change to the UI thread. Each page selection, whether from
 * a swipe or the timer, cancels the pending task and schedules a new one, so the sliding continues
 * until the view is detached. The adapter and the dots both read the shared mImgList.
 */
package com.syvodor.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.model.ProductImage;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.fragments.ImageSliderViewFragment;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ImageSlider extends RelativeLayout implements OnItemClickListener{

    private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
    /**
     * Milliseconds a page stays before the timer moves on.
     */
    private final int DELAY = 3000;
    private MySliderPager mViewPager;
    private Timer mTimer;
    protected MyTimerTask mTask;
    private ImageAdapter mAdapter;
    private ArrayList<String> mImgList;
    /**
     * Direction of the automatic slide: true moves to higher pages, false to lower ones.
     */
    private boolean isClockSlide;
    private PageIndicators mIndicators;
    protected int mHeight = 0;

	private OnItemClickListener mItemClcikListener;
	private FragmentManager mFragmentManager;

    private DisplayImageOptions options ;
    private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
    
	/**
	 * One-shot task that runs on the timer's thread, so it only posts the page change to the
	 * pager's UI queue.
	 */
	class MyTimerTask extends TimerTask {

		/**
		 * Checked by the posted runnable, because cancelling the task does not remove a runnable
		 * already queued on the pager.
		 */
		boolean isCanceled;

		@Override
		public boolean cancel() {
			isCanceled = true;
			return super.cancel();
		}

		@Override
		public void run() {
			mViewPager.post(new Runnable() {

				@Override
				public void run() {
					if (!isCanceled) {
						int current = mViewPager.getCurrentItem();
						int totalLength = mImgList.size();
						if (totalLength == 0) {
							return;
						}
						// Slide forward until the last page, then backward until the first
						if (current == 0) {
							isClockSlide = true;
						} else if (current == totalLength - 1) {
							isClockSlide = false;
						}
						if (isClockSlide) {
							current++;
						} else {
							current--;
						}
						// With three images the pages go 0, 1, 2, 1, 0, 1 and so on. With one
						// image, current becomes 1 and the modulo brings it back to 0.
						current = current % totalLength;
						try{
						mViewPager.setCurrentItem(current);
						mIndicators.setSelection(current);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}

	}

	public ImageSlider(Context ctx) {
		// Sets up only the image-loading options and a first-display listener; init() is not
		// called here, so no pager, adapter or dots are built.
		super(ctx);
		mImgList = new ArrayList<String>();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_image)
		.showImageForEmptyUri(R.drawable.loading_image)
		.showImageOnFail(R.drawable.loading_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
	}

	public ImageSlider(Context context, AttributeSet attrs) {
		// Starts with an empty list, so the adapter reports zero pages and the dot row is built
		// with no dots.
		super(context, attrs);
		mImgList = new ArrayList<String>();
		init();
	}

	/**
	 * @param imgUrlsList - this list contains image urls
	 * @param height - users height in which slider will be displyed
	 */
	public ImageSlider(Context ctx, ArrayList<ProductImage> imgUrlsList, int height, FragmentManager fm) {
		super(ctx);
		// Keeps only each image's URL, in the original order. The given height later fixes the
		// pager height and is passed to every page fragment.
		ArrayList<String> normalisedList = new ArrayList<String>();
		for (ProductImage img : imgUrlsList) {
			normalisedList.add(img.getUrl());
		}
		mImgList = normalisedList;
		mHeight = height;
		mFragmentManager = fm;
		init();
	}
	
	/**
	 * @param imgUrlsList - this list contains image urls
	 */
	public ImageSlider(Context ctx, ArrayList<String> imgUrlsList, FragmentManager fm) {
		super(ctx);
		// Uses the caller's list object itself. Height 0 makes init() take the pager height from a
		// dimension resource.
		mImgList = imgUrlsList;
		mHeight = 0;
		mFragmentManager = fm;
		init();
	}

	public void init() {
		isClockSlide = true;
		mViewPager = new MySliderPager(getContext(), null);
		mViewPager.setId(123);
		// Each slider gets a new adapter, so the pager must not restore page state saved by an
		// earlier slider whose fragments are gone.
		mViewPager.setSaveEnabled(false);
		
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		
		// PageIndicators counts mImgList to make its dots, so each constructor that calls init()
		// must assign the list first.
		mIndicators = new PageIndicators(getContext());
		mViewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                 // Stops ancestors from intercepting the rest of this gesture, so an enclosing
                 // scroller or pager does not take the swipe. Returning false still lets the pager
                 // handle the touch.
                 v.getParent().requestDisallowInterceptTouchEvent(true);
                 return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (mIndicators != null) {
					mIndicators.setSelection(position);

				}
				SyvodorLog.e("PAGER_SCROLL", "Page Selected:" + position);
				// Re-arms the timer from this page, so a manual swipe restarts the countdown. A
				// TimerTask can be scheduled only once, hence the fresh instance.
				if (mTask != null) {
					mTask.cancel();
				}
				mTask = new MyTimerTask();
				// mTimer is null before the first attach, so selections made then schedule
				// nothing.
				if (mTimer != null) {
					mTimer.schedule(mTask,  DELAY);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Repeated on every scroll frame so that ancestors keep leaving the drag to this
				// pager.
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
				SyvodorLog.e("PAGER_SCROLL", "Page Scrolled :" + position + " ARG :"
						+ positionOffset + " ARG2 :" + positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				SyvodorLog.e("PAGER_SCROLL", "State Chenge :" + state);
			}
		});
		LayoutParams glp = null;
		// A height of 0 means none was given, so a dimension resource is used instead.
		if(mHeight !=0){
			glp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeight);
		}else{
			int height = getResources().getDimensionPixelSize(R.dimen.gallery_cat_view_height);
			glp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
		}
		glp.addRule(ALIGN_PARENT_LEFT);
		
		LayoutParams indicator = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		indicator.addRule(BELOW, 123);
		
		
		if (mAdapter == null) {
			mAdapter = new ImageAdapter(mHeight,mFragmentManager);
		}

		mViewPager.setAdapter(mAdapter);
		addView(mViewPager, glp);
		
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The dots align to the right edge. They are added after the pager, so they are drawn over
		// it.
		addView(mIndicators,lp);
	}

	public void setImgUrlList(ArrayList<String> list) {
		this.mImgList = list;

		// getCount reads mImgList on every call, so notifying the adapter is enough for the pages
		// to follow the new list. The number of dots stays as it was built in init().
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onAttachedToWindow() {
		// A new Timer is made on each attach because a cancelled Timer cannot schedule again. The
		// first automatic move comes DELAY ms after attach.
		mTimer = new Timer();
		mTask = new MyTimerTask();
		mTimer.schedule(new MyTimerTask(), DELAY);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Discards any scheduled task and ends the timer's thread; a later attach builds a new
		// timer.
		mTimer.cancel();
	}

	public void setOnItemClickListener(OnItemClickListener li) {
		this.mItemClcikListener = li;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are forwarded only when a listener has been set; otherwise they are dropped.
		if (mItemClcikListener != null) {
			mItemClcikListener.onItemClick(parent, view, position, id);
		}

	}

	/**
	 * Pages far from the current one have their fragments destroyed, with their state saved, and
	 * getItem is called again to recreate them.
	 */
	class ImageAdapter extends FragmentStatePagerAdapter {
		private int height;

		public ImageAdapter(int height, FragmentManager fm) {
			super(fm);
			this.height = height;
		}

		class ViewHolder {
			ImageView imageView;
		}

		@Override
		public int getCount() {
			return mImgList.size();
		}

		@Override
		public Fragment getItem(int position) {
		      // Each fragment gets the click listener and its position, plus its URL and the
		      // slider height through its arguments. A height of 0 is passed on when none was
		      // given.
		      ImageSliderViewFragment img = new ImageSliderViewFragment(mItemClcikListener,position);
		      Bundle bundle = new Bundle();
		      bundle.putInt("SLIDER_HEIHGHT", height);
		      bundle.putString("img_url", mImgList.get(position));
		      img.setArguments(bundle);
		      return img;
		}

	}

	// //////////////////PAGE INDICATORS//////////////////////////////
	class PageIndicators extends LinearLayout {

		public PageIndicators(Context ctx) {
			super(ctx);
			init();
		}

		public PageIndicators(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		private void init() {
			// Builds one dot per image in mImgList as it is at build time. removeAllViews makes a
			// repeat call start from an empty row.
			this.removeAllViews();
			this.setOrientation(HORIZONTAL);
			this.setGravity(Gravity.RIGHT);
			int vrt_margin = getResources().getDimensionPixelSize(
					R.dimen.vertical_margin);
			this.setPadding(0, vrt_margin, 0, vrt_margin);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			for (int index = 0; index < mImgList.size(); index++) {
				ImageView imgVw = getDotsView();
				this.addView(imgVw, lp);
			}
		}

		private ImageView getDotsView() {
			ImageView img = new ImageView(getContext());
			img.setImageResource(R.drawable.image_slider_dots_selector);
			int pad = getResources().getDimensionPixelSize(
					R.dimen.rupee_symbol_pad);
			img.setPadding(0, 0, pad, 0);
			return img;
		}

		public void setSelection(int index) {
			// Selects only the dot at index. An index outside 0..childCount-1 leaves every dot
			// unselected.
			int childCount = this.getChildCount();
			for (int i = 0; i < childCount; i++) {
				if (i != index) {
					this.getChildAt(i).setSelected(false);
				} else {
					this.getChildAt(i).setSelected(true);
				}
			}
		}
	}
}
