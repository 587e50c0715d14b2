/*
 * Measures every child first, then runs the same row-filling walk twice: once in onMeasure to find
 * the height and the widest row, and once in onLayout to place the children. mUsedWidth carries
 * the widest-row result from the walk to setMeasuredDimension.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, starting a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {
	private int mUsedWidth;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = MeasureSpec.getMode(widthMeasureSpec);
		// An unspecified width sets no limit, so all children fall on one row.
		int maxWidth = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = mode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			measureChild(getChildAt(i), childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		int height = placeChildren(maxWidth, false);
		// An exact width is kept; otherwise the view is as wide as its widest row.
		setMeasuredDimension(mode == MeasureSpec.EXACTLY ? maxWidth : mUsedWidth, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * Walks the measured children in rows within maxWidth, laying them out if place is set;
	 * returns the height used and leaves the widest row's width in mUsedWidth.
	 */
	private int placeChildren(int maxWidth, boolean place) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		mUsedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x test puts a child wider than the row alone on a row instead of wrapping before
			// it. With a 100 px row and no padding, widths 40, 40 and 30 place at 0 and 40, then
			// the 30 starts a new row.
			if (x > getPaddingLeft() && x + w > maxWidth - getPaddingRight()) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
			if (place) {
				child.layout(x, y, x + w, y + h);
			}
			x += w;
			rowHeight = Math.max(rowHeight, h);
			mUsedWidth = Math.max(mUsedWidth, x + getPaddingRight());
		}
		return y + rowHeight + getPaddingBottom();
	}
}
