/*
 * Requests the home menu categories from a fixed endpoint as a GET handled by a
 * HomeMenuDataHandler with a fresh CategoryListModel. It builds the same paged JSON body as the
 * home tile request but attaches it only for the favourite-list request type; every other type is
 * sent without a body. The request is then queued on the shared HttpFetcher and returned.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.HomeMenuDataHandler;
import com.syvodor.model.CategoriesRequestModel;
import com.syvodor.model.CategoryListModel;
import com.syvodor.model.User;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuControler extends SyvodorBaseController {

    public HomeMenuControler(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {
    	
    	String url;

    	     // The URL never depends on the request type or requestData, and both trailing path
    	     // segments are fixed at -1.
    	     url = "http://api.shop.example/" + "ProductService.svc/GetHomeCategories/-1/-1";
       
        ServiceRequest request = new ServiceRequest();
        request.setUrl(url);
        request.setDataType(requestType);
        request.setIDataHandler(new HomeMenuDataHandler(this, new CategoryListModel()));
        // 0 = GET
        request.setHttpMethod(0);
        request.setSyncAgent(new SyncAgent(true));
        request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });
        StringEntity entity = null;
        try
        {
	        // requestData may be null or another type here: the resulting NullPointerException or
	        // ClassCastException is caught, and entity stays null.
	        JSONObject requestJson = getRequestJsonObj(((CategoriesRequestModel)requestData));
	        entity = new StringEntity(requestJson.toString());
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        
       // 529: favourite tiles
       if(requestType == IAction.FETCH_FAV_LIST) {
        request.setPostData(entity);
       }
        HttpFetcher fetcher = HttpFetcher.getInstance();
        fetcher.addRequest(request);
        return request;
    }
    
    /**
     * Wraps the active user's id, or the string -1 when no user is set, together with the model's
     * page number, page size and category id under an "obj" key.
     */
    private JSONObject getRequestJsonObj(CategoriesRequestModel model) throws JSONException{
        JSONObject obj = new JSONObject();
  		JSONObject jsonObj = new JSONObject();
  		User user = SyvodorApplication.getActiveUser();
  		jsonObj.put("UserID", user == null ? "-1" : user.getId());
  		jsonObj.put("PageNo", model.getPageNo());
  		jsonObj.put("PageSize", model.getPageSize());
  		jsonObj.put("CategoryID", model.getCategoryId());

        obj.put("obj", jsonObj);
  		return obj;
    }
}
