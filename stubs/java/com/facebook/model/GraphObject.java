/* Stand-in for the Facebook Android SDK 3.x GraphObject: the fields of a Graph API reply. */
package com.facebook.model;

import java.util.Map;

/**
 * A plain class here, where the SDK's GraphObject is an interface.
 */
public class GraphObject {

	private final Map<String, Object> mMap;

	public GraphObject(Map<String, Object> map) {
		mMap = map;
	}

	public Object getProperty(String name) {
		return mMap.get(name);
	}
}
