/*
 * Holds one offer's id, link and description as a serializable record with plain accessors.
 */
package com.syvodor.model;

import java.io.Serializable;

public class ProductOffer implements Serializable {
	/**
	 * A fixed value keeps serialized forms readable while it stays 1L; changing it makes older
	 * streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String offerId;

	private String offerURL;

	private String offerDesc;

	public String getOfferId() {
		return offerId;
	}

	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	public String getOfferURL() {
		return offerURL;
	}

	public void setOfferURL(String offerURL) {
		this.offerURL = offerURL;
	}

	public String getOfferDesc() {
		return offerDesc;
	}

	public void setOfferDesc(String offerDesc) {
		this.offerDesc = offerDesc;
	}

}
