/*
 * Carries a list of MiddleBannerCoupon on a BaseJSONResponse; getCouponList returns the stored
 * list itself, which is null until setCouponList runs.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class MiddleBannerListModel extends BaseJSONResponse implements IModel{
	private ArrayList<MiddleBannerCoupon> couponList;

	/**
	 * @return the couponList
	 */
	public ArrayList<MiddleBannerCoupon> getCouponList() {
		return couponList;
	}

	/**
	 * @param couponList the couponList to set
	 */
	public void setCouponList(ArrayList<MiddleBannerCoupon> couponList) {
		this.couponList = couponList;
	}
}
