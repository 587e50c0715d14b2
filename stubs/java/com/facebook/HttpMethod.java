/* Stand-in for the Facebook Android SDK 3.x HttpMethod: how a Graph API request is sent. */
package com.facebook;

public enum HttpMethod {
	/**
	 * Only POST here; the SDK's enum also has GET and DELETE.
	 */
	POST
}
