/*
 * Redeems a coupon over HTTPS by posting vendor, coupon value and user details as JSON. The
 * request is handled by RedeemCouponDataHandler with no response model and queued on the shared
 * HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.datahandler.RedeemCouponDataHandler;
import com.syvodor.model.CoupenRedeemParams;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class RedeemCoupenController extends SyvodorBaseController {

	public RedeemCoupenController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int pDataType, Object pDataParams) {

		ServiceRequest request = new ServiceRequest();
		// This is the only controller shown that uses an https endpoint.
		String url = "https://mdata.store.example/ProductService.svc/RedeemVoucher";
				
		request = new ServiceRequest();
		
		JSONObject requestObj = new JSONObject();
		// pDataParams must be a CoupenRedeemParams.
		CoupenRedeemParams coupenRedeemParams =(CoupenRedeemParams) pDataParams;
		
		try {
			// Body shape: {"obj":{"vendorId","couponValue","userId","emailID","fName"}}. The email
			// and name come from the params, not from the active user.
			JSONObject paramObject = new JSONObject();
			
			paramObject.put("vendorId", coupenRedeemParams.getVendorId());
			paramObject.put("couponValue", coupenRedeemParams.getCouponValue());
			paramObject.put("userId", coupenRedeemParams.getUserId());
			paramObject.put("emailID", coupenRedeemParams.getUserEmail());
			paramObject.put("fName", coupenRedeemParams.getUserName());
			
			requestObj.put("obj", paramObject);
			
			StringEntity postData = new StringEntity(requestObj.toString());
			request.setPostData(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		request.setUrl(url);
		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };
		request.setHttpHeaders(headerNames, headerValues);
		request.setDataType(pDataType);
		request.setIDataHandler(new RedeemCouponDataHandler(this, null));
		
		request.setHttpMethod(1);
		request.setSyncAgent(new SyncAgent(true));
		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);
		
		return request;
	}
}
