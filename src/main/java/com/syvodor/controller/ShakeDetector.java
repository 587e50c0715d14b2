/*
 * Registered as a listener on the accelerometer, it measures each event's magnitude in g and
 * counts the peaks that pass the threshold.
 */
package com.syvodor.controller;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake: the acceleration goes over the threshold SHAKE_COUNT times within
 * SHAKE_WINDOW_MS, each time at least SHAKE_GAP_MS after the previous one.
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
	private static final int SHAKE_COUNT = 3;
	private static final long SHAKE_GAP_MS = 100;
	private static final long SHAKE_WINDOW_MS = 1500;

	private OnShakeListener mListener;
	private long mFirstTime;
	private long mLastTime;
	private int mCount;

	public ShakeDetector(OnShakeListener pListener) {
		mListener = pListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by GRAVITY_EARTH turns m/s² into g, so at rest the magnitude is about 1 and the
		// threshold means 2.5 g.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) < SHAKE_THRESHOLD_GRAVITY) {
			return;
		}
		long now = System.currentTimeMillis();
		// A peak within 100 ms of the last counted one is ignored, so one jolt spread over several
		// samples counts once.
		if (now - mLastTime < SHAKE_GAP_MS) {
			return;
		}
		// A new window starts at the first peak, or when more than 1500 ms have passed since the
		// window's first peak. For example, with peaks at 0, 200 and 1800 ms, the third restarts
		// the window, so the count is 1, not 3.
		if (mCount == 0 || now - mFirstTime > SHAKE_WINDOW_MS) {
			mFirstTime = now;
			mCount = 0;
		}
		mLastTime = now;
		mCount++;
		if (mCount >= SHAKE_COUNT) {
			// The count is reset before the callback, so the next shake needs three fresh peaks.
			mCount = 0;
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
