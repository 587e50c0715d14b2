/*
 * Posts a paged request for the notifications of a device and user, then queues it on the shared
 * HttpFetcher. Whatever the action code, the same endpoint, body and NotificationsList model are
 * used; the code is only stored as the data type.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.datahandler.NotificationListDataHandler;
import com.syvodor.model.NotificationListRequest;
import com.syvodor.model.NotificationsList;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class NotificationListController extends SyvodorBaseController {

	public NotificationListController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int dataType, Object object) {
		
		// The argument must be a NotificationListRequest; another type fails the cast here.
		NotificationListRequest notificationRequest = (NotificationListRequest)object;
		String serviceUrl = "http://mdata.store.example/DeviceService/GetAndroidNotifications";
		ServiceRequest request = new ServiceRequest();
		
		// Body shape: {"request":{"DeviceID","UserID","Page","PageSize"}}. The wrapper key is
		// "request", unlike the "obj" used by several other controllers.
		JSONObject requestObj = new JSONObject();					
		
		try {
			JSONObject paramObjectID = new JSONObject();
			paramObjectID.put("DeviceID", notificationRequest.getDeviceId());
			paramObjectID.put("UserID", notificationRequest.getUserId());
			paramObjectID.put("Page", notificationRequest.getPageNo());
			paramObjectID.put("PageSize", notificationRequest.getPageSize());			
			requestObj.put("request", paramObjectID);
			
			StringEntity postData = new StringEntity(requestObj.toString());
			request.setPostData(postData);
		} catch (Exception e) {
			e.printStackTrace();
		}
					
		request.setUrl(serviceUrl);
		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };
		request.setHttpHeaders(headerNames, headerValues);
		request.setDataType(dataType);
		request.setHttpMethod(1);
		request.setIDataHandler(new NotificationListDataHandler(this,new NotificationsList()));
		request.setSyncAgent(new SyncAgent(true));
		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);
		
		return request;
	}

}
