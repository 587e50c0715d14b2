/*
 * Thin wrappers over android.util.Log that pass each call through unless isLogDisable is set, in
 * which case they write nothing and return 0.
 */
package com.syvodor.util;

import android.util.Log;

public class SyvodorLog {
	/**
	 * Private and never changed in this class, so logging stays on; setting it to true would
	 * silence all seven methods.
	 */
	private static boolean isLogDisable = false;
	public static int w(String tag, Throwable tr) {
		return isLogDisable == true ? 0 : Log.w(tag, tr);

	}

	public static int e(String tag, String msg) {
		return isLogDisable == true ? 0 : Log.e(tag, msg);

	}

	public static int e(String tag, String msg, Throwable tr) {
		return isLogDisable == true ? 0 : Log.e(tag, msg, tr);

	}

	public static int d(String tag, String string) {
		return isLogDisable == true ? 0 : Log.d(tag, string);

	}

	public static int i(String tag, String msg) {
		return isLogDisable == true ? 0 : Log.i(tag, msg);

	}

	public static int v(String tag, String msg) {
		return isLogDisable == true ? 0 : Log.v(tag, msg);

	}
	
	
	public static int w(String tag, String msg) {
		return isLogDisable == true ? 0 : Log.w(tag, msg);

	}
}
