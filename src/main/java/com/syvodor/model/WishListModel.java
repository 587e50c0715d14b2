/*
 * Adds to the base reply a wish list that starts empty rather than null.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class WishListModel extends BaseJSONResponse {

	private ArrayList<WishList> wishList = new ArrayList<WishList>();

	public ArrayList<WishList> getWishList() {
		return wishList;
	}
}
