/*
 * Holds one voucher's data as set through its setters: text fields, a vendor, an id and two flags.
 * The coin price is kept as the text it was set with and becomes a number only in getYPointsInt,
 * so a malformed price goes unnoticed until that call. The description can be set, but this class
 * has no getter for it.
 */
package com.syvodor.model;

/**
 * A gift voucher that can be bought with coins.
 */
public class GiftVoucher {

	private String description;
	private String couponType;
	private String couponValue;
	private String yPoints;
	private boolean isForSale;
	private String termCondition;
	private Vendor vendor;
	private int giftId;
	private boolean isTCVisible;

	/**
	 * The coin price as a number; yPoints must hold a whole number.
	 */
	public int getYPointsInt() {
		// Integer.parseInt throws NumberFormatException for null, empty or decimal text such as
		// "10.5", or for a value past int range; "250" gives 250.
		return Integer.parseInt(yPoints);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCouponType() {
		return couponType;
	}

	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}

	public String getCouponValue() {
		return couponValue;
	}

	public void setCouponValue(String couponValue) {
		this.couponValue = couponValue;
	}

	public String getyPoints() {
		return yPoints;
	}

	public void setyPoints(String yPoints) {
		this.yPoints = yPoints;
	}

	public boolean isForSale() {
		return isForSale;
	}

	public void setForSale(boolean isForSale) {
		this.isForSale = isForSale;
	}

	public String getTermCondition() {
		return termCondition;
	}

	public void setTermCondition(String termCondition) {
		this.termCondition = termCondition;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public boolean isTCVisible() {
		return isTCVisible;
	}

	public void setTCVisible(boolean isTCVisible) {
		this.isTCVisible = isTCVisible;
	}
}
