/*
 * Turns a SearchResultsRequestParams into a paged product-search request. getData writes the
 * criteria, the joined attribute filters, the sort key, the paging values and the banner flag into
 * an "obj" JSON wrapper. It attaches a SearchResultsDataHandler with an empty SearchResultsList,
 * queues the request on the shared HttpFetcher and returns the queued request.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.datahandler.SearchResultsDataHandler;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.SearchResultsRequestParams;
import com.syvodor.network.HttpFetcher;
import com.syvodor.util.StringUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SearchResultsController extends SyvodorBaseController {

	public SearchResultsController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {
		SearchResultsRequestParams params = (SearchResultsRequestParams) pRequestData;
		String url = "http://api.shopping.example/ProductService.svc/GetProductDetailsByProductName";
		ServiceRequest serviceRequest = new ServiceRequest();
		JSONObject obj = new JSONObject();
		try {
			// A null search criteria is left out of the body rather than sent as a null value.
			if(params.getSearchCriteria() != null){
			obj.put("searchCriteria", params.getSearchCriteria());
			}
			// The selected search strings are joined with commas into one attributes value. The
			// key is omitted whenever StringUtils.isEmpty reports the joined text as empty.
			String str = StringUtils.getConcatenatedString(params.getSearchStringList(), ",");
			if(!StringUtils.isEmpty(str)){
				obj.put("attributes", str);
			}
			// Sort, page number, page size and the banner flag are always written, whatever their
			// values.
			obj.put("orderBy", params.getSortParam());
			obj.put("page",params.getPageNo());
			obj.put("pageSize",params.getPageSize());
			obj.put("IsBanner", params.getIsFromBanner());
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
		serviceRequest.setHttpMethod(1);
		serviceRequest
				.setIDataHandler(new SearchResultsDataHandler(this, new SearchResultsList()));
		serviceRequest.setSyncAgent(new SyncAgent(true));
		HttpFetcher fetcher = HttpFetcher.getInstance();
		fetcher.addRequest(serviceRequest);
		return serviceRequest;

	}

}
