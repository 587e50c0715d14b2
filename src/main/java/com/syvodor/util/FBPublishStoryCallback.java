/*
 * Reports a story publish result: its id on success, or one of three error codes.
 */
package com.syvodor.util;

public interface FBPublishStoryCallback {
	public static final int ERROR_USER_PRESSED_CANCEL = 1001;
	public static final int ERROR_USER_PRESSED_CROSS = 1002;
	public static final int ERROR_NETWORK_ERROR = 1003;
	public void onSuccess(String storyId);
	public void onError(int errorCode);

}
