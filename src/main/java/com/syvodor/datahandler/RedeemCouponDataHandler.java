/*
 * Reads the first element of a JSON array as the redeemed-coupon result and stores a
 * UserCoupenModel built from it as the response data; any later elements are ignored.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.UserCoupenModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedeemCouponDataHandler extends SyvodorBaseJsonDataHandler
{

    public RedeemCouponDataHandler(IController pController,
	    BaseJSONResponse jsonResponse)
    {
	super(pController, jsonResponse);
    }

    @Override
    protected void parseData(Object dataObj, int action) throws Exception
    {

	if (dataObj == null)
	    throw mInvalidResponseException;

	JSONArray array = (JSONArray) dataObj;
	// get(0) throws a JSONException on an empty array, and the cast expects that element to be an
	// object.
	JSONObject regJsonObj = (JSONObject) array.get(0);

	mJsonResponse.setDataObj(getUserCoupen(regJsonObj));
    }

    private UserCoupenModel getUserCoupen(JSONObject jsonObject)
    {

	UserCoupenModel userCoupen = new UserCoupenModel();
	userCoupen.setCouponCode(jsonObject.optString("CouponCode", "No Coupon"));
	// Missing fields get placeholder strings, including a zero-filled date.
	userCoupen.setExpireDate(jsonObject.optString("ExpiryDate",
		"00-00-0000 00:00:00"));
	userCoupen.setyPoints(jsonObject.optString("ypoints", "0"));
	
	userCoupen.setmVendorDomain(jsonObject.optString("VendorDomain", "m.shop.example"));
	
	return userCoupen;
    }
}
