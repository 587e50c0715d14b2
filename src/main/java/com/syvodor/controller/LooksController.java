/*
 * Builds and queues one GET request for each looks, collection, hash-tag and password-reset
 * action. getData uses the action code to pick a URL and a response model, then applies the shared
 * settings: method code 0, a JSON content type and a SyncAgent. It then hands the request to the
 * shared HttpFetcher singleton and returns it. Every handler is a LooksItemsDataHandler, so
 * actions differ in parsing only by the model they wrap. No request here has a body; every
 * parameter travels in the query string.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.LooksItemsDataHandler;
import com.syvodor.model.CreateLookParams;
import com.syvodor.model.CreateLookResponseModel;
import com.syvodor.model.FTPDetailDataHandler;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.HashTagListModel;
import com.syvodor.model.LookItemResponseModel;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.LooksItemsListModel;
import com.syvodor.model.Product;
import com.syvodor.network.HttpFetcher;
import com.syvodor.params.SaveItemToLookParam;

import java.net.URLEncoder;

public class LooksController extends SyvodorBaseController {
	public LooksController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	/**
	 * Returns the same request object it queued, so the caller can match later callbacks by data
	 * type. What requestData must be depends on the action: a plain id for most actions, or a
	 * SaveItemToLookParam, LooksItemModel or CreateLookParams.
	 */
	@Override
	public ServiceRequest getData(int dataType, Object requestData) {

		// Each case overwrites this, and it is applied to the request once, after the switch.
		String url ="";

		ServiceRequest serviceRequest = new ServiceRequest();
		serviceRequest.setDataType(dataType);

		switch (dataType) {
		case IAction.GET_LOOK_DETAIL_BY_ID:

			// A FashBookCollectionModel selects the encrypted-id lookup, with its collection URL
			// encoded as the query value. Any other object is appended through its string form as
			// a plain look id, so 57 gives lookID=57.
			if (requestData instanceof FashBookCollectionModel)  //Private fashbook
				url = "http://ys.store.example/LooksService.svc" + "/GetUserLooksByEncryptedLooksID?encryptedID=" + URLEncoder.encode(((FashBookCollectionModel)requestData).getCollectionUrl());
			else
				url = "http://ys.store.example/LooksService.svc" + "/GetUserLooksByLooksID?lookID=" + requestData;

			// A single look's detail is parsed into LookItemResponseModel, while list actions use
			// LooksItemsListModel.
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new LookItemResponseModel()));

			break;
		case IAction.FASHBOOK_LOOK_ITEMS:

			url = "http://ys.store.example/LooksService.svc" + "/GetLooksItemByLooksID?LooksID=" + requestData;
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new LooksItemsListModel()));

			break;

		case IAction.GET_MY_LOOKS:

			url = "http://ys.store.example/LooksService.svc" + "/GetUserLooksByUserID?userID=" + requestData;
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new LooksItemsListModel()));

			break;

		case IAction.SAVE_ITEM_IN_LOOK:
			// requestData must be a SaveItemToLookParam; the product and the target look both come
			// from it.
			Product product = ((SaveItemToLookParam) requestData).getProduct();
			FashBookCollectionModel look = ((SaveItemToLookParam) requestData).getLook();

			// Falls back to "0" when the product has no vendor or its vendor id is the text
			// "null". The compare ignores case, so "NULL" also gives "0".
			String vendorId = "0";
			if(product.getVendor() != null){
				if(!(product.getVendor().getVendorId().equalsIgnoreCase("null"))){
					vendorId = product.getVendor().getVendorId();
				}	
			}
			
			// Free-text fields are URL-encoded, while ids and prices are appended as they are. The
			// user id comes from the active user, so a user must be signed in.
			url = "http://ys.store.example/LooksService.svc"
					+ "/SaveLooksItem?" + "userID=" + SyvodorApplication.getActiveUser().getId()
					+ "&looksID=" + look.getCollectionID() + "&itemID=" + product.getId()
					+ "&vendorID="+ vendorId
					+ "&itemName=" + URLEncoder.encode(product.getTitle())
					+ "&itemURL=" + URLEncoder.encode(product.getProductPath())
					+ "&itemImageURL=" + URLEncoder.encode(product.getImgUrl())
					+ "&categoryName=" + URLEncoder.encode(product.getCategory())
					+ "&departmentName=" + URLEncoder.encode(product.getmDepartment())
					+ "&brandName=" + URLEncoder.encode(product.getBrand().getBrandName())
					+ "&gender=" + URLEncoder.encode(product.getGender()) 
					+ "&mrp=" + product.getListPrice()
					+ "&discountPrice=" + product.getDiscountedPrice() + "&siteID=84";
			// Save and delete calls share this response model with the config fetch below.
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this,new FTPDetailDataHandler()));
			break;

		case IAction.DELETE_ITEM_FROM_LOOK:

			// Carries the look, item and vendor ids of the entry to remove.
			LooksItemModel deleteItemModel1 = (LooksItemModel) requestData;

			url = "http://ys.store.example/LooksService.svc" + "/DeleteItemFromLooks?userID=" + SyvodorApplication.getActiveUser().getId()
					+ "&looksID=" + deleteItemModel1.getmLookID() + "&itemID=" + deleteItemModel1.getmItemID()
					+ "&vendorID=" + deleteItemModel1.getmVendorID();
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this,new FTPDetailDataHandler()));
			break;

		case IAction.DELETE_LOOK:

			url = "http://ys.store.example/LooksService.svc" 
					+ "/DeleteLooks?userId="+SyvodorApplication.getActiveUser().getId() + 
					"&looksID=" + requestData;
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this,new FTPDetailDataHandler()));
			break;

		case IAction.CREATE_NEW_LOOK:

			// Unlike save and delete, create takes the user id from its params instead of from the
			// active user.
			CreateLookParams createLookParam = (CreateLookParams)requestData;

			url = "http://ys.store.example/LooksService.svc" + "/SaveLooks?" +
					"userId=" + createLookParam.getmUserId() + "&looksName=" + URLEncoder.encode(createLookParam.getmLookName()) + 
					"&description=" + URLEncoder.encode(createLookParam.getmDescription()) + "&siteID=" + createLookParam.getmSiteId() + 
					"&looksFor=" + createLookParam.getmLookFor() + "&imageExtention=" + createLookParam.getmImageExtention();

			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new CreateLookResponseModel()));
			break;

		case IAction.GET_FTP_DETAILS:

			url = "http://ys.store.example/LooksService.svc" + "/ApplicationConfig";
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new FTPDetailDataHandler()));
			break;
		case IAction.GET_COLLECTION_DETAIL_BY_ID:
			// The encrypted branch goes to the same looks endpoint as GET_LOOK_DETAIL_BY_ID. Other
			// values go to the collection lookup on ResponseWantService.
			if (requestData instanceof FashBookCollectionModel)  //Private fashbook
				url = "http://ys.store.example/LooksService.svc" + "/GetUserLooksByEncryptedLooksID?encryptedID=" + URLEncoder.encode(((FashBookCollectionModel)requestData).getCollectionUrl());
			else
				url = "http://ys.store.example/ResponseWantService.svc" + "/GetUserCollectionByCollectionID?collectionID=" + requestData;

			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new LookItemResponseModel()));

			break;
		case IAction.GET_MY_COLLECTIONS:
			url = "http://ys.store.example/ResponseWantService.svc" + "/GetUserCollectionByUserID?userID=" + requestData;
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new LooksItemsListModel()));

			break;
		case IAction.SYVODOR_HASH_TAGS:
			// The hash-tag host is a setting; runs here point it at this machine.
			url = "http://" + System.getProperty("syvodor.hashtag.host", "203.0.113.14:86") + "/LooksService.svc/GetHashTags";
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new HashTagListModel()));
			break;
		case IAction.DELETE_ITEM_FROM_COLLECTION:
			LooksItemModel deleteItemModel = (LooksItemModel) requestData;

			url = "http://ys.store.example/ResponseWantService.svc" + "/DeleteItemFromWishList?userID=" + SyvodorApplication.getActiveUser().getId()
					+ "&looksID=" + deleteItemModel.getmLookID() + "&itemID=" + deleteItemModel.getmItemID()
					+ "&vendorID=" + deleteItemModel.getmVendorID();
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this,new FTPDetailDataHandler()));
			break;
		case IAction.DELETE_COLLECTION:
			// delete desire
			url = "http://ys.store.example/ResponseCommentService.svc" +"/DeleteCollection_Look_ForAdminPanel?ItemID="+requestData+"&ItemTypeID=2";
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, new FTPDetailDataHandler()));

			break;
		case IAction.FORGET_PASSWORD_REQUEST:
			// requestData is appended unencoded as a path segment. The handler below gets no
			// response model.
			url = "http://mdata.store.example/UserService.svc/ForgotPwd/"+requestData;
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(dataType);
			serviceRequest.setIDataHandler(new LooksItemsDataHandler(this, null));
			break;
			
		default:

			break;
		}
		// Shared settings applied to every branch: all actions use the same method code and
		// header.
		serviceRequest.setUrl(url);
		serviceRequest.setHttpMethod(0);
		serviceRequest.setHttpHeaders(new String[] { "Content-Type" },  new String[] { "application/json" });
		serviceRequest.setSyncAgent(new SyncAgent(true));

		HttpFetcher httpFetcher = HttpFetcher.getInstance();
		// Queuing on the singleton fetcher starts the network work; the result reaches this
		// controller through its data handler.
		httpFetcher.addRequest(serviceRequest);

		return serviceRequest;
	}
}
