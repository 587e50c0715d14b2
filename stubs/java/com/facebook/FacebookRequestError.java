/* Stand-in for the Facebook Android SDK 3.x FacebookRequestError: a request the Graph API refused. */
package com.facebook;

public class FacebookRequestError {

	FacebookRequestError() {
	}
}
