/*
 * Maps each of five menu item ids to its display label, filled once when the class loads.
 */
package com.syvodor.util;

import java.util.HashMap;

public class MenuUtils {

	public static final int MENU_ITEM_HOME = 1;
	public static final int MENU_ITEM_SIGN_IN = 2;
	public static final int MENU_ITEM_MY_ACCOUNT = 3;
	public static final int MENU_ITEM_NOTIFICATIONS = 4;
	public static final int MENU_ITEM_SIGN_OUT = 5;
	
	/**
	 * Public, static and mutable, so any caller can add or replace labels, and the change is seen
	 * everywhere the map is read.
	 */
	public static HashMap<Integer, String> sMenuItemsMap = new HashMap<Integer, String>();
	static{
		sMenuItemsMap.put(MENU_ITEM_HOME, "Home");
		sMenuItemsMap.put(MENU_ITEM_SIGN_IN, "Sign In");
		sMenuItemsMap.put(MENU_ITEM_MY_ACCOUNT, "My account");
		sMenuItemsMap.put(MENU_ITEM_NOTIFICATIONS, "Notifications");
		sMenuItemsMap.put(MENU_ITEM_SIGN_OUT, "Sign Out");
	}
	
}
