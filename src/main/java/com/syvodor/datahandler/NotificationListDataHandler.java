/*
 * Parses a JSON array of notifications, appending one Notification per object entry to the
 * response's existing list via getNotification. Non-object entries are skipped, and a null payload
 * raises the inherited invalid-response exception.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Notification;
import com.syvodor.model.NotificationsList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListDataHandler extends SyvodorBaseJsonDataHandler
{
	public NotificationListDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		if (dataObj == null)
		{
			throw mInvalidResponseException;
		}
		else
		{
			// The payload must be a JSONArray; any other type fails this cast.
			final JSONArray jsonAry = (JSONArray) dataObj;
			NotificationsList jsonResponse = (NotificationsList) mJsonResponse;
			for (int i = 0; i < jsonAry.length(); ++i)
			{
				JSONObject json = jsonAry.optJSONObject(i);
				if (json != null)
				{
					Notification notification = getNotification(json);
					jsonResponse.getNotificationList().add(notification);
				}
			}
		}
	}

	private Notification getNotification(JSONObject json) throws JSONException
	{
		Notification notification = new Notification();

		notification.setContent(json.optString("Content", "Value missing"));
		notification.setTitle(json.optString("Title", "Value missing"));
		// The notification's date comes from ExpiryDate; NotificationType and ID use optInt
		// without a default, so each becomes 0 when absent.
		notification.setDate(json.optString("ExpiryDate", "Value missing"));
		notification.setType(json.optInt("NotificationType"));
		notification.setUserId(json.optString("UserID", "Value missing"));
		notification.setTime(json.optString("NotificationTime", "Value missing"));
		notification.setId(json.optInt("ID"));
		return notification;
	}
}
