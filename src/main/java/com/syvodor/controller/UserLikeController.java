/*
 * Sends a like or unlike for a product or another item to the likes service as a GET, with every
 * value in the query string. The URL is built from either a Product or a UserLikeParams plus the
 * active user, if any. A WishListDataHandler and the original request object are attached before
 * queuing on the shared HttpFetcher. A null request object queues nothing and returns null.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.AppSettings;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.WishListDataHandler;
import com.syvodor.model.Product;
import com.syvodor.model.UserLikeParams;
import com.syvodor.network.HttpFetcher;

import java.net.URLEncoder;

public class UserLikeController extends SyvodorBaseController {

	public UserLikeController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);

	}

	@Override
	public ServiceRequest getData(int pRequestId, Object pRequestData) {
		ServiceRequest serviceRequest = null;
		// With no request data nothing is built or queued, and the method returns null.
		if(pRequestData!=null){
			String userId="";
			String userName="";
			// Without an active user, the id and name stay empty strings, so UserId and UserName
			// are sent with empty values.
			if(SyvodorApplication.getActiveUser()!=null){
				userName=SyvodorApplication.getActiveUser().getFirstName();
				userId=SyvodorApplication.getActiveUser().getId();
			}
			String url=null;
			if (pRequestData instanceof Product) {
				Product params = (Product) pRequestData;
				String imgUrl=URLEncoder.encode(params.getImgUrl());
				// Image URL and title use the one-argument URLEncoder.encode with the platform
				// charset. In the URL, a missing vendor or vendor id is sent as vendorID 0, a
				// missing product path as an empty ItemURL, and islike as the text true or false.
				String productName=URLEncoder.encode(params.getTitle());
				
				// request type 1028 is a like, anything else an unlike
				url="http://likes.shopping.example/ResponseLikeService.svc/SaveResponseLike?UserId="
						+userId+"&ItemId="+params.getId()+"&vendorID="+(params.getVendor()!=null?(params.getVendor().getVendorId()!=null?params.getVendor().getVendorId():"0"): "0")+"&SourceId=1"+

						"&ItemURL="+(URLEncoder.encode(params.getProductPath()!=null ? params.getProductPath():""))+"&ItemName="+productName+"&itemImgURL="+imgUrl+
						"&itemMRP="+params.getListPrice()+"&itemDiscount="+params.getDiscountedPrice()+"&islike="+(pRequestId==IAction.LIKE_BTN_CLICKED)+
						"&SiteID="+AppSettings.SITE_ID+"&itemTypeID="+Constants.ITEM_TYPES.PRODUCT+"&UserName="+URLEncoder.encode(userName);
			}else {
				// Any non-null object that is not a Product is cast to UserLikeParams; another
				// type throws ClassCastException.
				UserLikeParams itemparams = (UserLikeParams) pRequestData;
				
				String imgUrl=URLEncoder.encode(itemparams.getmItemImage());
				
				if(itemparams==null){
					return null;
				}
				// Item type comes from the params here, while the product branch always sends the
				// product item type. A missing vendor id is again sent as 0.
				String productName=URLEncoder.encode(itemparams.getmItemName());

				 	url="http://likes.shopping.example/ResponseLikeService.svc/SaveResponseLike?UserId="
						+userId+"&ItemId="+itemparams.getmItemId()+"&vendorID="+(itemparams.getmVendorId()!=null?itemparams.getmVendorId():"0")+"&SourceId=1"+

						"&ItemURL="+URLEncoder.encode(itemparams.getmItemPath())+"&ItemName="+productName+"&itemImgURL="+imgUrl+
						"&itemMRP="+itemparams.getmItemMRP()+"&itemDiscount="+itemparams.getmItemDiscount()+"&islike="+(pRequestId==IAction.LIKE_BTN_CLICKED)+
						"&SiteID="+AppSettings.SITE_ID+"&itemTypeID="+itemparams.getmItemTypeID()+"&UserName="+URLEncoder.encode(userName);
			}
			
			
			serviceRequest = new ServiceRequest();
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(pRequestId);
			// The handler gets no model object.
			serviceRequest.setIDataHandler(new WishListDataHandler(this, null));
			serviceRequest.setHttpMethod(0);
			serviceRequest.setSyncAgent(new SyncAgent(true));
			// The original Product or UserLikeParams is kept on the request, so the response side
			// can tell which item was liked or unliked.
			serviceRequest.setRequestData(pRequestData);
			HttpFetcher fetcher = HttpFetcher.getInstance();
			fetcher.addRequest(serviceRequest);
		}

		return serviceRequest;

	}

}
