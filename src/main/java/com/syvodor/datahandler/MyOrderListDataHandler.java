/*
 * Parses order-history replies into MyOrdersList, or reads a stock-check flag when the action is
 * CHECK_ORDER_ITEMS_STATUS. Each order object becomes a MyOrderGroup through getOrdersGroup, which
 * turns every entry of its Items array into a MyOrder via getOrder and feeds that item's shipping
 * charge to the group. Groups are appended to the list the response already holds.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MyOrder;
import com.syvodor.model.MyOrderGroup;
import com.syvodor.model.MyOrdersList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListDataHandler extends SyvodorBaseJsonDataHandler
{

	public MyOrderListDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		if (dataObj == null)
		{
			throw mInvalidResponseException;
		}
		else if(action == IAction.CHECK_ORDER_ITEMS_STATUS)
		{
			// The stock check uses MyOrderGroup only as a holder for IsOutOfStock, which
			// optBoolean reads as false when absent, and stores it through setDataObj.
			final JSONObject jsonObj = (JSONObject) dataObj;
			MyOrderGroup group = new MyOrderGroup();
			group.setOutOfStock(jsonObj.optBoolean("IsOutOfStock"));
			mJsonResponse.setDataObj(group);
		}
		else 
		{
			// For every other action the payload must be a JSONArray; entries that are not objects
			// come back null from optJSONObject and are skipped.
			final JSONArray jsonAry = (JSONArray) dataObj;
			MyOrdersList ordersList = (MyOrdersList) mJsonResponse;
			
			for(int i=0;i<jsonAry.length();++i){
				JSONObject obj = jsonAry.optJSONObject(i);
				if(obj != null){
					// Groups are appended to the existing list, so parsing into the same response
					// twice duplicates the orders.
					ordersList.getMyOrdersList().add(getOrdersGroup(obj));
				}
			}
		}
	}

	private MyOrderGroup getOrdersGroup(JSONObject json) throws JSONException 
	{
		MyOrderGroup group = new MyOrderGroup();
		group.setOrderDate(json.optString("OrderDate", "Value missing"));
		group.setOrderTime(json.optString("OrderTime", "Value missing"));
		group.setOrderId(json.optInt("OrderID",0));
		group.setOrderNo(json.optString("OrderNumber","Value missing"));
		group.setOrderValue(json.optDouble("OrderValue",0.0));
		group.setPaymentStatus(json.optString("PaymentStatus", "Value missing"));
		group.setRetryPayment(json.optBoolean("RetryPayment"));
		
		// Items is required: getJSONArray throws JSONException when it is missing, which aborts
		// the whole parse rather than just this order.
		final JSONArray jsonAry = json.getJSONArray("Items");
		for(int i=0;i<jsonAry.length();++i){
			JSONObject obj = jsonAry.optJSONObject(i);
			if(obj != null){
				MyOrder myOrder = getOrder(obj);
				group.addMyOrders(myOrder);
				// Each item's shipping charge, read as an int by getOrder, is handed to the group
				// in item order.
				group.addShippingCharges(myOrder.getShippingCharges());
			}
		}
		return group;
	}

	private MyOrder getOrder(JSONObject object) throws JSONException
	{
		MyOrder order = new MyOrder();
		order.setActualPrice(object.optDouble("ActualPrice",0.0));
		order.setAirwayBillNo(object.optString("AirwayBillNumber","Value missing"));
		order.setCodCharges(object.optDouble("CODCharges",0.0));
		order.setColor(object.optString("Color","Value missing"));
		order.setImgUrl(object.optString("ImageUrl","Value missing"));
		order.setItemId(object.optInt("ItemId",0));
		order.setItemStatus(object.optString("ItemStatus","Value missing"));
		order.setItemTitle(object.optString("ItemTitle","Value missing"));
		order.setQty(object.optInt("Qty",0));
		order.setShippingCharges(object.optInt("ShippingCharges",0));
		order.setShippingProvider(object.optString("ShippingProvider","Value missing"));
		order.setSize(object.optString("Size","Value missing"));
		order.setUnitPrice(object.optDouble("UnitPrice",0.0));
		return order;
	}
	

}
