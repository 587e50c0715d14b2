/* Stand-in for the Facebook Android SDK 3.x GraphUser: the signed-in user's profile fields. */
package com.facebook.model;

import java.util.Map;

/**
 * Not a GraphObject here, unlike the SDK, where GraphUser is an interface extending GraphObject.
 */
public class GraphUser {

	private final Map<String, Object> mMap;

	public GraphUser(Map<String, Object> map) {
		mMap = map;
	}

	public Map<String, Object> asMap() {
		return mMap;
	}

	public String getFirstName() {
		return (String) mMap.get("first_name");
	}

	public String getLastName() {
		return (String) mMap.get("last_name");
	}

	public String getBirthday() {
		return (String) mMap.get("birthday");
	}
}
