/*
 * Carries one comment and the item it is about: the item's id, name, URLs, type, MRP and discount,
 * plus the comment text and the site, user and vendor it belongs to. Every field is a plain value
 * with a matching getter and setter. Nothing is validated, so a missing value reads as null or 0.
 */
package com.syvodor.params;

/**
 * Request data of a comment save (1065).
 */
public class CommentSaveParams {

	/**
	 * Whole numbers only, like itemMRP; a fractional discount or price cannot be held here.
	 */
	private int itemDiscount;
	private String itemId;
	private String itemImageUrl;
	private int itemMRP;
	private String itemName;
	private int itemTypeId;
	private String itemUrl;
	/**
	 * Stored as given; this class applies no length limit or trimming.
	 */
	private String mCommentMessage;
	/**
	 * An int, unlike the user and vendor ids, which are strings.
	 */
	private int mSiteId;
	private String mUserId;
	private String mUserName;
	private String mVendorId;

	public int getItemDiscount() {
		return itemDiscount;
	}

	public void setItemDiscount(int itemDiscount) {
		this.itemDiscount = itemDiscount;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public int getItemMRP() {
		return itemMRP;
	}

	public void setItemMRP(int itemMRP) {
		this.itemMRP = itemMRP;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(int itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	public String getmCommentMessage() {
		return mCommentMessage;
	}

	public void setmCommentMessage(String mCommentMessage) {
		this.mCommentMessage = mCommentMessage;
	}

	public int getmSiteId() {
		return mSiteId;
	}

	public void setmSiteId(int mSiteId) {
		this.mSiteId = mSiteId;
	}

	public String getmUserId() {
		return mUserId;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmVendorId() {
		return mVendorId;
	}

	public void setmVendorId(String mVendorId) {
		this.mVendorId = mVendorId;
	}
}
