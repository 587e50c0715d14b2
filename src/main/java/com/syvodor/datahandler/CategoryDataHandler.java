/*
 * Parses category responses into a CategoryListModel on the inherited response model. parseData
 * chooses the array key from the request id, hands the array to getCategoryList and copies the
 * server's total count; parseCategory maps each object and fills defaults for absent fields.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Category;
import com.syvodor.model.CategoryListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryDataHandler extends SyvodorBaseJsonDataHandler {

	public CategoryDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			// Favorites come under "Favorites"; every other request id reads "Default".
			String key = pRequestId == IAction.FETCH_FAV_LIST ? "Favorites"
					: "Default";
			JSONObject dataJsonObject = (JSONObject) data;
			JSONArray defCategoryJsonArry = dataJsonObject.optJSONArray(key);
			// The count comes from the server, not from the array, and is -1 when "TotalCount" is
			// absent, so it can differ from the list size.
			int totalcount = dataJsonObject.optInt("TotalCount", -1);
			((CategoryListModel) mJsonResponse)
					.setCategoryList(getCategoryList(defCategoryJsonArry));
			mJsonResponse.setTotalCount(totalcount);

		}

	}

	private ArrayList<Category> getCategoryList(JSONArray jsonArray) {
		ArrayList<Category> categories = null;
		// A missing array yields a null list rather than an empty one, so whatever reads the
		// category list must handle null.
		if (jsonArray != null && jsonArray != JSONObject.NULL) {
			categories = new ArrayList<Category>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// Entries that are not objects are skipped without any error.
				JSONObject catObj = jsonArray.optJSONObject(i);
				if (catObj != null) {
					Category category = parseCategory(catObj);
					categories.add(category);
				}
			}
			return categories;
		} else {
			return categories;
		}
	}

	private Category parseCategory(JSONObject jsonObject) {
		Category category = new Category();
		category.setDescription(jsonObject.optString("CategoryDesc","Value missing"));
		// CategoryID uses optInt without a default, so it becomes 0 when absent; ParentCategoryID
		// below behaves the same way.
		category.setId(jsonObject.optInt("CategoryID"));
		category.setSortParam(jsonObject.optInt("CategorySorting",0));
		category.setImgurl(jsonObject.optString("CategoryImageUrl","Value missing"));
		category.setAttributesString(jsonObject.optString("Attributes","Value missing"));
		category.setSearchCriteria(jsonObject.optString("SearchCriteria","Value missing"));
		category.setTitle(jsonObject.optString("CategoryTitle","Value missing"));
		// An absent type counts as "Group"; any other value, e.g. "Item" or a lower-case "group",
		// maps to TYPE_ITEM because equals is case sensitive.
		category.setType(jsonObject.optString("CategoryType", "Group").equals("Group")?Category.TYPE_GROUP:Category.TYPE_ITEM);
		category.setFav(jsonObject.optBoolean("IsFavorite", false));
		category.setShowTitle(jsonObject.optBoolean("IsShowTitle", false));
		category.setPromotionalBanner(jsonObject.optBoolean("IsPromotion", false));
		category.setParentCategoryId(jsonObject.optInt("ParentCategoryID"));
		return category;
	}

}
