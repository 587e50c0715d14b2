/*
 * A plain ImageView subclass with only the inflation constructor, so it can be declared in layouts
 * but not built from code with a context alone.
 */
package com.syvodor.imageLoader_diskcaching.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that the fetched bitmaps are shown in.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
