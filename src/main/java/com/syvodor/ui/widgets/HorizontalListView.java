/*
 * Builds a child for every adapter item whenever the data changes, lines the children up left to
 * right, and scrolls them with scrollTo inside 0..mMaxScrollX. One GestureDetector sees every
 * touch before the children do. Drags move the offset directly. Flings start the Scroller, which
 * computeScroll then steps frame by frame. Taps are matched to a child by position. The observer
 * sets mDataChanged so the next onMeasure rebuilds the children, and onLayout then recomputes the
 * scroll limit and applies any pending selection.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays all its adapter's views in one row that scrolls sideways by dragging and flinging. A tap
 * on an item that did not take the touch itself goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mMaxScrollX;
	/**
	 * Position waiting for the next onLayout, with -1 meaning none. A position outside the
	 * children is kept and tried again at every layout.
	 */
	private int mPendingSelection = -1;
	/**
	 * Set by onScroll and cleared by onDown. While it is true, onInterceptTouchEvent takes the
	 * rest of the gesture away from the children.
	 */
	private boolean mScrolling;
	/**
	 * Whether a child took the last ACTION_DOWN. When it did, onSingleTapUp sends no item click.
	 */
	private boolean mChildTouched;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling where it is.
				mScroller.forceFinished(true);
				mScrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				mScrolling = true;
				// dx is positive when the finger moves left, so adding it moves the content left.
				// clamp stops the offset at either end.
				scrollTo(clamp(getScrollX() + (int) dx), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because the offset grows as the finger moves left. The
				// Scroller keeps the end point within 0..mMaxScrollX, and postInvalidate starts
				// the computeScroll cycle.
				mScroller.fling(getScrollX(), 0, (int) -vx, 0, 0, mMaxScrollX, 0, 0);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Turns the tap into content coordinates, which the child bounds use. With scrollX
				// 120 and a tap at 30, x is 150, which falls inside the second of several 100-px
				// children. Child i is adapter position i because onMeasure adds the children in
				// order.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount() && !mChildTouched; i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unhooked so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// Starts the new data at the left edge. onChanged then forces the rebuild on the next
		// measure.
		scrollTo(0, 0);
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position to the left edge. */
	@Override
	public void setSelection(int position) {
		mPendingSelection = position;
		requestLayout();
	}

	/**
	 * Keeps an offset within 0..mMaxScrollX. Before the first layout mMaxScrollX is 0, so every
	 * offset becomes 0.
	 */
	private int clamp(int x) {
		return Math.max(0, Math.min(mMaxScrollX, x));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The rebuild happens here because measuring needs the children. Every item gets a new
		// view with no recycling. Views without layout params get wrap-content width and full
		// height.
		if (mDataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.MATCH_PARENT), true);
			}
			mDataChanged = false;
		}
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// Width is measured unspecified so each child takes its natural width. Height follows
			// this view's spec less padding, and the tallest child sets the view's height.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, padding, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// The limit is content width plus right padding minus view width, never negative. Three
		// 100-px children with no padding in a 250-px view give 300 - 250 = 50.
		mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		if (mPendingSelection >= 0 && mPendingSelection < getChildCount()) {
			// Aligns the chosen child's left edge with the padding edge, clamped so the last items
			// cannot scroll past the end.
			scrollTo(clamp(getChildAt(mPendingSelection).getLeft() - getPaddingLeft()), 0);
			mPendingSelection = -1;
		} else {
			// Re-clamps the current offset in case the content got narrower.
			scrollTo(clamp(getScrollX()), 0);
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing. Each step moves to the Scroller's position and asks for another
		// frame until the fling ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(clamp(mScroller.getCurrX()), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including those a child consumes, so a drag that starts
		// on a clickable child still scrolls.
		boolean handled = mGestureDetector.onTouchEvent(ev);
		boolean childHandled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Only a clickable child takes the down event; its own click then stands for the tap.
			mChildTouched = childHandled;
		}
		return handled || childHandled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag starts the children lose the touch.
		return mScrolling;
	}
}
