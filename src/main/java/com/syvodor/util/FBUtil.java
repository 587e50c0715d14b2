/*
 * Posts a story to the feed of the active Facebook session's user as one asynchronous Graph
 * request. The title, caption, description, link and picture go as parameters. On success, the
 * callback gets the id of the new post. Every failure reports the same error code, and with no
 * open session the callback runs at once without any request.
 */
package com.syvodor.util;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Publishes a story to the Facebook feed of the signed-in user.
 */
public class FBUtil {

	/**
	 * Needs an open Facebook session holding publish_actions; without one, or when the post is
	 * refused, the callback gets ERROR_NETWORK_ERROR.
	 */
	public static void publishFeed(Activity pActivity, String pTitle, String pCaption,
			String pDescription, String pLink, String pPictureUrl, final FBPublishStoryCallback pCallback) {
		Session session = Session.getActiveSession();
		// pCallback is used on every path, so it must not be null.
		if (session == null || !session.isOpened()) {
			pCallback.onError(FBPublishStoryCallback.ERROR_NETWORK_ERROR);
			return;
		}
		Bundle params = new Bundle();
		params.putString("name", pTitle);
		params.putString("caption", pCaption);
		params.putString("description", pDescription);
		params.putString("link", pLink);
		params.putString("picture", pPictureUrl);
		new Request(session, "me/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					pCallback.onError(FBPublishStoryCallback.ERROR_NETWORK_ERROR);
				} else {
					pCallback.onSuccess((String) response.getGraphObject().getProperty("id"));
				}
			}
		}).executeAsync();
	}
}
