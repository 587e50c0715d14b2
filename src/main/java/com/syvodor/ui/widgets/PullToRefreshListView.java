/*
 * Watches touches before the ListView handles them. A down while the list is at the top arms
 * mDownY. A move that goes more than mPullDistance below that point shows the progress header,
 * jumps to the top and calls the listener once for that gesture. The bar stays until
 * onRefreshComplete hides it. The list still scrolls normally because every event is passed on to
 * super.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its listener to refresh when it is pulled down while at the top; a progress
 * header shows until onRefreshComplete().
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mOnRefreshListener;
	private final ProgressBar mProgress;
	private final int mPullDistance;
	/**
	 * Y of the down that armed a pull, or -1 when the gesture did not start at the top or has
	 * already fired.
	 */
	private float mDownY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Six touch slops: with a slop of 8 px, the finger must move more than 48 px down.
		mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 6;
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(View.GONE);
		// The frame wraps to no height while the bar is gone.
		FrameLayout header = new FrameLayout(context);
		header.addView(mProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Added as a header that cannot be selected. Because it is item 0, setSelection(0) brings
		// it into view.
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mProgress.setVisibility(View.GONE);
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first child must not sit above the top
		// padding.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = isAtTop() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && event.getY() - mDownY > mPullDistance) {
				// Disarms first so further moves in the same gesture do not call onRefresh again.
				mDownY = -1;
				mProgress.setVisibility(View.VISIBLE);
				setSelection(0);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
