/*
 * Carries the paging values and the user id of an order list request; the ints are 0 and userId is
 * null until set.
 */
package com.syvodor.model;

public class MyOrderListRequest {

	private int pageNo;
	private int pageSize;
	private String userId;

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
