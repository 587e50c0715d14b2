/*
 * Sends user registration and profile data as a JSON body wrapped under a "user" key. The request
 * id picks one of three endpoints: social sign-in registration, profile update, or adding a new
 * user. The social path sends a token in place of a password. All three paths share the same
 * headers, the LoginDataHandler with no model, and queuing on the shared HttpFetcher, and the
 * queued request is returned.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.LoginDataHandler;
import com.syvodor.model.User;
import com.syvodor.network.HttpFetcher;

import java.net.URLDecoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SignUpController extends SyvodorBaseController {

	public SignUpController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);

	}

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {

		String url = "";
		ServiceRequest serviceRequest = new ServiceRequest();
		// 527: registration with a Facebook token
		if (IAction.SOCIAL_SIGN_IN == pRequestId) {
			url = "https://api.shopping.example/UserService/RegisterUser";
			JSONObject obj = new JSONObject();
			// pRequestData must be a User on every path; another type throws ClassCastException
			// from outside the try.
			User user = (User) pRequestData;
			try {
				obj.put("EmailID", user.getEmailId());
				obj.put("FirstName", user.getFirstName());
				obj.put("LastName", user.getLastName());
				obj.put("SiteID", AppSettings.SITE_ID);
				// A missing token becomes the placeholder NO_AUTHENTICATION and a missing DOB
				// becomes an empty string before decoding, so URLDecoder.decode never receives
				// null. The one-argument decode uses the platform default charset.
				obj.put("FBToken", URLDecoder.decode(user.getAuthToken() != null ? user.getAuthToken() : "NO_AUTHENTICATION"));
				obj.put("DOB", URLDecoder.decode(user.getDob() != null ? user.getDob() : ""));
				// On this path the phone number is always sent as "0" instead of any value held by
				// the User.
				obj.put("PhoneNo", "0");
				// Gender is numeric: a male user gives 0 and any other gives 1.
				obj.put("Gender", user.isMale() ? 0 : 1);
				
				JSONObject requestJson = new JSONObject();
				requestJson.put("user", obj);
				serviceRequest.setPostData(new StringEntity(requestJson.toString()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

			// 1053: profile update, otherwise a new user
			if (pRequestId == IAction.USER_PROFILE_UPDATE) {
				url = "https://api.shopping.example/UserService/UpdateUser";
			} else {
				url = "https://api.shopping.example/UserService/AddUser";
			}
			// Here fields are sent as read. A null getter result makes JSONObject.put drop that
			// key rather than write a null value.
			JSONObject obj = new JSONObject();
			User user = (User) pRequestData;
			try {
				obj.put("EmailID", user.getEmailId());
				obj.put("Password", user.getPassword());
				obj.put("SiteID", AppSettings.SITE_ID);
				obj.put("FirstName",user.getFirstName());
				obj.put("LastName",user.getLastName());
				obj.put("PhoneNo",user.getPhoneNo());
				obj.put("DOB",user.getDob());
				obj.put("Gender",user.isMale() ? 0 : 1);
				
				JSONObject requestJson = new JSONObject();
				requestJson.put("user", obj);
				serviceRequest.setPostData(new StringEntity(requestJson.toString()));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		serviceRequest.setUrl(url);
		serviceRequest.setHttpHeaders(new String[] { "Content-Type" },
				new String[] { "application/json" });
		serviceRequest.setDataType(pRequestId);
		// The same handler and null model serve registration, update and add; the data type set
		// above tells the three responses apart.
		serviceRequest.setIDataHandler(new LoginDataHandler(this,null));

		serviceRequest.setHttpMethod(1);
		serviceRequest.setSyncAgent(new SyncAgent(true));
		HttpFetcher fetcher = HttpFetcher.getInstance();
		fetcher.addRequest(serviceRequest);

		return serviceRequest;

	}

}
