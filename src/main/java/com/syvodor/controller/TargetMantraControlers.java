package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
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
		case 1040:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=bs&json=true";
			break;

		case 1041:
			if (pRequestData != null) {
				url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=na&cid="
						+ pRequestData + "&json=true";
			} else {
				url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=na&cid=0&json=true";
			}

			break;
		case 1042:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=csims&pid="
					+ pRequestData + "&json=true";
			break;
		case 1043:
			TargetMyntraRequestModel model = (TargetMyntraRequestModel) pRequestData;
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=psims&cid="
					+ model.getCid() + "&pid=" + model.getPid() + "&json=true";

			break;
		case 1044:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=vsims&json=true";

			break;
		case 1045:
			TargetMyntraRequestModel viewedModel = (TargetMyntraRequestModel) pRequestData;
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=rvi&cid="
					+ viewedModel.getCid() + "&pid=" + viewedModel.getPid() + "&json=true";

			break;
		case 1046:
			url = "http://api.targetingmantra.com/TMWidgets?mid=MERCHANT_ID&w=vsims,psims,rhf&json=true";

			break;

		default:
			break;

		}
		url = url + "&limit=20";

		ServiceRequest serviceRequest = new ServiceRequest();
		serviceRequest.setUrl(url);
		serviceRequest.setDataType(pRequestId);
		serviceRequest.setIDataHandler(new TargetMantraHandler(this,
				new TargetMantraList()));
		serviceRequest.setHttpMethod(0);
		serviceRequest.setSyncAgent(new SyncAgent(true));
		HttpFetcher fetcher = HttpFetcher.getInstance();
		fetcher.addRequest(serviceRequest);

		return serviceRequest;

	}

}
