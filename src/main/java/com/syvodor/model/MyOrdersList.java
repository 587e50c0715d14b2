package com.syvodor.model;

import java.util.ArrayList;

public class MyOrdersList extends BaseJSONResponse {
	/**
	 * Holds order groups. It starts empty and has no setter, so it is
	 * filled through the returned list.
	 */
	private ArrayList<MyOrderGroup> myOrdersList = new ArrayList<MyOrderGroup>();

	/**
	 * @return the list of order groups
	 */
	public ArrayList<MyOrderGroup> getMyOrdersList() {
		return myOrdersList;

	}
}
