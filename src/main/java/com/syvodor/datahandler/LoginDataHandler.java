/*
 * Parses a login-type response into either a redirect URL or a User, depending on the action, and
 * stores the result as the response model's data object.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.User;

import org.json.JSONObject;

public class LoginDataHandler extends SyvodorBaseJsonDataHandler {

	public LoginDataHandler(IController pController,BaseJSONResponse jsonResponse) {
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj,int action) throws Exception {
		if(dataObj == JSONObject.NULL) {
			throw mInvalidResponseException;
		}
		JSONObject jsonObject=(JSONObject)dataObj;

		// this request returns a redirect url instead of a user
		if (action==IAction.PRODUCT_REDIRECT_URL){
			// Takes Url from the first element of the Data array; an empty array or a missing key
			// throws.
			mJsonResponse.setDataObj(((JSONObject)jsonObject.getJSONArray("Data").get(0)).getString("Url"));
		}else {
			User user=new User();



			// getString and getInt throw JSONException on a missing key, so every field below is
			// required except Gender.
			user.setEmailId(jsonObject.getString("EmailID"));
			user.setFirstName(jsonObject.getString("FirstName"));
			user.setLastName(jsonObject.getString("LastName"));
			user.setPhoneNo(jsonObject.getString("PhoneNo"));
			user.setId(jsonObject.getString("UserID"));
			user.setSyvodorCoin(jsonObject.getInt("YCoin"));
			user.setCartCount(jsonObject.getInt("CartCount"));
			// A Gender of 0, or no Gender at all, means male; any other number means not male.
			user.setMale(jsonObject.optInt("Gender", 0)==0);
			user.setUserName(user.getFirstName());
			// Keeps the text before the first space and turns each slash into a hyphen, so "a/b/c
			// d" becomes "a-b-c".
			user.setDob(jsonObject.getString("DOB").split(" ")[0].replace("/","-"));

			mJsonResponse.setDataObj(user);
		}


	}

}
