/*
 * Reports a user's answer to the offline prompt. The action code is turned into a UserAction value
 * and posted as JSON together with the user's email. The request has no response model and is
 * queued on the shared HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.OfflineNotifyDataHandler;
import com.syvodor.network.HttpFetcher;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineController extends SyvodorBaseController {
	public OfflineController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int dataType, Object requestData) {
		
		ServiceRequest request = new ServiceRequest();
		
		
		String url = "http://mdata.store.example/ProductService.svc/offlineuseraction";
		
		JSONObject requestObj = new JSONObject();
		
		
		try {
			JSONObject paramObject = new JSONObject();
			// requestData is put in as it is, so it must be the email value the service expects.
			paramObject.put("UserEmail", requestData);
			
			// NOTIFY maps to "YES", GO_SHOP_ONLINE to "NO" and NOTIFY_SKIP to "SKIP". Any other
			// code also sends "NO".
			switch(dataType){
			case IAction.OFFLINE_NOTIFY:
				paramObject.put("UserAction", "YES");
			break;
			case IAction.OFFLINE_GO_SHOP_ONLINE:
				paramObject.put("UserAction", "NO");
			break;
			case IAction.OFFLINE_NOTIFY_SKIP:
				paramObject.put("UserAction", "SKIP");
			break;
			default:
				paramObject.put("UserAction", "NO");
				break;
			}
			
			// Final body, for example {"obj":{"UserEmail":...,"UserAction":"YES"}}.
			requestObj.put("obj", paramObject);
			
			StringEntity postData = new StringEntity(requestObj.toString());
			request.setPostData(postData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		request.setUrl(url);
		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };
		request.setHttpHeaders(headerNames, headerValues);
		request.setDataType(dataType);
		request.setIDataHandler(new OfflineNotifyDataHandler(this, null));
		
		request.setHttpMethod(1);
		request.setSyncAgent(new SyncAgent(true));
		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);
		
		return request;
	}

	
}
