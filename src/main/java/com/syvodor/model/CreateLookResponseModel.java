/*
 * Response wrapper adding one FashBookCollectionModel, null until setItemModel runs.
 */
package com.syvodor.model;

public class CreateLookResponseModel extends BaseJSONResponse {

	private FashBookCollectionModel itemModel;

	public FashBookCollectionModel getItemModel() {
		return itemModel;
	}

	public void setItemModel(FashBookCollectionModel itemModel) {
		this.itemModel = itemModel;
	}

}
