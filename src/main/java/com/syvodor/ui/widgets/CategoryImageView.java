/*
 * Sizes its drawable each time the frame is set. An image no wider than the frame is scaled up
 * uniformly by a matrix until it matches the frame's width. A wider image, or any layered
 * drawable, is stretched to fill the frame instead.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.syvodor.imageLoader_diskcaching.ui.RecyclingImageView;

public class CategoryImageView extends RecyclingImageView {

	public CategoryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
}
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		float height = b - t;
		float width = r - l;
		Matrix mMatrix = new Matrix();
		mMatrix.reset();
		float origWidth = 0;
		float origHeight = 0;

		Drawable d = getDrawable();
		if (d != null) {
			origWidth = d.getIntrinsicWidth();
			origHeight = getDrawable().getIntrinsicHeight();
		}

		ScaleType mode = ScaleType.MATRIX;
		setScaleType(mode);

		// Scale up uniformly to fill the width; otherwise stretch to fit
		if (width < origWidth || d instanceof LayerDrawable) {
			mode = ScaleType.FIT_XY;
			setScaleType(mode);

		} else {
			// The scale is frame width over intrinsic width, for example 720 / 360 = 2.0, so the
			// height doubles too and may be taller or shorter than the frame.
			float scale = width / (origWidth);
			mMatrix.postScale(scale, scale);
			setImageMatrix(mMatrix);
		}
		if (d instanceof LayerDrawable) {
			mode = ScaleType.FIT_XY;
			setScaleType(mode);
		}
		return super.setFrame(l, t, r, b);
	}
}
