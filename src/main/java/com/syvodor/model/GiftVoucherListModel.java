/*
 * Response carrying GiftVoucher entries; with no initializer, getGiftVoucherList returns null
 * until setGiftVoucherList supplies a list.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class GiftVoucherListModel extends BaseJSONResponse implements IModel {

	private ArrayList<GiftVoucher> giftVoucherList;

	public ArrayList<GiftVoucher> getGiftVoucherList() {
		return giftVoucherList;
	}

	public void setGiftVoucherList(ArrayList<GiftVoucher> giftVoucherList) {
		this.giftVoucherList = giftVoucherList;
	}
}
