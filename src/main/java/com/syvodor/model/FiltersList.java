package com.syvodor.model;

import java.util.ArrayList;

public class FiltersList extends BaseJSONResponse {
	/**
	 * The list starts empty rather than null. Its setter is named setCategoryList but replaces
	 * filtersList.
	 */
	private ArrayList<Filter> filtersList = new ArrayList<Filter>();

	public ArrayList<Filter> getFiltersList() {
		return filtersList;
	}

	public void setCategoryList(ArrayList<Filter> filtersList) {
		this.filtersList = filtersList;
	}
}
