/*
 * Builds a three-level category tree for the home menu from a JSON array. parseData checks and
 * casts the payload, and getCategoryList parses each top-level object through parseCategory. For
 * non-banner entries, parseCategory calls parseSubCategory, which in turn calls parseChild for
 * every subcategory. Each level flags its nodes as main, sub or child category, and the top-level
 * array length is stored as the total count.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Category;
import com.syvodor.model.CategoryListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuDataHandler extends SyvodorBaseJsonDataHandler {

	public HomeMenuDataHandler(IController pController,BaseJSONResponse responseModel) {
		super(pController, responseModel);
	}

	@Override
	protected void parseData(Object dataObj,int action) throws Exception {
		// A null payload throws the invalid-response exception; a payload that is not a JSONArray
		// fails the cast below.
		if(dataObj == null) {
			throw mInvalidResponseException;
		}
		JSONArray defCategoryJsonArry = (JSONArray) dataObj;

		// Counts every array entry, including ones that getCategoryList leaves out because they
		// are not objects.
		int totalCount = defCategoryJsonArry.length();

		((CategoryListModel)mJsonResponse).setCategoryList(getCategoryList(defCategoryJsonArry));

		mJsonResponse.setTotalCount(totalCount);
	}

	/**
	 * Parses category list
	 * 
	 * @param array
	 *            category array
	 * @return category list, or null if the array is missing
	 * @throws JSONException
	 */
	private ArrayList<Category> getCategoryList(JSONArray array) throws JSONException {

		ArrayList<Category> list = null;

		if(array == null || array == JSONObject.NULL) {
			return list;
		}

		list = new ArrayList<Category>();
		for(int index = 0; index < array.length(); index++) {
			// Entries that are not objects give null here and are left out of the list.
			JSONObject catObj = array.optJSONObject(index);

			if(catObj != null) {
				Category category = parseCategory(catObj);
				list.add(category);
			}
		}
		return list;
	}

	/**
	 * Parse category
	 * 
	 * @param catObj
	 *            category json tree
	 * @return category model
	 * @throws JSONException
	 */
	private Category parseCategory(JSONObject catObj) throws JSONException{

		Category cat = new Category();

		cat.setItemRedirectUtr(catObj.optString("CategorySearchString", "Value missing"));
		cat.setDescription(catObj.optString("CategoryDesc", "Value missing"));
		// optInt without a default gives 0 when CategoryID is missing or cannot be read as a
		// number.
		cat.setId(catObj.optInt("CategoryID"));
		cat.setSortParam(catObj.optInt("CategorySorting", 0));
		cat.setImgurl(catObj.optString("CategoryImageUrl", "Value missing"));

        // get throws JSONException if the key is absent, so top-level objects must carry both
        // Attributes and SearchCriteria. A JSON null becomes an empty string, and any other value
        // is lowercased.
        cat.setAttributesString((catObj.get("Attributes") == JSONObject.NULL) ? "" :catObj.optString("Attributes", "Value missing").toLowerCase());
        cat.setSearchCriteria((catObj.get("SearchCriteria") == JSONObject.NULL) ? "" :catObj.optString("SearchCriteria", "Value missing").toLowerCase());
		cat.setTitle(catObj.optString("CategoryTitle", "Value missing"));
		// A missing CategoryType defaults to "Group" and gives TYPE_GROUP; any other value, such
		// as "SideBanner", gives TYPE_ITEM.
		cat.setType(catObj.optString("CategoryType", "Group").equals("Group") ? Category.TYPE_GROUP : Category.TYPE_ITEM);

		cat.setFav(catObj.optBoolean("IsFavorite",false));
		cat.setShowTitle(catObj.optBoolean("IsShowTitle",false));
		cat.setPromotionalBanner(catObj.optBoolean("IsPromotion",false));
		cat.setParentCategoryId(catObj.optInt("ParentCategoryID"));
		cat.setBanner(catObj.optBoolean("isBanner",false));
		// Maps CategoryType to a banner type, with a case-sensitive match. "Group" or a missing
		// value gives MENU, "SideBanner" gives SIDE_BANNER, "Collections" gives COLLECTION_BANNER
		// and "Looks" gives LOOK_BANNER. Any other value gives BANNER.
		cat.setCategoryType(catObj.optString("CategoryType", "Group").equals("Group") ? Category.BANNER_TYPE.MENU
		                                                                              : (catObj.optString("CategoryType",
		                                                                                      "Group")
		                                                                                       .equals("SideBanner") ? Category.BANNER_TYPE.SIDE_BANNER
		                                                                                                             : (catObj.optString(
		                                                                                                    "CategoryType",
		                                                                                                   "Group")
		                                                                                                                .equals(
		                                                                                                                       "Collections") ? Category.BANNER_TYPE.COLLECTION_BANNER
		                                                                                                                                      : (catObj.optString(
		                                                                                                   "CategoryType",
		                                                                                                  "Group")
		                                                                                                                                       .equals(
		                                                                                                                                              "Looks") ? Category.BANNER_TYPE.LOOK_BANNER
		                                                                                                                                                        : Category.BANNER_TYPE.BANNER))));
		// Banner categories get no subcategories. For the rest, subCategories must hold an array,
		// since parseSubCategory reads its length and a non-array value fails the cast.
		if (!cat.isBanner()) {
			cat.setSubCategories(parseSubCategory((JSONArray) catObj.opt("subCategories")));
		}
		// Every node built here is flagged as top-level, whether it is a banner or not.
		cat.setMainCategory(true);
		return cat;
	}

	/**
	 * Parses the second level of the tree. Unlike at the top level, each entry must be an object,
	 * because getJSONObject throws JSONException otherwise.
	 */
	private ArrayList<Category> parseSubCategory(JSONArray catArray) throws JSONException {
		ArrayList<Category> list = new ArrayList<Category>();

		for (int i=0;i<catArray.length();i++){
			JSONObject catObj=catArray.getJSONObject(i);
			Category cat = new Category();

			cat.setDescription(catObj.optString("CategoryDesc", "Value missing"));
			cat.setId(catObj.optInt("CategoryID"));
			cat.setSortParam(catObj.optInt("CategorySorting", 0));
			cat.setImgurl(catObj.optString("CategoryImageUrl", "Value missing"));
            // Attributes and SearchCriteria keep their case here, and a missing key gives "Value
            // missing" instead of throwing.
            cat.setAttributesString(catObj.optString("Attributes", "Value missing").toString());
            cat.setSearchCriteria(catObj.optString("SearchCriteria", "Value missing").toString());
			cat.setTitle(catObj.optString("CategoryTitle", "Value missing"));
			cat.setType(catObj.optString("CategoryType", "Group").equals("Group") ? Category.TYPE_GROUP : Category.TYPE_ITEM);

			cat.setFav(catObj.optBoolean("IsFavorite",false));
			cat.setShowTitle(catObj.optBoolean("IsShowTitle",false));
			cat.setPromotionalBanner(catObj.optBoolean("IsPromotion",false));
			cat.setParentCategoryId(catObj.optInt("ParentCategoryID"));
			// Every subcategory parses its childCategories, so that key must hold an array. The
			// banner flag is read only after this call and does not skip it.
			cat.setChildCategories(parseChild((JSONArray) catObj.opt("childCategories")));
			cat.setSubCategory(true);
			cat.setBanner(catObj.optBoolean("isBanner",false));
			list.add(cat);
		}
		return list;
	}

	/**
	 * Parses the third level with the same field mapping as parseSubCategory but reads no further
	 * children; entries must be objects.
	 */
	private ArrayList<Category> parseChild(JSONArray array) throws JSONException {
		ArrayList<Category> list = new ArrayList<Category>();
		for (int i=0;i<array.length();i++){
			JSONObject catObj=array.getJSONObject(i);
			Category cat = new Category();
			cat.setDescription(catObj.optString("CategoryDesc", "Value missing"));
			cat.setId(catObj.optInt("CategoryID"));
			cat.setSortParam(catObj.optInt("CategorySorting", 0));
			cat.setImgurl(catObj.optString("CategoryImageUrl", "Value missing"));
			cat.setAttributesString(catObj.optString("Attributes", "Value missing"));
			cat.setSearchCriteria(catObj.optString("SearchCriteria", "Value missing"));
			cat.setTitle(catObj.optString("CategoryTitle", "Value missing"));
			cat.setType(catObj.optString("CategoryType", "Group").equals("Group") ? Category.TYPE_GROUP : Category.TYPE_ITEM);
			cat.setFav(catObj.optBoolean("IsFavorite",false));
			cat.setShowTitle(catObj.optBoolean("IsShowTitle",false));
			cat.setPromotionalBanner(catObj.optBoolean("IsPromotion",false));
			cat.setParentCategoryId(catObj.optInt("ParentCategoryID"));
			cat.setChildCategory(true);
			cat.setBanner(catObj.optBoolean("isBanner",false));
			list.add(cat);
		}
		return list;
	}

}
