/*
 * Stand-in for a flip image view widget: an ImageView that start(Drawable) turns edge-on about the
 * enabled axes, swaps in the drawable and turns back face-on; stop() ends the flip showing it.
 */
package com.custom.flipViewer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;

public class FlipImageView extends ImageView {

	private int mDuration = 500;
	private boolean mRotationXEnabled;
	private boolean mRotationYEnabled = true;
	private boolean mRotationZEnabled;
	private boolean mRotationReversed;
	private Drawable mNext;

	public FlipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setRotationXEnabled(boolean enabled) {
		mRotationXEnabled = enabled;
	}

	public void setRotationYEnabled(boolean enabled) {
		mRotationYEnabled = enabled;
	}

	public void setRotationZEnabled(boolean enabled) {
		mRotationZEnabled = enabled;
	}

	public void setRotationReversed(boolean reversed) {
		mRotationReversed = reversed;
	}

	public void start(Drawable drawable) {
		final float angle = mRotationReversed ? -90 : 90;
		mNext = drawable;
		animate().cancel();
		turn(0);
		rotate(angle).withEndAction(new Runnable() {
			@Override
			public void run() {
				setImageDrawable(mNext);
				turn(-angle);
				rotate(0);
			}
		});
	}

	public void stop() {
		animate().cancel();
		turn(0);
		if (mNext != null) {
			setImageDrawable(mNext);
		}
	}

	private void turn(float angle) {
		setRotationX(mRotationXEnabled ? angle : 0);
		setRotationY(mRotationYEnabled ? angle : 0);
		setRotation(mRotationZEnabled ? angle : 0);
	}

	private ViewPropertyAnimator rotate(float angle) {
		ViewPropertyAnimator animator = animate().setDuration(mDuration / 2);
		if (mRotationXEnabled) {
			animator.rotationX(angle);
		}
		if (mRotationYEnabled) {
			animator.rotationY(angle);
		}
		if (mRotationZEnabled) {
			animator.rotation(angle);
		}
		return animator;
	}
}
