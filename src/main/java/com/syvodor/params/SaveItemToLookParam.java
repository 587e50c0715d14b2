/*
 * Pairs one product with the look it is to be added to. Both are held by reference and stay null
 * until set, and nothing here checks that either is present.
 */
package com.syvodor.params;

import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.Product;

/**
 * Request data of adding a product to a look (1074).
 */
public class SaveItemToLookParam {

	private Product product;
	private FashBookCollectionModel look;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public FashBookCollectionModel getLook() {
		return look;
	}

	public void setLook(FashBookCollectionModel look) {
		this.look = look;
	}
}
