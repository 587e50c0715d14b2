/*
 * Callback handed a Product whose like count should be updated.
 */
package com.syvodor.listeners;

import com.syvodor.model.Product;

public interface ILoveStatusListener {
	public void updateLikeCount(Product product);
}
