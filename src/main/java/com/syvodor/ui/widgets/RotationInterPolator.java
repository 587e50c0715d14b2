/*
 * Linear interpolation that logs each computed value at debug level and returns it unchanged.
 */
package com.syvodor.ui.widgets;

import android.view.animation.LinearInterpolator;

import com.syvodor.util.SyvodorLog;

public class RotationInterPolator extends LinearInterpolator {

	@Override
	public float getInterpolation(float input) {
		float value = super.getInterpolation(input);
		SyvodorLog.d("interpolator", ""+value);
		return value;
	}
}
