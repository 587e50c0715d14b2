/*
 * Parses three kinds of Fashbook response onto the inherited response model, chosen by request id:
 * a comment list, a filter list, or the single comment returned after saving. getCommentModel maps
 * one comment and serves both the list and the save case. Other request ids leave the model
 * unchanged.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CommentListModel;
import com.syvodor.model.CommentModel;
import com.syvodor.model.FashbokFilterResponseModel;
import com.syvodor.model.FashbookFilterModel;
import com.syvodor.model.FashbookSaveCommentResponceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FashbookCommentsDataHandler extends SyvodorBaseJsonDataHandler {

	public FashbookCommentsDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			if (pRequestId == IAction.FASHBOOK_GET_COMMENTS) {
				JSONObject dataJsonObject = (JSONObject) data;
				// Comments sit under "Data"; getJSONArray throws if that key is missing.
				JSONArray dataJson = dataJsonObject.getJSONArray("Data");
				JSONArray defCommentJsonArry = dataJson;
				// The count matches the number of comments, since getCommentList fails on any
				// entry it cannot parse rather than skipping it.
				int totalcount = defCommentJsonArry.length();
				((CommentListModel) mJsonResponse)
						.setCommentList(getCommentList(defCommentJsonArry));
				mJsonResponse.setTotalCount(totalcount);
			}else if(pRequestId == IAction.GET_FASHBOOK_FILTERS){
				// Filters arrive as a bare array rather than wrapped in an object.
				JSONArray filterJsonArry = (JSONArray) data;
				// This count excludes the "All" entry that getFilterList prepends, so for 4
				// filters the list holds 5 models while the total count is 4.
				int totalcount = filterJsonArry.length();
				((FashbokFilterResponseModel) mJsonResponse)
						.setmDataList(getFilterList(filterJsonArry));
				mJsonResponse.setTotalCount(totalcount);
			}else if(pRequestId==IAction.FASHBOOK_SAVE_COMMENT){
				((FashbookSaveCommentResponceModel) mJsonResponse)
				.setCommentModel(getCommentModel(((JSONObject) data).getJSONObject("ScalerData")));
					
				}

			}
	}

	private ArrayList<FashbookFilterModel> getFilterList(
			JSONArray filterJsonArry) {
		ArrayList<FashbookFilterModel> filterModels = new ArrayList<FashbookFilterModel>();
		try {
			// Prepends a catch-all filter titled "All" with an empty search string, so it is the
			// first choice in the list.
			filterModels.add(getFilterModel(new JSONObject("{'Fq': '','Title': 'All'}")));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		for (int i = 0; i < filterJsonArry.length(); i++) {
			// A filter entry that is not an object is logged and skipped, and the remaining
			// entries still load.
			try {
				filterModels.add(getFilterModel(filterJsonArry.getJSONObject(i)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return filterModels;
	}

	private FashbookFilterModel getFilterModel(JSONObject jsonObject) {
		FashbookFilterModel fashbookFilterModel = new FashbookFilterModel();
		fashbookFilterModel.setmSearchString(jsonObject.optString("Fq","Value missing"));
		fashbookFilterModel.setmTitle(jsonObject.optString("Title","Value missing"));
		return fashbookFilterModel;
	}

	/**
	 * Unlike getFilterList, an entry that is not an object throws here and aborts the whole
	 * parse.
	 */
	private ArrayList<CommentModel> getCommentList(JSONArray defCommentJsonArry) throws JSONException {
		ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
		for (int i = 0; i < defCommentJsonArry.length(); i++) {
			commentModels.add(getCommentModel(defCommentJsonArry.getJSONObject(i)));
		}
		return commentModels;
	}

	private CommentModel getCommentModel(JSONObject commentJson) {
		CommentModel commentModel = new CommentModel();
		// Missing user fields fall back to "Guest" and "0" instead of the placeholder used for the
		// text fields.
		commentModel.setmCommentedUserName(commentJson.optString("UserName","Guest"));
		commentModel.setmCommentedUserID(commentJson.optString("UserID", "0"));
		commentModel.setmCommentText(commentJson.optString("Comment", "Value missing"));
		commentModel.setmParrentCollectinId(commentJson.optString("ItemID", "Value missing"));
		return commentModel;
	}

}
