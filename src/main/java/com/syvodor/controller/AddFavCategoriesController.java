/*
 * Builds and queues a POST that either adds or removes one favourite category for the user,
 * depending on the request type. getData picks the endpoint and fills a ServiceRequest with
 * headers, a handler and the original request data. It then wraps the JSON payload under an "obj"
 * key and enqueues the request on the shared HttpFetcher before returning it to the caller.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.AddFavCategoriesDataHandler;
import com.syvodor.model.FavCategoryRequest;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddFavCategoriesController extends SyvodorBaseController {

    public AddFavCategoriesController(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {
    	
    	// The cast runs outside the try block, so requestData must be a FavCategoryRequest for
    	// both add and remove; any other type throws ClassCastException to the caller.
    	FavCategoryRequest params = (FavCategoryRequest)requestData;
    	String url 	= "";
    	// 524: save a favourite category, anything else removes one
    	if(requestType == IAction.ADD_TO_FAV_CATEGORIES){
    		url  = "http://api.shop.example/UserService/AddFavoriteCategory";
    	}else{
    		url = "http://api.shop.example/UserService/RemoveFavoriteCategory";
    	}
    	ServiceRequest request = new ServiceRequest();
        request.setUrl(url);
         request.setDataType(requestType);
         request.setIDataHandler(new AddFavCategoriesDataHandler(this, null));
         request.setSyncAgent(new SyncAgent(true));
         request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });

         // 1 = POST
         request.setHttpMethod(1);
         request.setRequestData(requestData);
         JSONObject obj = new JSONObject();
         try{
        	 // This is the same test as the URL choice: adding sends the full category
        	 // description, while removing sends only the favourite's id.
        	 if(requestType == IAction.ADD_TO_FAV_CATEGORIES){
               obj.put("Sorting", params.getSorting());
               obj.put("Attributes", params.getAttributes());
               obj.put("Desc", params.getDesc());
               obj.put("SearchCriteria", params.getSearchCriteria());
               obj.put("Title", params.getTitle());
               obj.put("UserID", params.getUserId());
        	 }else{
             	obj.put("FavoriteId", params.getId());        		 
        	 }
        	 
        	 StringEntity entity;
			 JSONObject requestJson =  new JSONObject();
			 requestJson.put("obj", obj);
			 entity = new StringEntity(requestJson.toString());
			 request.setPostData(entity);
         }catch(Exception e){
        	 // If any put or the entity construction throws, the exception is only printed and the
        	 // request is still queued without post data.
        	 e.printStackTrace();
         }
      

         HttpFetcher fetcher = HttpFetcher.getInstance();
         fetcher.addRequest(request);
         return request;
    }
}
