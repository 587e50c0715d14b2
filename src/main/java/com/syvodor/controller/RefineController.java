/*
 * Requests the filter facets for a search by posting its criteria and selected attributes as JSON.
 * The response is parsed into a FiltersList through FiltersDataHandler. All request settings are
 * applied first, the body is added last, and only then is the request queued on the shared
 * HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.datahandler.FiltersDataHandler;
import com.syvodor.model.FiltersList;
import com.syvodor.model.RefineRequestParams;
import com.syvodor.network.HttpFetcher;
import com.syvodor.util.StringUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Controller for Refine
 * 
 */

public class RefineController extends SyvodorBaseController {

	public RefineController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int pDataType, Object pDataParams) {

		// pDataParams must be a RefineRequestParams.
		RefineRequestParams params = (RefineRequestParams) pDataParams;
		
		// Set url
		String apiKey = "http://mdata.store.example/ProductService.svc/GetFacets";
		String url = apiKey;
	
		ServiceRequest request = new ServiceRequest();
		
		request.setUrl(url);
		request.setDataType(pDataType);
		request.setIDataHandler(new FiltersDataHandler(this, new FiltersList()));
		request.setSyncAgent(new SyncAgent(true));
		
		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };
		request.setHttpHeaders(headerNames, headerValues);
		request.setHttpMethod(1);
		
		JSONObject requestObj = new JSONObject();
		try {
			
			// searchCriteria is sent only when it is non-null.
			if(params.getSearchCriteria() != null)
				requestObj.put("searchCriteria", params.getSearchCriteria());
			
			// Joins the selected values with commas, so ["red","M"] becomes "red,M".
			String concatenatedString = StringUtils.getConcatenatedString(params.getSearchStringList(),",");
			
			// When nothing is selected, "attributes" is left out. With no criteria either, the
			// body is {"obj":{}}.
			if(!StringUtils.isEmpty(concatenatedString)){
				requestObj.put("attributes", concatenatedString);
			}
			
			JSONObject reqParamObj = new JSONObject();
			reqParamObj.put("obj", requestObj);
			
			StringEntity postData = new StringEntity(reqParamObj.toString());
			request.setPostData(postData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Queuing happens after setPostData, so the body is already on the request when the
		// fetcher takes it.
		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);
		return request;

	}
}
