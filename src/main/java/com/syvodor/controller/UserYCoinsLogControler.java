/*
 * Asks the user service for a user's coin ledger, identified by an email address. getData puts the
 * email into a JSON body under "user" and sets the JSON header. It attaches a UserYCoinLogHandler
 * with an empty SyvodorCoinLogListResponseModel, then queues the request on the shared HttpFetcher
 * and returns it.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.datahandler.UserYCoinLogHandler;
import com.syvodor.model.SyvodorCoinLogListResponseModel;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class UserYCoinsLogControler extends SyvodorBaseController{

	public UserYCoinsLogControler(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
		
	}
	
	

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {
	String url = "http://api.shopping.example/UserService.svc/GetUserLedger";
	ServiceRequest serviceRequest = new ServiceRequest();
	JSONObject obj = new JSONObject();
	
	try {
		// pRequestData is written as given, with no cast. JSONObject.put drops the key when the
		// value is null, so a null email sends an empty user object.
		obj.put("EmailID",pRequestData);
		
		JSONObject requestJson = new JSONObject();
		requestJson.put("user", obj);
		serviceRequest.setPostData(new StringEntity(requestJson.toString()));

	} catch (Exception e) {
		e.printStackTrace();
	}

	serviceRequest.setUrl(url);
	serviceRequest.setIDataHandler(new UserYCoinLogHandler(this, new SyvodorCoinLogListResponseModel()));
	serviceRequest.setHttpHeaders(new String[] { "Content-Type" },
			new String[] { "application/json" });
	serviceRequest.setDataType(pRequestId);
	serviceRequest.setHttpMethod(1);
	serviceRequest.setSyncAgent(new SyncAgent(true));

	HttpFetcher fetcher = HttpFetcher.getInstance();
	fetcher.addRequest(serviceRequest);

		return serviceRequest ;
		
	}

}
