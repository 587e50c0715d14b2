/*
 * Holds the promo code, site id and user id as strings, each null until set; no value is checked
 * or trimmed here.
 */
package com.syvodor.model;

/**
 * Request data of order creation (512).
 */
public class OrderRequestModel {

	private String promoCode;
	private String siteID;
	private String userID;

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
