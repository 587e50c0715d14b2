/*
 * Records tracking events with the recommendation service as fire-and-forget GET calls. getData
 * picks a home-page or product event URL from the request id and starts a background task. The
 * task performs the call and discards the response. Unlike the other controllers, it neither
 * extends SyvodorBaseController nor uses HttpFetcher or a data handler, so no result reaches any
 * screen.
 */
package com.syvodor.controller;

import android.os.AsyncTask;

import com.syvodor.constants.IAction;
import com.syvodor.model.TargetMyntraRecordModel;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TargetMyntraRecordController {

	public Void getData(int pRequestId, Object pRequestData) {
		String url = null;
		// The cast runs before the switch, but only the product event reads the model, so a null
		// pRequestData is fine for the home event.
		TargetMyntraRecordModel model = (TargetMyntraRecordModel) pRequestData;
		switch (pRequestId) {
		case IAction.TARGET_MYNTRA_RECORD_HOME:

			url = "http://api.targetingmantra.com/RecordEvent?mid=MERCHANT_ID&eid=1&w=bs&pid=homepage";
			break;
		case IAction.TARGET_MYNTRA_RECORD_PRODUCT:

			url = "http://api.targetingmantra.com/RecordEvent?mid=MERCHANT_ID&eid=1&pid="
					+ model.getProductId() + "&json=true";
			break;
		default:
			break;

		}

		// AsyncTask.execute must be called from the UI thread. The method returns null at once,
		// before the request has run.
		new HttpRequestTask().execute(url);
		return null;

	}

	/**
	 * Each run creates its own DefaultHttpClient and fetches only the first URL given. Protocol
	 * and I/O errors are logged, and the task returns a null response.
	 */
	private class HttpRequestTask extends AsyncTask<String, Void, HttpResponse> {
		@Override
		protected HttpResponse doInBackground(String... urls) {
			HttpResponse response = null;
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(urls[0]);
			try {
				response = httpclient.execute(httpGet);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(HttpResponse x) {

		}
	}
}
