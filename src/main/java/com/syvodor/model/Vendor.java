/*
 * Holds a vendor's id, name and logo as strings, each null until set. The fixed serialVersionUID
 * keeps serialized copies loadable while the field layout stays compatible.
 */
package com.syvodor.model;

import java.io.Serializable;

/**
 * Seller of a product; held by Serializable models, so it is Serializable too.
 */
public class Vendor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vendorId;
	private String vendorName;
	private String vendorLogo;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getVendorLogo() {
		return vendorLogo;
	}

	public void setVendorLogo(String vendorLogo) {
		this.vendorLogo = vendorLogo;
	}
}
