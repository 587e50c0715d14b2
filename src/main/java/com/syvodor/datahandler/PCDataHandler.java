/*
 * Parses a cart summary reply straight into the OrderSummaryList response. The Items array is
 * turned into Product objects by getItemsList and getProduct, then the promo code, message, site,
 * user and PCApplied fields are copied from the top-level object. Unlike the order handler,
 * amounts are read as doubles with 0.0 defaults, and no stock flag is set.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.OrderSummaryList;
import com.syvodor.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCDataHandler extends SyvodorBaseJsonDataHandler
{

	public PCDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		if (dataObj == null || dataObj == JSONObject.NULL)
		{
			throw mInvalidResponseException;
		}
		 

		JSONObject jsonObj = (JSONObject) dataObj;
		// Items is required; getJSONArray throws JSONException when it is missing, before anything
		// is written to the response.
		JSONArray itemsAry = jsonObj.getJSONArray("Items");
		
		OrderSummaryList orderSummaryList = (OrderSummaryList) mJsonResponse;
		// Items are set before the scalar fields, so a failing item leaves the response wholly
		// unchanged.
		orderSummaryList.setItemsList(getItemsList(itemsAry));
		orderSummaryList.setPromoCode(jsonObj.optString("PromoCode", "Value missing"));
		orderSummaryList.setResponseMessage(jsonObj.optString("ResponseMessage", "Value missing"));
		// SiteID and UserId default to 0, and PCApplied to false, when absent.
		orderSummaryList.setSiteId(jsonObj.optInt("SiteID", 0));
		orderSummaryList.setUserId(jsonObj.optInt("UserId", 0));
		orderSummaryList.setPcApplied(jsonObj.optBoolean("PCApplied", false));	
	}

	private ArrayList<Product> getItemsList(JSONArray itemsArry) throws JSONException
	{
		int size = itemsArry.length();
		ArrayList<Product> itemsList = new ArrayList<Product>();
		for (int i = 0; i < size; ++i)
		{
			// One bad entry throws and aborts the parse; entries are not skipped.
			itemsList.add(getProduct(itemsArry.getJSONObject(i)));
		}
		return itemsList;
	}

	private Product getProduct(JSONObject jsonObject) throws JSONException
	{
		Product product = new Product();
		// CartItemId is required; getString throws when it is absent.
		product.setCartItemId(jsonObject.getString("CartItemId"));
		product.setImgUrl(jsonObject.optString("ImageUrl", "Value missing"));
		product.setId(jsonObject.optString("ItemId", "Value missing"));
		// optDouble keeps fractions, so an ActualPrice of 499.99 stays 499.99; absent amounts
		// become 0.0.
		product.setListPrice(jsonObject.optDouble("ActualPrice", 0.0));
		product.setTitle(jsonObject.optString("ItemTitle", "Value missing"));
		product.setShippingCharges(jsonObject.optDouble("ShippingCharges", 0.0));
		product.setDiscountedPrice(jsonObject.optDouble("UnitPrice", 0.0));
		product.setSizeString(jsonObject.optString("Size", "Value missing"));
		product.setComboOfferId(jsonObject.optString("ComboOfferId", "Value missing"));
		product.setDiscountedAmonut(jsonObject.optDouble("Discount", 0.0));
		product.setDiscountFlag(jsonObject.optString("DiscountFlag", "Value missing"));
		return product;
	}
}
