/*
 * Carries paging values, a wish-list id, name and status, a user name and one untyped object for
 * wish-list requests. The data field accepts any Object, so nothing here checks that it is a
 * product, and callers reading it back must cast it.
 */
package com.syvodor.model;

/**
 * Request data of the wish-list calls; data is the product concerned.
 */
public class WishListRequestParams {

	private int pageNo;
	private int pageSize;
	/**
	 * Typed as Object, so getData returns whatever was last set, or null.
	 */
	private Object data;
	private String userName;
	private int wishlistID;
	private String wishlistName;
	private String status;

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

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getWishlistID() {
		return wishlistID;
	}

	public void setWishlistID(int wishlistID) {
		this.wishlistID = wishlistID;
	}

	public String getWishlistName() {
		return wishlistName;
	}

	public void setWishlistName(String wishlistName) {
		this.wishlistName = wishlistName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
