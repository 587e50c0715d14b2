/*
 * Carries paging values, a list of search strings, a banner flag, a sort value and a
 * search-criteria text for a request. The search strings are exposed twice, by getSearchString and
 * getSearchStringList, and both return the stored list reference.
 */
package com.syvodor.model;

import java.util.ArrayList;

/**
 * Request data of a search (503) and of the liked-products list (519).
 */
public class SearchResultsRequestParams {

	private int pageNo;
	private int pageSize;
	/**
	 * Null until setSearchStringList is called; both getters then return null, not an empty list.
	 */
	private ArrayList<String> searchStringList;
	private boolean isFromBanner;
	/**
	 * Passed through as an int; no range is checked here.
	 */
	private int sortParam;
	private String searchCriteria;

	/**
	 * The same list as getSearchStringList.
	 */
	public ArrayList<String> getSearchString() {
		return searchStringList;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public ArrayList<String> getSearchStringList() {
		return searchStringList;
	}

	public void setSearchStringList(ArrayList<String> searchStringList) {
		this.searchStringList = searchStringList;
	}

	public boolean getIsFromBanner() {
		return isFromBanner;
	}

	public void setIsFromBanner(boolean isFromBanner) {
		this.isFromBanner = isFromBanner;
	}

	public int getSortParam() {
		return sortParam;
	}

	public void setSortParam(int sortParam) {
		this.sortParam = sortParam;
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(String searchCriteria) {
		this.searchCriteria = searchCriteria;
	}
}
