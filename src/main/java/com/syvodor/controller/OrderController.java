/*
 * Places an order by posting the site, user, device and optional promo code as JSON. The response
 * is parsed into an OrderResponseModel through OrderDataHandler. The argument must be an
 * OrderRequestModel.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.datahandler.OrderDataHandler;
import com.syvodor.model.OrderRequestModel;
import com.syvodor.model.OrderResponseModel;
import com.syvodor.network.HttpFetcher;
import com.syvodor.util.StringUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class OrderController extends SyvodorBaseController {

	public OrderController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int dataType, Object object) {

		String url = "http://mdata.store.example/OrderService/addorder";
		ServiceRequest request = new ServiceRequest();

		JSONObject requestObj = new JSONObject();
		OrderRequestModel orderRequestModel = (OrderRequestModel) object;

		try {

			// These fields sit directly under the "request" wrapper built below, with no extra
			// "obj" level.
			requestObj.put("SiteID", orderRequestModel.getSiteID());
			requestObj.put("UserID", orderRequestModel.getUserID());
			// The device id comes from the application rather than from the request model.
			requestObj.put("DeviceId",
					SyvodorApplication.getAndroidId());
			// The key is left out entirely when the promo code is empty, rather than sent blank.
			if(!StringUtils.isEmpty(orderRequestModel.getPromoCode())){
				requestObj.put("PromoCode", orderRequestModel.getPromoCode());
			}
			

			JSONObject requestObject = new JSONObject();
			requestObject.put("request", requestObj);
			StringEntity postData = new StringEntity(requestObject.toString());

			request.setPostData(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		request.setUrl(url);
		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };

		request.setHttpHeaders(headerNames, headerValues);
		request.setDataType(dataType);
		request.setIDataHandler(new OrderDataHandler(this,
				new OrderResponseModel()));
		request.setHttpMethod(1);
		request.setSyncAgent(new SyncAgent(true));

		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);

		return request;

	}
}
