/*
 * Converts a JSON array of purchased coupons into PurchasedCouponModel entries set on the
 * response. The response must be a PurchasedCouponsListModel, because parseData casts it. Each
 * array element that is an object becomes one coupon, with string defaults for any absent field.
 * The total count is the raw array length, so it can exceed the list size when entries that are
 * not objects are skipped.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.PurchasedCouponModel;
import com.syvodor.model.PurchasedCouponsListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasedCouponsHandler extends SyvodorBaseJsonDataHandler
{

    public PurchasedCouponsHandler(IController pController,
	    BaseJSONResponse jsonResponse)
    {
	super(pController, jsonResponse);

    }

    @Override
    protected void parseData(Object dataObj, int action) throws Exception
    {
	
	if (null == dataObj)
	    throw mInvalidResponseException;
	
	JSONArray couponJsonArry = (JSONArray) dataObj;
	
	// The count is taken before filtering. For example, an array of three entries with one
	// non-object gives a total of 3 but only two coupons.
	int totalCount = couponJsonArry.length();
		
	((PurchasedCouponsListModel)mJsonResponse).setGiftVoucherList(getCouponsList(couponJsonArry));
	
	mJsonResponse.setTotalCount(totalCount);
	
    }

    private ArrayList<PurchasedCouponModel> getCouponsList(JSONArray array)
    {

	ArrayList<PurchasedCouponModel> mCouponsList = null;

	// Returns null when no array is given. Otherwise it builds a list, skipping any entry that is
	// not a JSON object.
	if (array != null && array != JSONObject.NULL)
	{

	    mCouponsList = new ArrayList<PurchasedCouponModel>();

	    int length = array.length();
	    JSONObject couponObj = null;
	    PurchasedCouponModel coupon = null;
	    for (int i = 0; i < length; i++)
	    {

		couponObj = array.optJSONObject(i);
		if (couponObj != null)
		{
		    coupon = parseCoupon(couponObj);
		    mCouponsList.add(coupon);
		}
	    }
	}

	return mCouponsList;
    }

    private PurchasedCouponModel parseCoupon(JSONObject couponObj)
    {

	PurchasedCouponModel mPurchasedCouponModel = new PurchasedCouponModel();
	mPurchasedCouponModel.setDescription(couponObj.optString("description",
		"Value missing"));
	mPurchasedCouponModel.setCouponCode(couponObj.optString("CouponCode", "YEBHIXNO"));
	// keep only the integer part of the value
	mPurchasedCouponModel.setCouponvalue(couponObj.optString("couponvalue",
		"0").replace(".", ",").split(",")[0]);
	mPurchasedCouponModel.setCoupontype(couponObj.optString("coupontype",
		"Gift Voucher"));
	// This uses the same truncation as the coupon value: "0.00" becomes "0,00", and splitting on
	// the comma keeps "0"; "120.5" gives "120".
	mPurchasedCouponModel.setYpoints(couponObj.optString("ypoints",
		"0.00").replace(".", ",").split(",")[0]);
	mPurchasedCouponModel.setTnc(couponObj.optString("tnc",
		"Value missing"));
	mPurchasedCouponModel.setVendorName(couponObj.optString("vendorName",
		"Syvodor"));
	mPurchasedCouponModel.setVendorid(couponObj.optString("vendorid",
		"0"));
	// An absent expiry date, like an absent purchase date below, defaults to the text "Expired"
	// rather than to a date.
	mPurchasedCouponModel.setExpiryDate(couponObj.optString("ExpiryDate",
		"Expired"));
	
	mPurchasedCouponModel.setmVendorDomain(couponObj.optString("VendorDomain", "m.shop.example"));

	// A missing logo path becomes an empty string.
	mPurchasedCouponModel.setLogopath(couponObj.optString("logopath", ""));

	mPurchasedCouponModel.setPurchasedDate(couponObj.optString("purchasedDate",
		"Expired"));

	return mPurchasedCouponModel;
    }

}
