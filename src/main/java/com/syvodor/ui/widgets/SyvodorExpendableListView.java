/*
 * Sizes itself to the sum of its first mRows rows so an outer list can show it whole. onMeasure
 * gets a new view for each of those rows and measures it at this view's width. It adds the
 * dividers between rows and the padding, then hands the total to ExpandableListView as an exact
 * height.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

/**
 * Expandable list nested in another list: it is as tall as its first setRows() rows, so the outer
 * list shows it whole.
 */
public class SyvodorExpendableListView extends ExpandableListView {
	private int mRows;

	public SyvodorExpendableListView(Context context) {
		super(context);
	}

	public void setRows(int rows) {
		mRows = rows;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ListAdapter adapter = getAdapter();
		int height = getPaddingTop() + getPaddingBottom();
		int rows = adapter == null ? 0 : Math.min(mRows, adapter.getCount());
		for (int i = 0; i < rows; i++) {
			View row = adapter.getView(i, null, this);
			row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Three 40-px rows with a 1-px divider and no padding give 40 + 41 + 41 = 122. With
			// mRows at 0, the height is only the padding.
			height += row.getMeasuredHeight() + (i > 0 ? getDividerHeight() : 0);
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
