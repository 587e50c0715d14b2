/*
 * Parses an order-placement reply into OrderResponseModel: the order ID and, when CartInfo is
 * present, a fresh OrderSummaryList built from its Items by getItemsList and getProduct. Prices
 * here are read as ints, with -1 marking an absent value.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.OrderResponseModel;
import com.syvodor.model.OrderSummaryList;
import com.syvodor.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDataHandler extends SyvodorBaseJsonDataHandler
{

	public OrderDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		// Both a Java null and a JSON null payload are rejected.
		if (dataObj == null || dataObj == JSONObject.NULL)
		{
			throw mInvalidResponseException;
		}
		JSONObject jsonObj = (JSONObject) dataObj;
		OrderResponseModel model = (OrderResponseModel) mJsonResponse;
		// -1 stands for an absent OrderID.
		model.setOrderId(jsonObj.optInt("OrderID", -1));
		
		JSONObject cartObj = jsonObj.optJSONObject("CartInfo");
		// Without CartInfo the response's order items list is left untouched.
		if (cartObj != null && cartObj != JSONObject.NULL)
		{
			model.setOrderItemsList(new OrderSummaryList());
			model.getOrderItemsList().setItemsList(getItemsList(cartObj.optJSONArray("Items")));
		}
		
	}

	private ArrayList<Product> getItemsList(JSONArray itemsArry) throws JSONException
	{
		int size = itemsArry.length();
		ArrayList<Product> itemsList = new ArrayList<Product>();
		for (int i = 0; i < size; ++i)
		{
			// An entry that is not an object, or that lacks CartItemId, throws and aborts the
			// whole parse; no entry is skipped.
			itemsList.add(getProduct(itemsArry.getJSONObject(i)));
		}
		return itemsList;
	}

	private Product getProduct(JSONObject jsonObject) throws JSONException
	{
		Product product = new Product();
		// CartItemId is the only required key; getString throws JSONException when it is absent.
		product.setCartItemId(jsonObject.getString("CartItemId"));
		product.setImgUrl(jsonObject.optString("ImageUrl", "Value missing"));
		product.setId(jsonObject.optString("ItemId", "Value missing"));
		// Amounts go through optInt, so an ActualPrice of 499.99 is stored as 499; absent amounts
		// give -1, except Discount, which gives 0.
		product.setListPrice(jsonObject.optInt("ActualPrice", -1));
		product.setTitle(jsonObject.optString("ItemTitle", "Value missing"));
		product.setShippingCharges(jsonObject.optInt("ShippingCharges", -1));
		product.setDiscountedPrice(jsonObject.optInt("UnitPrice", -1));
		product.setSizeString(jsonObject.optString("Size", "Value missing"));
		product.setComboOfferId(jsonObject.optString("ComboOfferId", "Value missing"));
		product.setDiscountedAmonut(jsonObject.optInt("Discount", 0));
		product.setDiscountFlag(jsonObject.optString("DiscountFlag", "Value missing"));
		// ItemNotAvailable reads as false when absent.
		product.setOutOfStock(jsonObject.optBoolean("ItemNotAvailable"));
		return product;
	}
}
