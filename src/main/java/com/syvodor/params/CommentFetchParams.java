/*
 * Plain holder for the arguments of a comment fetch: item, vendor and user IDs, an item type ID,
 * and a page size and page number. Each has a getter and setter that store and return the value as
 * given, with no checks, so strings stay null and ints stay 0 until set.
 */
package com.syvodor.params;

public class CommentFetchParams {
	
	private String mItemId ;
	private String mVendorId ;
	/**
	 * The paging values accept any int, including zero or negative, so callers must supply
	 * meaningful ones.
	 */
	private int mPageSize ;
	private int mPageNo ;
	private String mUserId ;
	private int mItemTypeId;
	/**
	 * @return the mItemId
	 */
	public String getmItemId() {
		return mItemId;
	}
	/**
	 * @param mItemId the mItemId to set
	 */
	public void setmItemId(String mItemId) {
		this.mItemId = mItemId;
	}
	/**
	 * @return the mVendorId
	 */
	public String getmVendorId() {
		return mVendorId;
	}
	/**
	 * @param mVendorId the mVendorId to set
	 */
	public void setmVendorId(String mVendorId) {
		this.mVendorId = mVendorId;
	}
	/**
	 * @return the mPageSize
	 */
	public int getmPageSize() {
		return mPageSize;
	}
	/**
	 * @param mPageSize the mPageSize to set
	 */
	public void setmPageSize(int mPageSize) {
		this.mPageSize = mPageSize;
	}
	/**
	 * @return the mPageNo
	 */
	public int getmPageNo() {
		return mPageNo;
	}
	/**
	 * @param mPageNo the mPageNo to set
	 */
	public void setmPageNo(int mPageNo) {
		this.mPageNo = mPageNo;
	}
	/**
	 * @return the mUserId
	 */
	public String getmUserId() {
		return mUserId;
	}
	/**
	 * @param mUserId the mUserId to set
	 */
	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}
	public int getmItemTypeId() {
		return mItemTypeId;
	}
	public void setmItemTypeId(int mItemTypeId) {
		this.mItemTypeId = mItemTypeId;
	}
	
	
}
