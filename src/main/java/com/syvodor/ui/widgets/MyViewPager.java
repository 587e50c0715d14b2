/*
 * Adds nothing to ViewPager except the two-argument constructor, which lets it be inflated from
 * layout XML.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The product detail pager.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
