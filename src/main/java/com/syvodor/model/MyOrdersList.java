package com.syvodor.model;

import java.util.ArrayList;

public class MyOrdersList extends BaseJSONResponse {
	/**
	 * Despite its name, this holds order groups. It starts empty and has no setter, so it is
	 * filled through the returned list.
	 */
	private ArrayList<MyOrderGroup> notificationList = new ArrayList<MyOrderGroup>();

	/**
	 * @return the list of order groups
	 */
	public ArrayList<MyOrderGroup> getMyOrdersList() {
		return notificationList;

	}
}
