/*
 * Shows messages through one shared Toast, so a new message replaces the text of the one on screen
 * instead of stacking another. The Toast is built once and reused by every later call; removeToast
 * cancels it.
 */
package com.beldabex.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * class for showing and removing toast
 */
public class ToastUtils {
    private static final int TOAST_MARGIN_BOTTOM_DP = 0;

    private static Toast mSingletonToast;

    public static void showToast(Context pContext, String pMessage, int pDuration) {
        // Null, empty or whitespace-only messages are ignored.
        if (pMessage == null || pMessage.trim().length() == 0) {
            return;
        }
        // Any other duration, such as 5000, falls back to LENGTH_LONG.
        if (pDuration != Toast.LENGTH_LONG
                && pDuration != Toast.LENGTH_SHORT) {
            pDuration = Toast.LENGTH_LONG;
        }
        
        if (mSingletonToast ==null) {
        	// The application context keeps the static Toast from holding onto the caller's
        	// context.
        	mSingletonToast = Toast.makeText(pContext.getApplicationContext(), pMessage, pDuration);
        }
        	mSingletonToast.setDuration(pDuration);
            mSingletonToast.setText(pMessage);
            mSingletonToast.show();
    }
    
    public static void removeToast() {
        if (mSingletonToast != null) {
            // The Toast object is kept after cancel, so the next showToast reuses it.
            mSingletonToast.cancel();
        }
    }
}
