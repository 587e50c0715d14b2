/*
 * Fields are filled through setters. isSuccess reads only responseCode, and dataObj carries the
 * payload for replies that have no typed field of their own.
 */
package com.syvodor.model;

/**
 * Envelope fields of a JSON reply (code, message, paging) plus the parsed data for replies that
 * carry a single object. Reply models extend it.
 */
public class BaseJSONResponse extends SyvodorBaseModel {

	/**
	 * Defaults to 0, which isSuccess counts as success, so a reply whose code was never set
	 * passes.
	 */
	private int responseCode;
	private String responseMsg;
	/**
	 * pageNo and pageSize have setters only; nothing here reads them back.
	 */
	private int pageNo;
	private int pageSize;
	private int totalCount;
	/**
	 * Untyped; the reader casts it to the type the handler stored.
	 */
	private Object dataObj;

	public BaseJSONResponse() {
	}

	/**
	 * True for the codes the handlers parse as data: 100, 106 and 110, and 0, which a reply gets
	 * when it carries no main code (a social reply with "Code":100 is parsed whole).
	 */
	public boolean isSuccess() {
		// For example, 106 gives true and 101 gives false.
		return responseCode == 0 || responseCode == 100 || responseCode == 106 || responseCode == 110;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Object getDataObj() {
		return dataObj;
	}

	public void setDataObj(Object dataObj) {
		this.dataObj = dataObj;
	}
}
