/*
 * Extends the base reply with the item list, promo code text, a message, site and user ids, and a
 * flag for whether the promo code was applied. The site and user ids are write-only here. The list
 * is stored and returned as the same reference, so changes made to the returned list show up in
 * this summary.
 */
package com.syvodor.model;

import java.util.ArrayList;

/**
 * Order summary: the items and the promo code state.
 */
public class OrderSummaryList extends BaseJSONResponse {

	private ArrayList<Product> itemsList;
	private String promoCode;
	private String responseMessage;
	private int siteId;
	private int userId;
	private boolean isPcApplied;

	public ArrayList<Product> getItemsList() {
		return itemsList;
	}

	public void setItemsList(ArrayList<Product> itemsList) {
		this.itemsList = itemsList;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isPcApplied() {
		return isPcApplied;
	}

	public void setPcApplied(boolean isPcApplied) {
		this.isPcApplied = isPcApplied;
	}
}
