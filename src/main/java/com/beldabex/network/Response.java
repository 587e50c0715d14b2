/*
 * Carries the outcome of one request: the request data and its type, raw response bytes or a
 * parsed object, HTTP headers, a status code, and any exception or error message. Code fills it
 * through setters and reads it back, and IController.onResponse and IDataHandller.handleData take
 * it as input.
 */
package com.beldabex.network;

import org.apache.http.Header;

public class Response {

	/**
	 * Status codes meant for responseStatusCode; isSuccess counts only OK as success.
	 */
	public static int OK = 1;
	public static int PARSING_ERROR = 2;
	public static int NETWORK_ERROR = 3;

	private int dataType;
	private Object requestData;
	private boolean isSuccess;
	private byte[] responseData;
	private Object responseObject;
	private int responseStatusCode;
	private Header[] httpHeaders;
	private Exception exception;
	private String errorMsg;
	/**
	 * Null until setSyncAgent is called, since nothing else assigns it.
	 */
	private SyncAgent syncAgent;

	public int getDataType() {
		return dataType;
	}

	public Object getRequestData() {
		return requestData;
	}

	public void setRequestData(Object requestData) {
		this.requestData = requestData;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Derived from the status code alone: 1 (OK) gives true, while 2, 3, or the default 0 of an
	 * unset code give false.
	 */
	public boolean isSuccess() {
		return this.responseStatusCode == OK;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}

	public Header[] getHttpHeaders() {
		return httpHeaders;
	}

	public void setHttpHeaders(Header[] httpHeaders) {
		this.httpHeaders = httpHeaders;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public int getResponseStatusCode() {
		return responseStatusCode;
	}

	public void setResponseStatusCode(int responseStatusCode) {
		this.responseStatusCode = responseStatusCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public SyncAgent getSyncAgent() {
		return syncAgent;
	}

	public void setSyncAgent(SyncAgent syncAgent) {
		this.syncAgent = syncAgent;
	}

}
