/*
 * Appends collection entries from a response's "Data" array to the collection list of the
 * inherited FashbookCollectionListModel. getCollectionItem maps each entry's name, id, author and
 * creation time.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.util.ProjectUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashbookCollectionDataHandler extends SyvodorBaseJsonDataHandler {

	public FashbookCollectionDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			JSONObject dataJsonObject = (JSONObject) data;
			// getJSONArray throws when "Data" is absent or not an array, which aborts the parse.
			JSONArray dataJson = dataJsonObject.getJSONArray("Data");
			JSONArray dataArray = dataJson;
			FashbookCollectionListModel collectionListModel = (FashbookCollectionListModel) mJsonResponse;
			// Entries are added to the list the model already holds; nothing is cleared first, and
			// entries that are not objects are skipped.
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject dataJsonObj = dataArray.optJSONObject(i);
				if (dataJsonObj != null) {
					collectionListModel.getCollectionList().add(getCollectionItem(dataJsonObj));
				}
			}
		}
	}

	private FashBookCollectionModel getCollectionItem(JSONObject jsonObject) {
		FashBookCollectionModel  collectionModel = new FashBookCollectionModel();
		collectionModel.setmCollectionName(jsonObject.optString("CollectionName","Value missing"));
		collectionModel.setCollectionID(jsonObject.optString("CollectionID", "Value missing"));
		collectionModel.setCollectionBy(jsonObject.optString("CollectionBy","Value missing"));
		// When CreationDateTime is absent, the placeholder text itself is passed to
		// ProjectUtils.getStringToCalenderFormat.
		collectionModel.setCreationDateTime(ProjectUtils.getStringToCalenderFormat(jsonObject.optString("CreationDateTime", "Value missing")));
		
		return collectionModel;
	}

}
