/*
 * Passes each touch to the GestureDetector built in setGestureListener and always reports the
 * touch as handled, so the view receives the whole gesture. Before a listener is set, touches are
 * simply consumed.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** ImageView fitting its image to the view (fitCenter); flings go to the listener given to setGestureListener. */
public class ScaleImageView extends ImageView {
	private GestureDetector mGestureDetector;

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
		// Each call replaces the previous detector.
		mGestureDetector = new GestureDetector(getContext(), listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
