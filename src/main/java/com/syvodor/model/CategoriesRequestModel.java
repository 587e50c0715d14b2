/*
 * Request data for a paged category query: the category id and which page of what size to fetch.
 * All three default to 0.
 */
package com.syvodor.model;

public class CategoriesRequestModel {

	private int categoryId;
	private int pageNo;
	private int pageSize;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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
}
