/*
 * Builds and queues a request for the user's order list, or for the stock status of an order's
 * items. The status check is a method-0 request with the order id in the path. Every other action
 * posts a JSON page request with method 1. Both paths then set a SyncAgent, the data type, the URL
 * and the raw requestData, and queue the request on the HttpFetcher singleton.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.MyOrderListDataHandler;
import com.syvodor.model.MyOrderListRequest;
import com.syvodor.model.MyOrdersList;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MyOrdersListController extends SyvodorBaseController {

	public MyOrdersListController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int dataType, Object requestData) {
		ServiceRequest request = new ServiceRequest();
		String serviceUrl = null;
		
		// requestData is appended unencoded as the last path segment, so 1001 gives
		// .../GetOrderOutOfStockStatus/1001.
		if(dataType == IAction.CHECK_ORDER_ITEMS_STATUS){
			serviceUrl = "http://mdata.store.example/OrderService/GetOrderOutOfStockStatus/"
					+ requestData;
			request.setHttpMethod(0);
			request.setIDataHandler(new MyOrderListDataHandler(this,null));	
		} else {
			// Any action other than the status check is treated as a list fetch, so requestData
			// must then be a MyOrderListRequest.
			MyOrderListRequest orderListRequest = (MyOrderListRequest) requestData;
			serviceUrl = "http://mdata.store.example/OrderService/GetOrders";
			
			// Body shape: {"obj":{"SiteID","UserID","page","pageSize"}}, with the site id from
			// AppSettings.
			JSONObject requestObj = new JSONObject();					
			
			try {
				JSONObject paramObjectID = new JSONObject();
				paramObjectID.put("SiteID", AppSettings.SITE_ID);
				paramObjectID.put("UserID", orderListRequest.getUserId());
				paramObjectID.put("page", orderListRequest.getPageNo());
				paramObjectID.put("pageSize", orderListRequest.getPageSize());	
				requestObj.put("obj", paramObjectID);
				
				StringEntity postData = new StringEntity(requestObj.toString());
				request.setPostData(postData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String[] headerNames = { "Content-Type" };
			String[] headerValues = { "application/json" };
			request.setHttpHeaders(headerNames, headerValues);
			request.setHttpMethod(1);
			request.setIDataHandler(new MyOrderListDataHandler(this, new MyOrdersList()));
		}
				
		request.setSyncAgent(new SyncAgent(true));
		request.setDataType(dataType);
		request.setUrl(serviceUrl);
		// The original request object stays attached, so the handler can read the page it asked
		// for.
		request.setRequestData(requestData);
		
		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);
		return request;
	}
}
