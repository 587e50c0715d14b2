/*
 * Parses a coupon array into MiddleBannerCoupon objects on the inherited MiddleBannerListModel.
 * parseData casts the data to an array, builds the list through getCouponList and parseCoupon, and
 * records the array length as the total count.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MiddleBannerCoupon;
import com.syvodor.model.MiddleBannerListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponDataHandler extends SyvodorBaseJsonDataHandler {

	public CouponDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			JSONArray couponJsonArry = (JSONArray) data;
			// The count is the raw array length taken before filtering, so an array of 3 with one
			// non-object entry gives a count of 3 but a list of 2.
			int totalcount = couponJsonArry.length();
			((MiddleBannerListModel) mJsonResponse)
					.setCouponList(getCouponList(couponJsonArry));
			mJsonResponse.setTotalCount(totalcount);
		}
	}

	private ArrayList<MiddleBannerCoupon> getCouponList(JSONArray jsonArray) {
		ArrayList<MiddleBannerCoupon> coupons = null;
		// The null branch returns a null list, but parseData never passes null here because it
		// throws on null data first.
		if (jsonArray != null && jsonArray != JSONObject.NULL) {
			coupons = new ArrayList<MiddleBannerCoupon>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject couponObj = jsonArray.optJSONObject(i);
				if (couponObj != null) {
					MiddleBannerCoupon coupon = parseCoupon(couponObj);
					coupons.add(coupon);
				}
			}
			return coupons;
		} else {
			return coupons;
		}
	}

	private MiddleBannerCoupon parseCoupon(JSONObject jsonObject) {
		MiddleBannerCoupon coupon = new MiddleBannerCoupon();
		// Each field falls back to the placeholder "Value missing"; the three banner fields read
		// keys prefixed with "mBanner".
		coupon.setmAttributes(jsonObject.optString("Attributes","Value missing"));
		coupon.setmSearchCriteria(jsonObject.optString("SearchCriteria","Value missing"));
		coupon.setmDesc(jsonObject.optString("mBannerDesc","Value missing"));
		coupon.setmCouponUrl(jsonObject.optString("mBannerUrl","Value missing"));
		coupon.setmCouponImage(jsonObject.optString("mBannerImg","Value missing"));
		return coupon;
	}

}
