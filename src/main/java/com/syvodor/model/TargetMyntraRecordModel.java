/*
 * Holds a product id and a user id as strings; the user id can be set but not read back here.
 */
package com.syvodor.model;

public class TargetMyntraRecordModel {

	private String productId;
	private String userId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
