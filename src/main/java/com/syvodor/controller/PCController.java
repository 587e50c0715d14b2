/*
 * Applies a promo code to the active user's cart with a method-0 request. The response is parsed
 * into an OrderSummaryList through PCDataHandler.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.datahandler.PCDataHandler;
import com.syvodor.model.OrderSummaryList;
import com.syvodor.network.HttpFetcher;

public class PCController extends SyvodorBaseController {

	public PCController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int pDataType, Object pDataParams) {

		String apiKey = "http://mdata.store.example/CartService/ApplyPromoCode/";

		// The path is base/84/userId/code. For example, user 12 with code "SAVE10" gives
		// .../ApplyPromoCode/84/12/SAVE10. pDataParams must be a String and is not URL-encoded,
		// and a signed-in user is needed for getId.
		String url = apiKey + "84" + "/" + SyvodorApplication.getActiveUser().getId() + "/" + (String) pDataParams;

		// GET request
		ServiceRequest request = new ServiceRequest();

		request.setUrl(url);
		request.setDataType(pDataType);
		request.setIDataHandler(new PCDataHandler(this, new OrderSummaryList()));
		request.setHttpMethod(0);
		request.setSyncAgent(new SyncAgent(true));

		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);

		return request;
	}

}
