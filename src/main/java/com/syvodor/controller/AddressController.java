/*
 * Builds and queues requests for the active user's addresses: fetching the user's addresses or all
 * addresses, saving a new address, or marking one as default. getData first sets GET and an
 * AddressDataHandler backed by a fresh AddressList. Each branch then sets the URL, and the save
 * branch alone overrides the method, handler and body. The finished request goes to the shared
 * HttpFetcher and is returned. Every branch calls getId() on the active user without a null check,
 * so an active user must be set before any call.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.AddressDataHandler;
import com.syvodor.model.Address;
import com.syvodor.model.AddressList;
import com.syvodor.network.HttpFetcher;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddressController extends SyvodorBaseController {

    public AddressController(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {
        ServiceRequest request = new ServiceRequest();
        String url = "";
        request.setDataType(requestType);
        request.setIDataHandler(new AddressDataHandler(this, new AddressList()));
        // 0 = GET
        request.setHttpMethod(0);
        request.setSyncAgent(new SyncAgent(true));

        // 506: user addresses, 509: save address, 513: set default address, otherwise all addresses
        if (requestType == IAction.FETCH_USER_ADDRESS) {
            url = "http://api.shop.example/UserService.svc/GetUserAddresses/" + SyvodorApplication.getActiveUser().getId();
            
            
        } else if (requestType == IAction.SAVE_NEW_ADDRESS) {
            url = "http://api.shop.example/UserService.svc/AddAddress";
            // 1 = POST
            request.setHttpMethod(1);
            // Saving swaps in a handler built with a null model instead of the AddressList used by
            // the other branches.
            request.setIDataHandler(new AddressDataHandler(this, null));
            request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });
            
            // requestData must be an Address here; the cast sits outside the try, so a wrong type
            // throws to the caller.
            Address addr  = (Address)requestData;
            JSONObject jsonObj = new JSONObject();
    		JSONObject addrObj = new JSONObject();
    		
    		try {
				addrObj.put("UserID", SyvodorApplication.getActiveUser().getId());
				// Address2 is always sent empty, and the body is these address fields nested under
				// an "address" key.
				addrObj.put("Address2", "");
				addrObj.put("CountryID", addr.getCountryId());
				addrObj.put("Address1", addr.getAddress1());
				addrObj.put("City", addr.getCity());
				addrObj.put("Type", addr.getType());
				addrObj.put("AlternatePhone", addr.getAlternatePhNo());
				addrObj.put("Country", addr.getCountry());
				addrObj.put("PinNumber", addr.getPinNo());
				addrObj.put("State", addr.getState());
				addrObj.put("ID", addr.getId());
				jsonObj.put("address", addrObj);
				
				 StringEntity entity;
				 entity = new StringEntity(jsonObj.toString());
				 request.setPostData(entity);
				 
			} catch (Exception e) {
				e.printStackTrace();
			}
            
        } else if (requestType == IAction.SET_DEFAULT_ADDRESSES) {
        	// The address id comes from requestData.toString(), so requestData must be non-null;
        	// for example, user 7 and address id 12 give .../SetDefaultAddress/7/12.
        	url = "http://api.shop.example/UserService/SetDefaultAddress/" + SyvodorApplication.getActiveUser().getId() + "/" + requestData.toString();
        }else {
            url = "http://api.shop.example/UserService.svc/GetUserAllAddresses/" + SyvodorApplication.getActiveUser().getId();
        }

        request.setUrl(url);
        HttpFetcher fetcher = HttpFetcher.getInstance();
        fetcher.addRequest(request);
        return request;
    }    
}
