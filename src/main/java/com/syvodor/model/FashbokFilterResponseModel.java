/*
 * Response carrying FashbookFilterModel entries, each a title with a search string; the list is
 * null until setmDataList runs.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class FashbokFilterResponseModel extends BaseJSONResponse implements
		IModel {

	private ArrayList<FashbookFilterModel> mDataList;

	public ArrayList<FashbookFilterModel> getmDataList() {
		return mDataList;
	}

	public void setmDataList(ArrayList<FashbookFilterModel> mDataList) {
		this.mDataList = mDataList;
	}
}
