/*
 * Clips the image to the largest circle that fits the view, then paints an outline. While pressed,
 * it switches to a translucent selector fill and the selector outline. The colour and width
 * setters only invalidate, and a width of 0, the default, draws no outline.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle with a border; while pressed it is tinted with the selector
 * colour and ringed with the selector stroke.
 */
public class CircularImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private int mBorderColor;
	private int mBorderWidth;
	private int mSelectorColor;
	private int mSelectorStrokeColor;
	private int mSelectorStrokeWidth;

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		mBorderWidth = width;
		invalidate();
	}

	public void setSelectorColor(int color) {
		mSelectorColor = color;
		invalidate();
	}

	public void setSelectorStrokeColor(int color) {
		mSelectorStrokeColor = color;
		invalidate();
	}

	public void setSelectorStrokeWidth(int width) {
		mSelectorStrokeWidth = width;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on press and release, because onDraw reads isPressed.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		mClip.reset();
		mClip.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		// The save and restore around this call bound the clip to the image itself, so the overlay
		// and ring below are drawn unclipped.
		super.onDraw(canvas);
		canvas.restore();
		boolean pressed = isPressed();
		if (pressed) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mSelectorColor);
			// Set after setColor, which would otherwise replace this alpha with the colour's own.
			mPaint.setAlpha(0x60);
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
		int stroke = pressed ? mSelectorStrokeWidth : mBorderWidth;
		if (stroke > 0) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(pressed ? mSelectorStrokeColor : mBorderColor);
			mPaint.setStrokeWidth(stroke);
			// Insetting by half the stroke keeps the ring inside the circle: radius 50 and stroke
			// 4 draw at 48, covering 46 to 50.
			canvas.drawCircle(cx, cy, radius - stroke / 2f, mPaint);
		}
	}
}
