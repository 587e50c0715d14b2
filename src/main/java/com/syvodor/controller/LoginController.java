/*
 * Sends a login check as a POST and queues it on the shared HttpFetcher. getData turns a User into
 * a JSON body under an "obj" key. It then sets the URL, JSON header, request type, a
 * LoginDataHandler with no model and the POST method before enqueueing and returning the request.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.AppSettings;
import com.syvodor.datahandler.LoginDataHandler;
import com.syvodor.model.User;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class LoginController extends SyvodorBaseController {

    public LoginController(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {
    	ServiceRequest request = new ServiceRequest();
        String url = "https://api.shop.example/UserService.svc/ValidateUser";
         request = new ServiceRequest();
         JSONObject obj = new JSONObject();
         User user  = (User)requestData;
         try{
        	 
  			// The EmailID field is filled from getUserName(), and SiteID comes from
  			// AppSettings.SITE_ID rather than from the User.
  			obj.put("EmailID", user.getUserName());
  			obj.put("Password", user.getPassword());
  			obj.put("SiteID", AppSettings.SITE_ID);
        	 
        	 StringEntity entity;
			 JSONObject requestJson =  new JSONObject();
			 requestJson.put("obj", obj);
			 entity = new StringEntity(requestJson.toString());
			 request.setPostData(entity);
         }catch(Exception e){
        	 e.printStackTrace();
         }
         request.setUrl(url);
         request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });

         request.setDataType(requestType);
         request.setIDataHandler(new LoginDataHandler(this, null));
         // 1 = POST
         request.setHttpMethod(1);
         request.setSyncAgent(new SyncAgent(true));

         HttpFetcher fetcher = HttpFetcher.getInstance();
         fetcher.addRequest(request);
         return request;
    }
}
