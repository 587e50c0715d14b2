/*
 * Plain holder of the redemption request: vendor, coupon value and the user's id, email and name,
 * all strings set and read through accessors.
 */
package com.syvodor.model;

/**
 * Request data of a voucher redemption (1054).
 */
public class CoupenRedeemParams {

	private String vendorId;
	/**
	 * Kept as text; nothing here parses it as a number.
	 */
	private String couponValue;
	private String userId;
	private String userEmail;
	private String userName;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
