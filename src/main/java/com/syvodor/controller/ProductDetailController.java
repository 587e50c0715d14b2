/*
 * Fetches a product's details by posting its id and, when present, its vendor name as a
 * comma-separated attribute string. The response is handled by ProductDetailHandler with no preset
 * model, and the request is queued on the shared HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.datahandler.ProductDetailHandler;
import com.syvodor.model.Product;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ProductDetailController extends SyvodorBaseController {

	public ProductDetailController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	@Override
	public ServiceRequest getData(int pDataType, Object pDataParams) {

		String apiKey = "http://mdata.store.example/ProductService.svc/GetProductDetails";
		
		String url = apiKey;
		ServiceRequest request = new ServiceRequest();
		request.setUrl(url);
		request.setIDataHandler(new ProductDetailHandler(this, null));
		
		if (SyvodorApplication.getActiveUser() != null) {
			SyvodorApplication.getActiveUser().getId();
		}

		JSONObject requestObj = new JSONObject();
		// pDataParams must be a Product.
		Product product = (Product) pDataParams;

		try {

			// The field names here give the order of the values in "attributes": id first, then
			// vendor.
			requestObj.put("searchCriteria", "productid,vendor");
			// Products from the recommendation widgets and from looks carry no vendor: the id alone is sent.
			requestObj.put("attributes", product.getId() + (product.getVendor() == null ? "" : "," + product.getVendor().getVendorName()));

			JSONObject reqParamObj = new JSONObject();
			reqParamObj.put("obj", requestObj);

			StringEntity postData = new StringEntity(reqParamObj.toString());
			request.setPostData(postData);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String[] headerNames = { "Content-Type" };
		String[] headerValues = { "application/json" };

		request.setHttpHeaders(headerNames, headerValues);
		request.setDataType(pDataType);
		request.setHttpMethod(1);
		request.setSyncAgent(new SyncAgent(true));

		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		httpFetcher.addRequest(request);

		return request;
	}

}
