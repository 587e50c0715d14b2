/*
 * Holds five String fields for one banner coupon (description, image, link, search criteria and
 * attributes), each with a plain getter and setter and each null until set.
 */
package com.syvodor.model;

public class MiddleBannerCoupon  {
	private String mDesc;
	private String mCouponImage;
	private String mCouponUrl;
	private String mAttributes;
	public String getmDesc() {
		return mDesc;
	}
	public void setmDesc(String mDesc) {
		this.mDesc = mDesc;
	}
	public String getmCouponImage() {
		return mCouponImage;
	}
	public void setmCouponImage(String mCouponImage) {
		this.mCouponImage = mCouponImage;
	}
	public String getmCouponUrl() {
		return mCouponUrl;
	}
	public void setmCouponUrl(String mCouponUrl) {
		this.mCouponUrl = mCouponUrl;
	}
	public String getmSearchCriteria() {
		return mSearchCriteria;
	}
	public void setmSearchCriteria(String mSearchCriteria) {
		this.mSearchCriteria = mSearchCriteria;
	}
	/**
	 * Declared after its accessors, which Java allows; like the other fields it starts as null.
	 */
	private String mSearchCriteria;
	public String getmAttributes() {
		return mAttributes;
	}
	public void setmAttributes(String mAttributes) {
		this.mAttributes = mAttributes;
	}
}
