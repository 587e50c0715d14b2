/*
 * Carries notifications on a BaseJSONResponse. The list starts empty, the getter returns it live,
 * and setNotificationList replaces it, null included.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class NotificationsList extends BaseJSONResponse {
	private ArrayList<Notification> notificationList = new ArrayList<Notification>();

	/**
	 * @return the notificationList
	 */
	public ArrayList<Notification> getNotificationList() {
		return notificationList;

	}

	/**
	 * @param notificationList
	 *            the notificationList to set
	 */
	public void setNotificationList(ArrayList<Notification> notificationList) {
		this.notificationList = notificationList;
	}

}
