package com.syvodor.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.syvodor.R;
import com.syvodor.util.SyvodorLog;

public class MySliderPager extends ViewPager {
  /*
   * WE HAVE TO INTERCEPT THE TOUCH EVENTS FOR IMAGE SLIDER BEFORE IT GOES TO PARENT PAGERS 
   * 
   * (non-Javadoc)
   * @see android.support.v4.view.ViewPager#onInterceptTouchEvent(android.view.MotionEvent)
   */
  @Override
public boolean onInterceptTouchEvent(MotionEvent ev) {
	 View view = findViewById(R.id.image_slider);
	 if(view !=null){
		 Rect mRect =  new Rect();
		 boolean isVisible = view.getGlobalVisibleRect(mRect);
		 SyvodorLog.d("MyViewPAger", ""+isVisible);
		
		 if(isVisible){
			// The slider takes the touch if it lies in the slider's visible rect, both in the
			// root view's coordinates; normal dispatch then delivers it once, in place.
			int[] rootOnScreen = new int[2];
			getRootView().getLocationOnScreen(rootOnScreen);
			boolean isHandled = mRect.contains((int) ev.getRawX() - rootOnScreen[0], (int) ev.getRawY() - rootOnScreen[1]);
			   if(isHandled){
				  SyvodorLog.d("MyViewPAger", "slider handles event");
				  return false;
			   }
		 }
	 }
	
	return super.onInterceptTouchEvent(ev);
}
	public MySliderPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

/* (non-Javadoc)
 * @see android.support.v4.view.ViewPager#canScroll(android.view.View, boolean, int, int, int)
 */
@Override
  protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
	// Treats ScrollView and HorizontalListView children as able to scroll. A drag that starts over
	// them is left to them instead of paging.
	if(v instanceof ScrollView || v instanceof HorizontalListView)
		return true;
		return super.canScroll(v, checkV, dx, x, y);
  }
}
