/*
 * Response holding FashBookCollectionModel items; the list has no initializer, so
 * getCollectionList returns null until a list is set.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class FashbookCollectionListModel extends BaseJSONResponse

implements IModel {
	
	private ArrayList<FashBookCollectionModel> collectionList;

	public ArrayList<FashBookCollectionModel> getCollectionList() {
		return collectionList;
	}

	public void setCollectionList(ArrayList<FashBookCollectionModel> collectionList) {
		this.collectionList = collectionList;
	}

	

}
