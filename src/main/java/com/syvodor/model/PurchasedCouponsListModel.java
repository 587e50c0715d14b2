/*
 * Adds a list of purchased coupons to the fields inherited from BaseJSONResponse. The list is null
 * until setGiftVoucherList stores the caller's list itself.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class PurchasedCouponsListModel extends BaseJSONResponse implements IModel
{

	private ArrayList<PurchasedCouponModel> giftVoucherList;

	public ArrayList<PurchasedCouponModel> getGiftVoucherList()
	{
		return giftVoucherList;
	}

	public void setGiftVoucherList(ArrayList<PurchasedCouponModel> giftVoucherList)
	{
		this.giftVoucherList = giftVoucherList;
	}

}
