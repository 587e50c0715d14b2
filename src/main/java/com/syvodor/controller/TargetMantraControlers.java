/*
 * Builds GET requests for recommendation widgets from an external service. The request id chooses
 * the widget code and any category or product ids. Those ids are taken from pRequestData as raw
 * text or from a TargetMyntraRequestModel. Every URL then gets a fixed result limit, and a
 * TargetMantraHandler with an empty TargetMantraList is attached before the request is queued on
 * the shared HttpFetcher.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.TargetMantraHandler;
import com.syvodor.model.TargetMantraList;
import com.syvodor.model.TargetMyntraRequestModel;
import com.syvodor.network.HttpFetcher;

public class TargetMantraControlers extends SyvodorBaseController {

	public TargetMantraControlers(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);

	}

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {
		String url = null;
		switch (pRequestId) {
		case IAction.BEST_SELLER:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=bs&json=true";
			break;

		case IAction.NEW_ARRIVALS:
			// The category id is pRequestData converted to text by concatenation. A null value
			// falls back to category 0.
			if (pRequestData != null) {
				url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=na&cid="
						+ pRequestData + "&json=true";
			} else {
				url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=na&cid=0&json=true";
			}

			break;
		case IAction.CATALOG_SIMILAR:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=csims&pid="
					+ pRequestData + "&json=true";
			break;
		case IAction.PURCHASE_SIMILAR:
			// Purchase-similar needs both a category and a product id, so pRequestData must be a
			// TargetMyntraRequestModel here.
			TargetMyntraRequestModel model = (TargetMyntraRequestModel) pRequestData;
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=psims&cid="
					+ model.getCid() + "&pid=" + model.getPid() + "&json=true";

			break;
		case IAction.VIEW_SIMILAR:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=vsims&json=true";

			break;
		case IAction.RECENTLY_VIEWED:
			TargetMyntraRequestModel viewedModel = (TargetMyntraRequestModel) pRequestData;
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=rvi&cid="
					+ viewedModel.getCid() + "&pid=" + viewedModel.getPid() + "&json=true";

			break;
		case IAction.RECOMENDED_PAGES:
			// Several widget codes are requested in one call as a comma-separated list.
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=vsims,psims,rhf&json=true";

			break;

		default:
			break;

		}
		// Every branch ends in "&json=true", so for example the best-seller URL becomes
		// "...&w=bs&json=true&limit=20", capping each widget at 20 items.
		url = url + "&limit=20";

		ServiceRequest serviceRequest = new ServiceRequest();
		serviceRequest.setUrl(url);
		serviceRequest.setDataType(pRequestId);
		serviceRequest.setIDataHandler(new TargetMantraHandler(this,
				new TargetMantraList()));
		// No body or content-type header is set; all inputs travel in the query string.
		serviceRequest.setHttpMethod(0);
		serviceRequest.setSyncAgent(new SyncAgent(true));
		HttpFetcher fetcher = HttpFetcher.getInstance();
		fetcher.addRequest(serviceRequest);

		return serviceRequest;

	}

}
