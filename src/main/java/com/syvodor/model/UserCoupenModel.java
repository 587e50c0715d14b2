/*
 * Holds a coupon's code, expiry date, yPoints value and vendor domain, all as strings exactly as
 * set. The expiry date and yPoints value are not parsed or checked here, so any format passes
 * through unchanged.
 */
package com.syvodor.model;

/**
 * Coupon issued by a voucher redemption.
 */
public class UserCoupenModel {

	private String couponCode;
	private String expireDate;
	private String yPoints;
	private String mVendorDomain;

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getyPoints() {
		return yPoints;
	}

	public void setyPoints(String yPoints) {
		this.yPoints = yPoints;
	}

	public String getmVendorDomain() {
		return mVendorDomain;
	}

	public void setmVendorDomain(String mVendorDomain) {
		this.mVendorDomain = mVendorDomain;
	}
}
