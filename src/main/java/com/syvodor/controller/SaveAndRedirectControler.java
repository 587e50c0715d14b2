/*
 * Builds and queues a JSON request that records a save-and-redirect action for one vendor's
 * product. getData reads a SaveRedirectParams and wraps its fields under an "obj" key. It then
 * sets the JSON content-type header, the request id as data type, and a LoginDataHandler holding a
 * fresh SaveRedirectResponseModel. The request goes to the shared HttpFetcher before it is
 * returned, so the caller gets back an object that is already queued.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.datahandler.LoginDataHandler;
import com.syvodor.datahandler.SaveRedirectParams;
import com.syvodor.model.SaveRedirectResponseModel;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SaveAndRedirectControler extends SyvodorBaseController{

	
	public SaveAndRedirectControler(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);

	}

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {

		ServiceRequest request = new ServiceRequest();
		String url = "http://api.shopping.example/ProductService.svc/SaveAndRedirect";
		ServiceRequest serviceRequest = new ServiceRequest();
		JSONObject obj = new JSONObject();
		// The cast sits outside the try, so a request object of another type throws
		// ClassCastException to the caller and nothing is queued.
		SaveRedirectParams params = (SaveRedirectParams) pRequestData;
		try {
			obj.put("Vendor",params.getVendorName());
			obj.put("productId",params.getProductId());
			// A skipped action sends isSkip as the string "true" and no identity. Otherwise the
			// active user's id wins over the stored email, and when neither is set no identity
			// field is sent at all.
			if(params.isSkip()){
				obj.put("isSkip","true");
			}else{
				if(SyvodorApplication.getActiveUser() !=null){
					obj.put("userid",SyvodorApplication.getActiveUser().getId());
				}else if(SyvodorApplication.getEmailPreference() != null) {
					obj.put("emailId",SyvodorApplication.getEmailPreference());
				}
			}
			
			JSONObject requestJson = new JSONObject();
			requestJson.put("obj", obj);
			serviceRequest.setPostData(new StringEntity(requestJson.toString()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		serviceRequest.setUrl(url);
		serviceRequest.setHttpHeaders(new String[] { "Content-Type" },
				new String[] { "application/json" });
		serviceRequest.setDataType(pRequestId);
		serviceRequest
				.setIDataHandler(new LoginDataHandler(this, new SaveRedirectResponseModel()));
		serviceRequest.setHttpMethod(1);
		serviceRequest.setSyncAgent(new SyncAgent(true));

		HttpFetcher fetcher = HttpFetcher.getInstance();
		fetcher.addRequest(serviceRequest);

	return serviceRequest;

	}
	
	
	
}
