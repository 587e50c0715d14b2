/*
 * Callback told that a Product was added to a collection.
 */
package com.syvodor.listeners;

import com.syvodor.model.Product;

public interface IOnWishlistStatusListener {
	public void setInCollectionAddedSuccessfully(Product product);
}
