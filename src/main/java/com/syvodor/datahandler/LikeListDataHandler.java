/*
 * Fills a search-results list with the products a user has liked. parseData acts only on the
 * FETCH_LIKELIST_ITEMS action and leaves the model unchanged for any other action. It turns each
 * object in the array into a Product through getProduct and appends it to the list on the response
 * model.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeListDataHandler extends SyvodorBaseGalleryJsonDataHandler {

	public LikeListDataHandler(IController pController,BaseJSONResponse responseModel) {
		super(pController, responseModel);
	}

	@Override
	protected void parseData(Object dataObj,int action) throws Exception {
		if(dataObj == null) {
			throw mInvalidResponseException;
		}

		// like list request
		if(action== IAction.FETCH_LIKELIST_ITEMS){
			JSONArray dataArray=(JSONArray)dataObj;

			SearchResultsList list=(SearchResultsList)mJsonResponse;

			// Products are appended to whatever the list already holds, and entries that are not
			// objects are skipped.
			for (int i=0;i<dataArray.length();i++){
				JSONObject jsonObject=dataArray.optJSONObject(i);
				if(jsonObject!=null){
					Product product=getProduct(jsonObject);
					// Every product from this response is marked liked, since the list itself is
					// the set of liked items.
					product.setLiked(true);
					list.getSearchResultsList().add(product);
				}
			}
		}

	}

	private Product getProduct(JSONObject jsonObject) throws JSONException {
		Product product=new Product();

		product.setDiscountedPrice(jsonObject.optDouble("DiscountPrice", 0));
		double finalPrice = jsonObject.optDouble("DiscountPrice", 0);
		double mrpPrice = jsonObject.optDouble("MRP", 0);
		// Percent off MRP: an MRP of 1000 and a DiscountPrice of 750 give 25; a missing or zero MRP gives none.
		double discount = mrpPrice > 0 ? ((mrpPrice - finalPrice)*100) /mrpPrice : 0;
		product.setDiscountPercentage(discount);

		product.setId(jsonObject.optString("ProductID", "Value missing"));
		// ImgURL is the one required field: getString throws JSONException when it is missing,
		// while the other fields fall back to defaults.
		product.setImgUrl(jsonObject.getString("ImgURL"));
		product.setListPrice(jsonObject.optDouble("MRP", 0));
		product.setTitle(jsonObject.optString("ProductName", "Value missing"));

		return product;
	}
}
