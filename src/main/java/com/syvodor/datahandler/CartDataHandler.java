/*
 * Converts cart responses into Product lists or a cart count stored on the inherited response
 * model. parseData rejects both null and JSON null, then branches on request id. List requests
 * read the "Items" array through getItemsList, which builds each entry with getProduct. Request
 * ids outside the listed cases leave the model untouched.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDataHandler extends SyvodorBaseJsonDataHandler {

	public CartDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if(data==null ||data== JSONObject.NULL){
			throw mInvalidResponseException;
		}
		
		switch (pRequestId) {
		case IAction.FETCH_CART_ITEMS:
		case IAction.REMOVE_ITEM:
			// Fetching and removing share this path because both answers carry the remaining cart
			// under "Items"; getJSONArray throws if that key is missing.
			JSONObject base = (JSONObject)data;
			JSONArray dataArray = base.getJSONArray("Items");
			ArrayList<Product> productlist = getItemsList(dataArray,pRequestId);
			mJsonResponse.setDataObj(productlist);
			
			break;
		// Same parse as above, but getItemsList zeroes every discount amount for this request.
		case IAction.FETCH_CART_ITEMS_ORDER_SUMMARY:
			JSONObject object = (JSONObject)data;
			JSONArray cartListArray = object.getJSONArray("Items");
			ArrayList<Product> cartList = getItemsList(cartListArray,pRequestId);
			mJsonResponse.setDataObj(cartList);
			
			break;
		case IAction.BUY_NOW_BTN_CLICKED:
		case IAction.ADD_TO_CART_BTN_CLICKED:
			// Both purchase buttons answer with only the new cart count, stored as an Integer;
			// getInt throws if it is absent.
			JSONObject cartCountObject = (JSONObject)data;
			
			mJsonResponse.setDataObj(cartCountObject.getInt("CartCount"));
			break;
		default:
			break;
		}
	}
	
	private ArrayList<Product> getItemsList (JSONArray jsonArray,int pRequestId) throws JSONException{
 		int length = jsonArray.length();
		ArrayList<Product> items = new ArrayList<Product>();
		for (int i = 0; i < length; i++) {
			// getJSONObject throws on any entry that is not an object, so one bad entry aborts the
			// whole list instead of being skipped.
			JSONObject childObject = jsonArray.getJSONObject(i);
			Product product = getProduct(childObject);
			// Only the order summary resets the discount to 0, overwriting the value getProduct
			// read from "DiscountedAmount".
			if(pRequestId==IAction.FETCH_CART_ITEMS_ORDER_SUMMARY){
				product.setDiscountedAmonut(0);
			}
			items.add(product);
		}
		return items;
	}
	
	private Product getProduct(JSONObject childObject) throws JSONException{
		Product product = new Product();
		// CartItemId is the one required field: getString throws when it is missing, while the
		// other fields fall back to the placeholder text or 0.
		product.setCartItemId(childObject.getString("CartItemId"));
		product.setImgUrl(childObject.optString("ImageUrl","Value missing"));
		product.setId(childObject.optString("ItemId","Value missing"));
		product.setListPrice(childObject.optDouble("ActualPrice",0));
		product.setTitle(childObject.optString("ItemTitle","Value missing"));
		product.setShippingCharges(childObject.optDouble("ShippingCharges",0));
		product.setDiscountedPrice(childObject.optDouble("UnitPrice",0));
		product.setDiscountedAmonut(childObject.optDouble("DiscountedAmount",0));
		product.setSizeString(childObject.optString("Size","Value missing"));
		return product;
	}

}
