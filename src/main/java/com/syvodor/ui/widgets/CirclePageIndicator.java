/*
 * Draws a row of dots sized from the ViewPager's adapter count and repaints whenever a page is
 * selected. Without a pager or adapter the count is 0, so the view measures to its padding and
 * draws nothing.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp; at density 2 that is 8 px, giving a stroke width of about 2.67 px.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(mRadius / 3);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
			}
		});
		requestLayout();
	}

	private int getPageCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a cell three radii wide: 5 pages at an 8 px radius need 120 px plus
		// padding.
		int width = (int) (getPageCount() * mRadius * 3) + getPaddingLeft() + getPaddingRight();
		// The stroke width and 1 px are added because the outline reaches past the radius.
		int height = (int) (mRadius * 2 + mPaint.getStrokeWidth()) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		float step = mRadius * 3;
		// Centres the dots: a 200 px view with 5 cells of 24 px puts them at 52, 76, 100, 124 and
		// 148.
		float x = (getWidth() - count * step) / 2 + step / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++, x += step) {
			mPaint.setStyle(i == mViewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(x, y, mRadius, mPaint);
		}
	}
}
