/*
 * Carries a device id, a user id and paging values for a notification list request. The strings
 * stay null and the ints 0 until set, and nothing here checks that pageNo or pageSize are
 * positive.
 */
package com.syvodor.model;

public class NotificationListRequest {

	private String deviceId;
	private int pageNo;
	private int pageSize;
	private String userId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
