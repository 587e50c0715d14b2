/*
 * Forwards every scroll-position change, after ScrollView has handled it, to the one listener set
 * by setScrollViewListener. It passes itself along with the new and old offsets. With no listener
 * set, ScrollView alone handles the change.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes to a listener.
 */
public class SyvodorScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(SyvodorScrollView scrollView, int x, int y, int oldX, int oldY);
	}

	private ScrollViewListener mScrollViewListener;

	public SyvodorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
