/*
 * Sends a change-password POST for a user account and queues it on the shared HttpFetcher. getData
 * builds a JSON body from ChangePasswordParams and wraps it under a "user" key. It then sets the
 * URL, JSON header, request type, a LoginDataHandler with no model and the POST method before
 * enqueueing.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.AppSettings;
import com.syvodor.datahandler.LoginDataHandler;
import com.syvodor.model.ChangePasswordParams;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ChangePasswordController extends SyvodorBaseController {

    public ChangePasswordController(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {    	
    	ServiceRequest request = new ServiceRequest();
        String url = "https://api.shop.example/UserService.svc/ChangePassword";
         request = new ServiceRequest();
         JSONObject obj = new JSONObject();
         // requestData must be a ChangePasswordParams; a null value makes the first put throw a
         // NullPointerException, which the catch only prints, leaving the request queued without a
         // body.
         ChangePasswordParams user = (ChangePasswordParams)requestData;
         try{
              obj.put("EmailID", user.getEmailId());
              // The current password goes under Password and the replacement goes under NewPwd,
              // alongside the fixed SITE_ID.
              obj.put("Password", user.getOldPass());
              obj.put("SiteID", AppSettings.SITE_ID);
              obj.put("NewPwd", user.getNewPass());
        	 
        	 StringEntity entity;
			 JSONObject requestJson =  new JSONObject();
			 requestJson.put("user", obj);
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
