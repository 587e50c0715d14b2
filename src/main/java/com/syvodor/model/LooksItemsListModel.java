package com.syvodor.model;

import java.util.ArrayList;

/**
 * Wraps the item list of a looks response.
 */
public class LooksItemsListModel extends BaseJSONResponse {
	private ArrayList<LooksItemModel> itemList;

	/**
	 * @return the itemList, or an empty list if none is set
	 */
	public ArrayList<LooksItemModel> getItemList() {
		// With no list set, a new empty list is returned on each call. Items added to it are not
		// kept here.
		if(itemList==null){
			return new ArrayList<LooksItemModel>();
		}
		return itemList;
	}

	/**
	 * @param itemList
	 *            the itemList to set
	 */
	public void setItemList(ArrayList<LooksItemModel> itemList) {
		this.itemList = itemList;
	}
}
