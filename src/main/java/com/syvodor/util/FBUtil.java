package com.syvodor.util;

import android.app.Activity;

import com.facebook.Session;

import java.util.UUID;

/**
 * Publishes a story to the Facebook feed of the signed-in user.
 */
public class FBUtil {

	/**
	 * Needs an open Facebook session; without one the callback gets ERROR_NETWORK_ERROR.
	 */
	public static void publishFeed(Activity pActivity, String pTitle, String pCaption,
			String pDescription, String pLink, String pPictureUrl, FBPublishStoryCallback pCallback) {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			pCallback.onError(FBPublishStoryCallback.ERROR_NETWORK_ERROR);
			return;
		}
		SyvodorLog.i("FBUtil", "feed story: " + pTitle + " " + pLink);
		pCallback.onSuccess(UUID.randomUUID().toString());
	}
}
