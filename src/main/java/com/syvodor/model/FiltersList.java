/*
 * Response carrying Filter objects; the field starts as an empty ArrayList, but setFiltersList
 * accepts null, after which getFiltersList returns null.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class FiltersList extends BaseJSONResponse {
	/**
	 * The list starts empty rather than null.
	 */
	private ArrayList<Filter> filtersList = new ArrayList<Filter>();

	public ArrayList<Filter> getFiltersList() {
		return filtersList;
	}

	public void setFiltersList(ArrayList<Filter> filtersList) {
		this.filtersList = filtersList;
	}
}
