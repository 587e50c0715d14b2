/*
 * Response wrapper for one FashBookCollectionModel in mDataItem, which stays null until
 * setmDataItem is called.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

public class LookItemResponseModel extends BaseJSONResponse implements IModel {

	private FashBookCollectionModel mDataItem;

	public FashBookCollectionModel getmDataItem() {
		return mDataItem;
	}

	public void setmDataItem(FashBookCollectionModel mDataItem) {
		this.mDataItem = mDataItem;
	}
}
