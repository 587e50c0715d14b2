/*
 * Plain holder of four buy-now values, filled and read only through its accessors.
 */
package com.syvodor.datahandler;

import java.io.Serializable;

/**
 * Buy-now data: the product and vendor to redirect to. Passed in a Bundle, so Serializable.
 */
public class SaveRedirectParams implements Serializable {

	/**
	 * Set explicitly so that a serialized instance still deserializes after recompiling, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;
	private String vendorName;
	private boolean isSkip;
	private String yCoins;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public boolean isSkip() {
		return isSkip;
	}

	public void setSkip(boolean isSkip) {
		this.isSkip = isSkip;
	}

	public String getyCoins() {
		return yCoins;
	}

	public void setyCoins(String yCoins) {
		this.yCoins = yCoins;
	}
}
