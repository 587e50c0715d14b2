/* Stand-in for the Facebook Android SDK 3.x Response: the reply handed to request callbacks. */
package com.facebook;

public class Response {

	Response() {
	}
}
