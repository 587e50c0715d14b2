/*
 * Builds and queues GET requests against the cart service for the active user. The cart-reading
 * request types share one URL and the add-to-cart types share another. Every request uses a
 * CartDataHandler without a model and goes onto the shared HttpFetcher before being returned.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.CartDataHandler;
import com.syvodor.network.HttpFetcher;

public class CartController extends SyvodorBaseController {

    public CartController(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {
        String url = null;
        switch (requestType) {
            // cart, checkout and cart count all read the cart info
            case IAction.FETCH_CART_ITEMS:
            case IAction.REMOVE_ITEM:
            case IAction.FETCH_CART_ITEMS_ORDER_SUMMARY:
                // A null requestData becomes -1 in the last path segment, so with SITE_ID s and
                // user 7 a plain fetch reads .../GetCartInfo/s/7/-1; otherwise requestData must be
                // a String.
                url = new StringBuilder().append("http://api.shop.example/").append("CartService/GetCartInfo/").append(AppSettings.SITE_ID).append("/").append(SyvodorApplication.getActiveUser().getId()).append("/")
                            .append(requestData == null ? "-1" : (String) requestData).toString();
                break;

            // add to cart and direct checkout
            case IAction.BUY_NOW_BTN_CLICKED:
            case IAction.ADD_TO_CART_BTN_CLICKED: 
            	// The item reference is requestData cast to String and appended as the last path
            	// segment, and both buy-now and add-to-cart hit the same endpoint.
            	url = "http://api.shop.example/" + "CartService/AddItemToCart/" + AppSettings.SITE_ID + "/" + SyvodorApplication.getActiveUser().getId()+ "/"+(String)requestData;
            	break;
        }
        ServiceRequest request = new ServiceRequest();
        request.setUrl(url);
        request.setDataType(requestType);
        request.setIDataHandler(new CartDataHandler(this, null));
        // 0 = GET
        request.setHttpMethod(0);
        request.setSyncAgent(new SyncAgent(true));

        HttpFetcher fetcher = HttpFetcher.getInstance();
        fetcher.addRequest(request);
        return request;
    }

}
