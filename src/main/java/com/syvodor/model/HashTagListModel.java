/*
 * Response carrying hash tags as plain strings; the list is null until setHashTagList runs.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class HashTagListModel extends BaseJSONResponse implements IModel {

	private ArrayList<String> hashTagList;

	public ArrayList<String> getHashTagList() {
		return hashTagList;
	}

	public void setHashTagList(ArrayList<String> hashTagList) {
		this.hashTagList = hashTagList;
	}
}
