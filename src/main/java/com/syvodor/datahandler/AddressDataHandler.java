/*
 * Turns address responses into Address models held by the inherited response model. parseData
 * picks the shape by request id: a single saved address, a raw pass-through when setting the
 * default, or an array appended to an AddressList. getAdressObj maps one JSON object field by
 * field and serves both the single and the list case.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.Address;
import com.syvodor.model.AddressList;
import com.syvodor.model.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressDataHandler extends SyvodorBaseJsonDataHandler {

	public AddressDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			// A JSON null body is not an error here and leaves the response model unchanged, while
			// a Java null throws above.
			if (data != JSONObject.NULL) {
				if (pRequestId == IAction.SAVE_NEW_ADDRESS) {
					mJsonResponse.setDataObj(getAdressObj((JSONObject) data));
				} else if (pRequestId == IAction.SET_DEFAULT_ADDRESSES) {
					mJsonResponse.setDataObj(data);
				} else {
					// Any other request id expects an array and a response model that is an
					// AddressList; entries are added to whatever the list already holds, and
					// entries that are not objects are skipped.
					JSONArray dataArray = (JSONArray) data;
					AddressList addressList = (AddressList) mJsonResponse;
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject dataJsonObject = dataArray.optJSONObject(i);
						if (dataJsonObject != null) {
							addressList.getList().add(getAdressObj(dataJsonObject));
						}
					}
				}
			}
		}
		
	}
	
	private Address getAdressObj(JSONObject dataJsonObject){
		Address address = new Address();
		
		// Each missing text field falls back to the placeholder "Value missing" rather than null.
		address.setAddress1(dataJsonObject.optString("Address1","Value missing"));
		address.setAddress2(dataJsonObject.optString("Address2","Value missing"));
		address.setAlternatePhNo(dataJsonObject.optString("AlternatePhone","Value missing"));
		address.setCity(dataJsonObject.optString("City","Value missing"));
		address.setCountry(dataJsonObject.optString("Country","Value missing"));
		address.setCountryId(dataJsonObject.optString("CountryID","Value missing"));
		address.setId(dataJsonObject.optString("ID","Value missing"));
		address.setPinNo(dataJsonObject.optString("PinNumber","Value missing"));
		address.setState(dataJsonObject.optString("State","Value missing"));
		// Type uses optInt without a default, so it becomes 0 when absent.
		address.setType(dataJsonObject.optInt("Type"));
		
		return address;
		
		
		
	}

}
