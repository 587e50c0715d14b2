/*
 * A mutable description of one call, filled through setters before it is queued. Headers come
 * either as parallel name and value arrays or as a list of Header objects, and the body is an
 * HttpEntity. The multipart, compression and timeout hooks return fixed defaults that a subclass
 * can override.
 */
package com.beldabex.network;

import com.beldabex.data.IDataHandller;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.ArrayList;

/**
 * Describes one HTTP call: what the request worker sends and where the reply goes.
 * Http method 0 is GET, 1 is POST.
 */
public class ServiceRequest {

	/**
	 * 30000 ms is 30 seconds, returned by getRequestTimeOut.
	 */
	private static final int DEFAULT_TIME_OUT = 30000;

	private String mUrl;
	/**
	 * Stored and returned as given; nothing here interprets it.
	 */
	private int mDataType;
	private int mHttpMethod;
	private IDataHandller mDataHandler;
	/**
	 * Each request starts with its own SyncAgent(true); setSyncAgent replaces it.
	 */
	private SyncAgent mSyncAgent = new SyncAgent(true);
	/**
	 * Null until setHttpHeaders is called.
	 */
	private String[] mHeaderNames;
	private String[] mHeaderValues;
	/**
	 * Starts empty and is never null, so getHeaderList can be iterated without a check.
	 * addRequestHeader appends, including duplicates.
	 */
	private ArrayList<Header> mHeaderList = new ArrayList<Header>();
	private HttpEntity mPostData;
	/**
	 * Any object kept for the caller; nothing in this class reads it.
	 */
	private Object mRequestData;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String pUrl) {
		mUrl = pUrl;
	}

	public int getDataType() {
		return mDataType;
	}

	public void setDataType(int pDataType) {
		mDataType = pDataType;
	}

	public int getHttpMethod() {
		return mHttpMethod;
	}

	public void setHttpMethod(int pHttpMethod) {
		mHttpMethod = pHttpMethod;
	}

	public IDataHandller getIDataHandler() {
		return mDataHandler;
	}

	public void setIDataHandler(IDataHandller pDataHandler) {
		mDataHandler = pDataHandler;
	}

	public SyncAgent getSyncAgent() {
		return mSyncAgent;
	}

	public void setSyncAgent(SyncAgent pSyncAgent) {
		mSyncAgent = pSyncAgent;
	}

	/**
	 * Names and values are parallel arrays.
	 */
	public void setHttpHeaders(String[] pNames, String[] pValues) {
		// The arrays are stored as given, not copied and not checked for equal length, so later
		// changes to them show here.
		mHeaderNames = pNames;
		mHeaderValues = pValues;
	}

	public String[] getHeaderNames() {
		return mHeaderNames;
	}

	public String[] getHeaderValues() {
		return mHeaderValues;
	}

	public void addRequestHeader(Header pHeader) {
		mHeaderList.add(pHeader);
	}

	public ArrayList<Header> getHeaderList() {
		return mHeaderList;
	}

	public HttpEntity getPostData() {
		return mPostData;
	}

	public void setPostData(HttpEntity pPostData) {
		mPostData = pPostData;
	}

	public Object getRequestData() {
		return mRequestData;
	}

	public void setRequestData(Object pRequestData) {
		mRequestData = pRequestData;
	}

	public boolean isMultiPartRequest() {
		// A subclass that returns true here would also override getMultiPartData, which returns
		// null in this class.
		return false;
	}

	public HttpEntity getMultiPartData() {
		return null;
	}

	public boolean getIsCompressed() {
		return false;
	}

	/**
	 * Connection and socket time out, in milliseconds.
	 */
	public int getRequestTimeOut() {
		return DEFAULT_TIME_OUT;
	}
}
