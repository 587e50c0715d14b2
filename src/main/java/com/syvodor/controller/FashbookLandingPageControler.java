/*
 * Builds and queues GET requests for the feed screens: the landing-page feed, fetching and saving
 * item comments, the user's collections and looks, and the feed filter list. getData chooses the
 * URL, query string and data handler per request type in one switch. It then sets the request
 * type, URL, GET method and JSON header for every case and enqueues the request on the shared
 * HttpFetcher. A request type not in the switch leaves the URL empty and no handler set.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.FashbookCommentsDataHandler;
import com.syvodor.datahandler.FashbookLandingDataHandler;
import com.syvodor.datahandler.LooksItemsDataHandler;
import com.syvodor.model.CommentListModel;
import com.syvodor.model.FashbokFilterResponseModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.model.FashbookFeedFetchParams;
import com.syvodor.model.FashbookSaveCommentResponceModel;
import com.syvodor.network.HttpFetcher;
import com.syvodor.params.CommentFetchParams;
import com.syvodor.params.CommentSaveParams;

import java.net.URLEncoder;

public class FashbookLandingPageControler extends SyvodorBaseController {

    public FashbookLandingPageControler(IScreen pDataListener, Context pContext) {
        super(pDataListener, pContext);
    }

    @Override
    public ServiceRequest getData(int requestType, Object requestData) {   	
    	ServiceRequest request = new ServiceRequest();
        String url = "";
       switch (requestType) {
        // feed photos
        case IAction.FASHBOOK_LOOK_ITEMS:
        	FashbookFeedFetchParams params = (FashbookFeedFetchParams)requestData;
        	url = "http://feeds.shop.example/ResponseSyvodorStrands.svc/GetLiveFeedsForLandingPage?";
            // getExtraFilter() is appended directly after the lastfeedid value with no separator,
            // so any extra parameters it carries must start with their own ampersand.
            url = url.concat("SiteID=84&feedcount="+params.getFeedSize()+"&lastfeedid="+params.getLastfeedid()+params.getExtraFilter());
            request.setIDataHandler(new FashbookLandingDataHandler(this, new FashbookCollectionListModel()));
			break;
			
        // fetch comments
        case IAction.FASHBOOK_GET_COMMENTS:
			CommentFetchParams cParam = (CommentFetchParams)requestData;
			url = "http://feeds.shop.example/ResponseCommentService.svc/GetResponseAllComments?";
			url = url.concat("ItemId="+cParam.getmItemId()+"&vendorID="+cParam.getmVendorId()+"&Rows="+cParam.getmPageSize()+"&Page="+cParam.getmPageNo()+"&UserID="+cParam.getmUserId()+"&ItemTypeID="+cParam.getmItemTypeId());
			request.setIDataHandler(new FashbookCommentsDataHandler(this, new CommentListModel()));
			// Only the comment fetch and the comment save attach requestData to the request; the
			// other cases leave it unset.
			request.setRequestData(requestData);
			break;
        // save comment
        case IAction.FASHBOOK_SAVE_COMMENT:
        	CommentSaveParams saveCommentParam = (CommentSaveParams)requestData;
			url = "http://feeds.shop.example/ResponseCommentService.svc/SaveResponseComment?";
			// Free-text fields (comment, item URL, name, image URL, user name) are URL-encoded
			// with the platform default charset, while ids, MRP and discount are concatenated as
			// they are. A null user name skips encoding, and string concatenation writes it as
			// null.
			url = url.concat("UserId="+saveCommentParam.getmUserId()+"&ItemId="+saveCommentParam.getItemId()+"&vendorID="+saveCommentParam.getmVendorId()+"&SourceId=1&Comment="+URLEncoder.encode(saveCommentParam.getmCommentMessage())+"&ItemURL="+URLEncoder.encode(saveCommentParam.getItemUrl())+"&ItemName="+URLEncoder.encode(saveCommentParam.getItemName())+"&itemImgURL="+URLEncoder.encode(saveCommentParam.getItemImageUrl())+"&itemMRP="+saveCommentParam.getItemMRP()+"&itemDiscount="+saveCommentParam.getItemDiscount()+"&SiteID="+saveCommentParam.getmSiteId()+"&UserName="+(saveCommentParam.getmUserName() == null ? null : URLEncoder.encode(saveCommentParam.getmUserName()))+"&ItemTypeID="+saveCommentParam.getItemTypeId());
			// The save is paired with a FashbookSaveCommentResponceModel, while the fetch above
			// uses a CommentListModel, both through FashbookCommentsDataHandler.
			request.setIDataHandler(new FashbookCommentsDataHandler(this, new FashbookSaveCommentResponceModel()));
			request.setRequestData(requestData);
			break;
       
			
        // user collection photos
        case IAction.GET_MY_COLLECTIONS:
			url = "http://feeds.shop.example/ResponseWantService.svc/GetUserCollectionByUserID?";
			// requestData is concatenated in its string form, so a user id of 42 yields userID=42.
			url = url.concat("userID="+requestData);
			request.setIDataHandler(new LooksItemsDataHandler(this, new FashbookCollectionListModel()));
			break;
        // user looks
        case IAction.GET_MY_LOOKS:
			url = "http://feeds.shop.example/SyvodorLooksService.svc/GetUserLooksByUserID?";
			url = url.concat("userID="+requestData);
			request.setIDataHandler(new LooksItemsDataHandler(this, new FashbookCollectionListModel()));
			break;
			
        // filters
        case IAction.GET_FASHBOOK_FILTERS:
			url = "http://api.shop.example/ProductService.svc/GetStrends";
			request.setIDataHandler(new FashbookCommentsDataHandler(this, new FashbokFilterResponseModel()));
			break;
			
		}        
        
         request.setDataType(requestType);
         request.setUrl(url);
         // 0 = GET
         request.setHttpMethod(0);
         request.setSyncAgent(new SyncAgent(true));
         // The JSON content-type header is set even though every case here is a GET without a
         // body.
         request.setHttpHeaders(new String[] { "Content-Type" }, new String[] { "application/json" });
         HttpFetcher fetcher = HttpFetcher.getInstance();
         fetcher.addRequest(request);
         return request;
    }
}
