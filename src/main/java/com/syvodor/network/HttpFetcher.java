/*
 * Sends one queued service request over HTTP with a fresh Apache client and hands the outcome to
 * the request's data handler as a Response. executeRequest reads the inherited currentRequest and
 * builds a GET or POST with its URL, headers and body. It runs the request, and on status 200
 * passes the body bytes on; every other outcome goes through notifyError, which hands over a
 * NETWORK_ERROR Response instead. addDefaultRequestHeaders is called mid-build to attach identity
 * headers to the request. The request's sync agent is checked before and after the network call,
 * so a cancelled request gets no callback from that point on.
 */
package com.syvodor.network;

import android.content.Context;
import android.provider.Settings;

import com.beldabex.data.IDataHandller;
import com.beldabex.network.HttpClientConnection;
import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.utils.ConnectivityUtils;
import com.beldabex.utils.DataUtils;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.SyvodorBaseController;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SyvodorLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFetcher extends HttpClientConnection {

	private static HttpFetcher instance;
	private final String LOG_TAG = "HttpFetcher";

	public HttpFetcher(){}

	/**
	 * Lazily builds the single shared instance; execute() runs only on that first creation, so
	 * later calls return the same already started object.
	 */
	public static HttpFetcher getInstance() {
    	if (instance == null) {
			instance = new HttpFetcher();
			instance.execute();
		}
		return instance;
	}

	public void executeRequest() {
		// An invalidated sync agent makes the whole method a no-op, with no request and no error
		// callback.
		if (currentRequest.getSyncAgent().isValid()) {

			IDataHandller dataHandler = currentRequest.getIDataHandler();
			Context context = ((SyvodorBaseController)dataHandler.getController()).getContext();
			// Without a network the handler gets a NETWORK_ERROR response and no HTTP client is
			// created.
			if (ConnectivityUtils.isNetworkEnabled(context) == false) {
				notifyError("Device is out of network coverage.", null);
			} else {
				HttpClient httpClient = new DefaultHttpClient();

				/** Setting connection timeout. */
				int timeout = currentRequest.getRequestTimeOut();
				// Zero or a negative value keeps the client's own defaults; a positive value such
				// as 30000 is used in milliseconds for both the connect timeout and the socket
				// read timeout.
				if (timeout > 0) {
					HttpParams params = httpClient.getParams();
					/** Setting connection timeout. */
					HttpConnectionParams.setConnectionTimeout(params, timeout);
					/** Setting socket timeout. */
					HttpConnectionParams.setSoTimeout(params, timeout);
				}
				try {

					HttpUriRequest httpRequest = null;
					try {

						// Method code 1 builds a POST and 0 a GET; a multipart body takes
						// precedence over plain post data, and a null post entity leaves the POST
						// without a body. Any other code leaves httpRequest null, so the setURI
						// call below throws and ends in the generic catch.
						if (currentRequest.getHttpMethod() == 1) {
							HttpEntityEnclosingRequestBase httpPostRequest = new HttpPost();
							if (currentRequest.isMultiPartRequest()) {
								HttpEntity entity = currentRequest.getMultiPartData();
								httpPostRequest.setEntity(entity);
								httpRequest = httpPostRequest;
							} else {
								HttpEntity entity = currentRequest.getPostData();
								if (entity != null) {
									httpPostRequest.setEntity(entity);
									httpRequest = httpPostRequest;
								} else {
									httpRequest = httpPostRequest;
								}
							}
						} else if (currentRequest.getHttpMethod() == 0) {
							HttpRequestBase httpGetRequest = new HttpGet();
							httpRequest = httpGetRequest;
						}

						/** Setting URI of the request. */

						((HttpRequestBase) httpRequest).setURI(new URI(currentRequest.getUrl()));

						/** Setting request headers. */
						String[] headerNames = currentRequest.getHeaderNames();
						if (headerNames != null) {
							String[] headerValues = currentRequest.getHeaderValues();

							// Values are indexed by the names array, so both arrays must have the
							// same length; a shorter values array throws and ends in the generic
							// catch.
							for (int i = 0; i < headerNames.length; i++) {
								httpRequest.addHeader(headerNames[i],
										headerValues[i]);

								SyvodorLog.i(LOG_TAG, "Header: " + headerNames[i] + " = " + headerValues[i]);
							}
						}
						//Adding Crediential Headers to request 
						addDefaultRequestHeaders(currentRequest);

						//Adding Custom Headres to request
						 ArrayList<Header> customerHeaders = currentRequest.getHeaderList();
						 // This list is read only after addDefaultRequestHeaders has run on the
						 // same request.
						 for(Header header:customerHeaders)
						 {
							 httpRequest.addHeader(header);
						 }
						 //Date Time Calculation for the Request Execution
						 Calendar requestStartDate = Calendar.getInstance();
						 
						/** Making HTTP Request */
						HttpResponse httpResponse = httpClient.execute(httpRequest);
						Calendar requestEndDate = Calendar.getInstance();
						// Measures only the execute call, e.g. 1500 ms is logged as 1.5 seconds.
						long requestMilliSec = requestEndDate.getTimeInMillis()-requestStartDate.getTimeInMillis();
						float requestSec = (float)requestMilliSec/(float)1000;
						SyvodorLog.e("Service Responce Time :", "Time:"+requestSec+"Seconds, Request Type:"+currentRequest.getDataType()+", Response Code:"+httpResponse.getStatusLine().getStatusCode());
						
						// The request may have been cancelled while waiting on the server; the
						// response is then dropped without reaching the handler, though the
						// finally block still shuts the client down.
						if (currentRequest.getSyncAgent().isValid() == false) {
							return;
						}
						// Only 200 counts as success; any other status, including other 2xx codes,
						// becomes an error carrying the server's reason phrase.
						switch (httpResponse.getStatusLine().getStatusCode()) {
						case HttpStatus.SC_OK:
							HttpEntity responseEntity = httpResponse.getEntity();
							InputStream in = responseEntity.getContent();
							// A request flagged as compressed has its body unzipped as gzip before
							// reading, so a body that is not gzip fails here as an IOException.
							if (currentRequest.getIsCompressed()) {
								in = new GZIPInputStream(in);
							}
							Response response = new Response();
							response.setDataType(currentRequest.getDataType());
							response.setRequestData(currentRequest.getRequestData());
							// The whole body is read into memory here, before the connection
							// manager is shut down in the finally block.
							response.setResponseData(DataUtils
									.convertStreamToBytes(in));
							response.setHttpHeaders(httpResponse.getAllHeaders());
							response.setResponseStatusCode(Response.OK);
							response.setSyncAgent(currentRequest.getSyncAgent());
							dataHandler.handleData(response);
							break;
						default:
							// Server error.
							notifyError(httpResponse.getStatusLine()
									.getReasonPhrase(), null);
							break;
						}
					} catch (URISyntaxException exception) {
						// UnknownHostException and SocketException are subclasses of IOException,
						// so they must be caught before it to get their own messages.
						notifyError("Invalid URL.", exception);
					} catch (UnknownHostException e) {
						notifyError("Server not found.", e);
					} catch (SocketException e) {
						notifyError("Time out.", e);
					} catch (IOException e) {
						notifyError("There are IO error.", e);
					} catch (Exception e) {
						notifyError("There are some problem.", e);
					}
				} finally {
					// Close the connection manager.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}

	/**
	 * Logs the message, with the stack trace when an exception is given, then sends a
	 * NETWORK_ERROR Response through the same handleData path used for success, so handlers tell
	 * the two apart by status code.
	 */
	protected void notifyError(String error, Exception e) {
		if (e == null) {
			SyvodorLog.e(LOG_TAG, "Error Response: " + error);
		} else {
			SyvodorLog.e(LOG_TAG, "Error Response: " + error, e);
		}

		Response response = new Response();
		response.setRequestData(currentRequest.getRequestData());
		response.setErrorMsg(error);
		response.setResponseStatusCode(Response.NETWORK_ERROR);
		response.setException(e);
		response.setSyncAgent(currentRequest.getSyncAgent());
		response.setDataType(currentRequest.getDataType());
		IDataHandller dataHandler = currentRequest.getIDataHandler();
		dataHandler.handleData(response);
	}

	protected void addDefaultRequestHeaders(ServiceRequest currentRequest) {
		// With no active user the request is identified as user "-1".
		String userID = "-1";
		if(SyvodorApplication.getActiveUser()!=null)
		{
			userID = SyvodorApplication.getActiveUser().getId();
		}
                
                if((currentRequest.getDataType()>=IAction.BEST_SELLER && currentRequest.getDataType()<= IAction.RECOMENDED_PAGES)){
                        Header userIDHeader = new BasicHeader("UserID", userID);
       
                        Header siteIdHeader = new BasicHeader("SiteID", "84"); 
                       
                }else{ 
		// Data types outside the BEST_SELLER to RECOMENDED_PAGES range get these six headers
		// attached to the request through addRequestHeader.
		Header userIDHeader = new BasicHeader("UserID", userID);
       
		Header siteIdHeader = new BasicHeader("SiteID", "84"); 
		Header UserAgentHeader =  new BasicHeader("UserAgent", "android");
		// The checksum is the md5 of the user ID, the SiteID value and a fixed key joined in that
		// order, so it changes whenever the active user changes.
		Header Check_Sum =  new BasicHeader("CheckSum", ProjectUtils.md5(userID +"84"+"CHECKSUM_KEY_PLACEHOLDER"));
		// The DeviceId value is the platform's Settings.Secure ANDROID_ID, read through the
		// application context.
		String androidId = Settings.Secure.getString(SyvodorApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		Header deviceId = new BasicHeader("DeviceId", androidId);
		Header appStoreType = new BasicHeader("AppStoreType","0");
		currentRequest.addRequestHeader(userIDHeader);
		currentRequest.addRequestHeader(siteIdHeader);
		currentRequest.addRequestHeader(UserAgentHeader);
		currentRequest.addRequestHeader(Check_Sum);
		currentRequest.addRequestHeader(deviceId);
		currentRequest.addRequestHeader(appStoreType);
                }
              
	}

}
