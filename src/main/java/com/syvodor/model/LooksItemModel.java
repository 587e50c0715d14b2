/*
 * Holds one item of a look as a mutable, serializable record: brand, category, department and name
 * text, two whole-number prices, stock and default-image flags, a like count, and ids and links.
 * Each getter returns its field as stored. Each setter stores its argument unchanged except
 * setmMRP, which narrows a double to int. Strings stay null, ints 0 and booleans false until set.
 */
package com.syvodor.model;

import java.io.Serializable;

/**
 * Serializable is declared here, so the fields below are written when an instance is serialized;
 * whether SyvodorBaseModel's fields are written too depends on that class.
 */
public class LooksItemModel extends SyvodorBaseModel implements Serializable{
	
	private String mBrandName;
	private String mCategory;
	private String mCreateDate;
	private String mDepartment;
	/**
	 * Both prices are ints, so setmDiscountPrice can only receive a value whose fraction the
	 * caller has already dropped.
	 */
	private int mDiscountPrice;
	private String mGender;
	private String mImageURL;
	private boolean mInStock;
	private boolean mIsDefaultImg;
	private String mItemID;
	private String mItemName;
	private String mLookID;
	private String mLookName;
	private int mMRP;
	private String mVendorID;
	private int mLikeCount;
	
	private String mItemURL;
	
	public int getmLikeCount() {
		return mLikeCount;
	}
	
	public void setmLikeCount(int mLikeCount) {
		this.mLikeCount = mLikeCount;
	}

	public String getmBrandName() {
		return mBrandName;
	}

	public void setmBrandName(String mBrandName) {
		this.mBrandName = mBrandName;
	}

	public String getmCategory() {
		return mCategory;
	}

	public void setmCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getmCreateDate() {
		return mCreateDate;
	}

	public void setmCreateDate(String mCreateDate) {
		this.mCreateDate = mCreateDate;
	}

	public String getmDepartment() {
		return mDepartment;
	}

	public void setmDepartment(String mDepartment) {
		this.mDepartment = mDepartment;
	}

	public int getmDiscountPrice() {
		return mDiscountPrice;
	}

	public void setmDiscountPrice(int mDiscountPrice) {
		this.mDiscountPrice = mDiscountPrice;
	}

	public String getmGender() {
		return mGender;
	}

	public void setmGender(String mGender) {
		this.mGender = mGender;
	}

	public String getmImageURL() {
		return mImageURL;
	}

	public void setmImageURL(String mImageURL) {
		this.mImageURL = mImageURL;
	}

	public boolean ismInStock() {
		return mInStock;
	}

	public void setmInStock(boolean mInStock) {
		this.mInStock = mInStock;
	}

	public boolean ismIsDefaultImg() {
		return mIsDefaultImg;
	}

	public void setmIsDefaultImg(boolean mIsDefaultImg) {
		this.mIsDefaultImg = mIsDefaultImg;
	}

	public String getmItemID() {
		return mItemID;
	}

	public void setmItemID(String mItemID) {
		this.mItemID = mItemID;
	}

	public String getmItemName() {
		return mItemName;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}
	
	public String getmItemURL() {
		return mItemURL;
	}

	public void setmItemURL(String mItemURL) {
		this.mItemURL = mItemURL;
	}

	public String getmLookID() {
		return mLookID;
	}

	public void setmLookID(String mLookID) {
		this.mLookID = mLookID;
	}

	public String getmLookName() {
		return mLookName;
	}

	public void setmLookName(String mLookName) {
		this.mLookName = mLookName;
	}

	public int getmMRP() {
		return mMRP;
	}

	/**
	 * Takes a double but keeps only the integer part, truncating toward zero: 499.99 is stored as
	 * 499 and -0.5 as 0. Values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE, and
	 * NaN becomes 0.
	 */
	public void setmMRP(double mMRP) {
		this.mMRP = (int) mMRP;
	}

	public String getmVendorID() {
		return mVendorID;
	}

	public void setmVendorID(String mVendorID) {
		this.mVendorID = mVendorID;
	}
}
