/*
 * Turns a JSON array of gift vouchers into GiftVoucher models on the response model. parseData
 * checks and casts the payload, getGiftVoucherList walks the array, and parseGiftVoucher fills
 * each voucher. getVendor builds each voucher's Vendor from fields of that same voucher object.
 * The array length is then stored as the total count.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.GiftVoucher;
import com.syvodor.model.GiftVoucherListModel;
import com.syvodor.model.Vendor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftVoucherDataHandler extends SyvodorBaseJsonDataHandler {

	public GiftVoucherDataHandler(IController pController, BaseJSONResponse responseModel) {
		super(pController, responseModel);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception {
		// A null payload is rejected with the handler's invalid-response exception before any
		// cast; a payload that is not a JSONArray fails the cast below.
		if(dataObj == null) {
			throw mInvalidResponseException;
		}
		JSONArray giftVoucherJsonArry = (JSONArray) dataObj;

		// The count is the raw array length, so entries that are not objects are counted here even
		// though getGiftVoucherList skips them.
		int totalCount = giftVoucherJsonArry.length();

		((GiftVoucherListModel)mJsonResponse).setGiftVoucherList(getGiftVoucherList(giftVoucherJsonArry));

		mJsonResponse.setTotalCount(totalCount);
	}

	/**
	 * Parses the gift voucher list
	 * 
	 * @param array
	 *            gift voucher array
	 * @return gift voucher list, or null if the array is missing
	 * @throws JSONException
	 */
	private ArrayList<GiftVoucher> getGiftVoucherList(JSONArray array) throws JSONException {

		ArrayList<GiftVoucher> list = null;

		if(array == null || array == JSONObject.NULL) {
			return list;
		}

		list = new ArrayList<GiftVoucher>();
		for(int index = 0; index < array.length(); index++) {
			// optJSONObject gives null for entries that are not objects; those are skipped rather
			// than failing the whole list.
			JSONObject giftObj = array.optJSONObject(index);

			if(giftObj != null) {
				GiftVoucher gift = parseGiftVoucher(giftObj);
				list.add(gift);
			}
		}
		return list;
	}

	/**
	 * Parse gift voucher
	 * 
	 * @param giftObj
	 *            gift voucher json tree
	 * @return gift voucher model
	 * @throws JSONException
	 */
	private GiftVoucher parseGiftVoucher(JSONObject giftObj) throws JSONException{

		GiftVoucher gift=new GiftVoucher();
		gift.setDescription(giftObj.optString("description","Value missing"));
		gift.setCouponType(giftObj.optString("coupontype","Value missing"));
		// Keeps only the whole-number part: "12.50" becomes "12,50" and then "12", and a missing
		// value falls back to "0.00" and gives "0". ypoints below is handled the same way.
		gift.setCouponValue(giftObj.optString("couponvalue","0.00").replace(".",",").split(",")[0]);
		gift.setyPoints(giftObj.optString("ypoints","0.00").replace(".",",").split(",")[0]);
		gift.setForSale(giftObj.optBoolean("IsForSale",false));
		gift.setTermCondition(giftObj.optString("tnc","Value missing"));
		gift.setDescription(giftObj.optString("description","Value missing"));
		gift.setVendor(getVendor(giftObj));


		return gift;
	}

	private Vendor getVendor(Object object) throws JSONException {
		JSONObject jsonObject=(JSONObject)object;
		Vendor vendor=new Vendor();
		// A missing vendorid gives 0, stored as the string "0".
		vendor.setVendorId(""+jsonObject.optInt("vendorid", 0));
		vendor.setVendorLogo(jsonObject.optString("logopath","Value missing"));
		vendor.setVendorName(jsonObject.optString("vendorcode","Value missing"));
		return vendor;
	}

}
