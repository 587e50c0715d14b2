package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.PurchasedCouponModel;
import com.syvodor.model.PurchasedCouponsListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a JSON array of purchased coupons into the PurchasedCouponsListModel response.
 */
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
	
	JSONArray defCategoryJsonArry = (JSONArray) dataObj;
	
	// The total is the raw array length, which includes entries skipped for not being objects. It
	// can therefore exceed the size of the parsed list.
	int totalCount = defCategoryJsonArry.length();
		
	((PurchasedCouponsListModel)mJsonResponse).setGiftVoucherList(getCouponsList(defCategoryJsonArry));
	
	mJsonResponse.setTotalCount(totalCount);
	
    }

    private ArrayList<PurchasedCouponModel> getCouponsList(JSONArray array)
    {

	ArrayList<PurchasedCouponModel> mCouponsList = null;

	if (array != null && array != JSONObject.NULL)
	{

	    mCouponsList = new ArrayList<PurchasedCouponModel>();

	    int length = array.length();
	    JSONObject catObj = null;
	    PurchasedCouponModel gift = null;
	    for (int i = 0; i < length; i++)
	    {

		catObj = array.optJSONObject(i);
		// Entries that are not JSON objects are skipped without error.
		if (catObj != null)
		{
		    gift = parseCoupon(catObj);
		    mCouponsList.add(gift);
		}
	    }
	}

	return mCouponsList;
    }

    private PurchasedCouponModel parseCoupon(JSONObject catObj)
    {

	PurchasedCouponModel mPurchasedCouponModel = new PurchasedCouponModel();
	mPurchasedCouponModel.setDescription(catObj.optString("description",
		"Value missing"));
	mPurchasedCouponModel.setCouponCode(catObj.optString("CouponCode", "YEBHIXNO"));
	// keep only the integer part of the value
	mPurchasedCouponModel.setCouponvalue(catObj.optString("couponvalue",
		"0").replace(".", ",").split(",")[0]);
	mPurchasedCouponModel.setCoupontype(catObj.optString("coupontype",
		"Gift Voucher"));
	// Points are truncated the same way: "12.50" becomes "12" and a missing value gives "0".
	// Because dots become commas before the split, "1,250.00" gives "1".
	mPurchasedCouponModel.setYpoints(catObj.optString("ypoints",
		"0.00").replace(".", ",").split(",")[0]);
	mPurchasedCouponModel.setTnc(catObj.optString("tnc",
		"Value missing"));
	mPurchasedCouponModel.setVendorName(catObj.optString("vendorName",
		"Syvodor"));
	mPurchasedCouponModel.setVendorid(catObj.optString("vendorid",
		"0"));
	// A missing expiry date and a missing purchase date both default to the text "Expired".
	mPurchasedCouponModel.setExpiryDate(catObj.optString("ExpiryDate",
		"Expired"));
	
	mPurchasedCouponModel.setmVendorDomain(catObj.optString("VendorDomain", "m.shop.example"));

	mPurchasedCouponModel.setLogopath(catObj.optString("logopath", ""));

	mPurchasedCouponModel.setPurchasedDate(catObj.optString("purchasedDate",
		"Expired"));

	return mPurchasedCouponModel;
    }

}
