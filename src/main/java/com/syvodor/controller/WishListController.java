/*
 * Turns a wish-list, like-list or last-viewed operation code into a service URL, wraps it in a
 * ServiceRequest with a WishListDataHandler, and queues it on the shared HttpFetcher before
 * returning it. The handler gets a SearchResultsList for item listings, a WishListModel for the
 * list of wish lists, and null for write actions. Responses come back through the handler to
 * SyvodorBaseController.onResponse, which updates the screen. The type of the request params
 * depends on the operation, so callers must pass the matching object.
 */
package com.syvodor.controller;

import android.content.Context;

import com.beldabex.network.ServiceRequest;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.datahandler.WishListDataHandler;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.SearchResultsRequestParams;
import com.syvodor.model.WishListModel;
import com.syvodor.model.WishListRequestParams;
import com.syvodor.network.HttpFetcher;

import java.net.URLEncoder;

public class WishListController extends SyvodorBaseController {

	public WishListController(IScreen pDataListener, Context pContext) {
		super(pDataListener, pContext);
	}

	/**
	 * pRequestParams must match the case. Most operations take a WishListRequestParams,
	 * FETCH_LIKELIST takes a SearchResultsRequestParams, and FETCH_LASTVIEWED takes a plain String
	 * user id; a wrong type throws ClassCastException. The request is queued here, so calling this
	 * method alone starts the fetch.
	 */
	@Override
	public ServiceRequest getData(int operation, Object pRequestParams) {
		String url = " ";
		ServiceRequest serviceRequest = new ServiceRequest();
		WishListRequestParams wishListRequestParams;
		switch (operation) {
		// items of one wish list
		case IAction.FETCH_WISHLIST_ITEMS:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			// Page values go in as given, so page size 20 and page 2 give Rows=20&Page=2. The user
			// id comes from the active user, not from the params.
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/GetWantsForUserJson?Rows="
					+ wishListRequestParams.getPageSize() + "&Page="
					+ wishListRequestParams.getPageNo() + "&UserID="
					+ SyvodorApplication.getActiveUser().getId() + "&ListID="
					+ wishListRequestParams.getWishlistID()
					+ "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest
					.setIDataHandler(new WishListDataHandler(this,
							new SearchResultsList()));
			break;
		// items the user looked at last
		case IAction.FETCH_LASTVIEWED:
			// The String param is appended unencoded. Paging here is fixed at ten items on page
			// one.
			url = "http://api.store.example/"
					+ "ResponseSyvodorStrands.svc/GetLastLookingItems?guid=0&ItemsPerPage=10&Page=1&UID="
					+ (String) pRequestParams
					+ "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest
					.setIDataHandler(new WishListDataHandler(this,
							new SearchResultsList()));
			break;
		// all wish lists of the user
		default:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/GetAllWantListsForUserJson?UserID="
					+ wishListRequestParams.getUserName() + "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest.setIDataHandler(new WishListDataHandler(this,
					new WishListModel()));
			serviceRequest.setRequestData(pRequestParams);
			break;
		// add a product to a wish list
		case IAction.ADD_ITEM_TO_WISHLIST:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			// getData must hold a Product, because its image URL, title and vendor are all read
			// below.
			final Product product = (Product) wishListRequestParams.getData();
			String imgUrl = URLEncoder.encode(product.getImgUrl().replace("/&/g",
					"$"));
			String productName = URLEncoder.encode(product.getTitle());
			String wishlistName = URLEncoder.encode(wishListRequestParams
					.getWishlistName());
			// A missing vendor is sent as VendorID=0. ItemURL is assembled first and then encoded
			// as a whole: id 42 with title "Red Shoe" gives .../42/PD/Red-Shoe.htm before
			// encoding. Prices are appended as they are.
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/SaveResponseWant?UserId="
					+ SyvodorApplication.getActiveUser().getId()
					+ "&SiteID=84&ItemId="
					+ product.getId()
					+ "&ItemTypeID=2&VendorID="
					+ (product.getVendor() != null ? product.getVendor().getVendorId() : "0")
					+ "&SourceId=1&ItemURL="
					+ URLEncoder.encode("http://www.store.example/" + product.getId()
							+ "/PD/"
							+ product.getTitle().replace(" ", "-")
							+ ".htm")
					+ "&ItemName=" + productName
					+ "&itemImgURL=" + URLEncoder.encode(product.getImgUrl().replace("/&/g", "$"))
					+ "&itemMRP=" + product.getListPrice() + "&itemDiscount="
					+ product.getDiscountedPrice() + "&isWant=true&listID="
					+ wishListRequestParams.getWishlistID() + "&videoUrl=";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest.setIDataHandler(new WishListDataHandler(this, null));
			break;
		// edit a wish list
		case IAction.WISHLIST_CHANGE_STATUS:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			// Only the list name is encoded. TypeOfAction takes whatever getStatus returns.
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/EditWishList?ListID="
					+ wishListRequestParams.getWishlistID() + "&ListName="
					+ URLEncoder.encode(wishListRequestParams.getWishlistName()) + "&TypeOfAction="
					+ wishListRequestParams.getStatus();
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest.setIDataHandler(new WishListDataHandler(this, null));
			break;
		// check whether the product is already in the wish list
		case IAction.CHECK_TO_WISHLIST:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			// The product is read from getData on each use. A null vendor again maps to
			// VendorId=0.
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/CheckIfItemAlreadyExistsInCollection?UserID="
					+ SyvodorApplication.getActiveUser().getId()
					+ "&ItemId="
					+ ((Product) wishListRequestParams.getData()).getId()
					+ "&VendorId="
					+ (((Product) wishListRequestParams.getData()).getVendor() != null ? ((Product) wishListRequestParams
							.getData()).getVendor().getVendorId() : "0") + "&ListID="
					+ wishListRequestParams.getWishlistID() + "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest
					.setIDataHandler(new WishListDataHandler(this,
							new SearchResultsList()));
			break;
		// create a new wish list
		case IAction.CREATE_NEW_WISHLIST:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			wishlistName = URLEncoder
					.encode(wishListRequestParams.getWishlistName());
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/SaveMyWishList?UserID="
					+ SyvodorApplication.getActiveUser().getId()
					+ "&SiteID=84"
					+ "&ListName="
					+ wishlistName;
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest.setIDataHandler(new WishListDataHandler(this, null));
			break;
		// update a wish list
		case IAction.REMOVE_WISHLIST:
			wishListRequestParams = (WishListRequestParams) pRequestParams;
			url = "http://api.store.example/"
					+ "ResponseWantService.svc/UpdateWishlist?wishlistID="
					+ wishListRequestParams.getWishlistID() + "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest.setIDataHandler(new WishListDataHandler(this, null));
			break;
		// likes of the active user
		case IAction.FETCH_LIKELIST:
			SearchResultsRequestParams searchResultsRequestParams = (SearchResultsRequestParams) pRequestParams;
			url = "http://api.store.example/"
					+ "ResponseLikeService.svc/GetLikesForUserJson?Rows="
					+ searchResultsRequestParams.getPageSize() + "&Page="
					+ searchResultsRequestParams.getPageNo() + "&UserID="
					+ SyvodorApplication.getActiveUser().getId() + "&SiteID=84";
			serviceRequest.setUrl(url);
			serviceRequest.setDataType(operation);
			serviceRequest
					.setIDataHandler(new WishListDataHandler(this,
							new SearchResultsList()));
			break;
		}
		// Every branch ends here. The raw params are attached to the request, which is then
		// queued.
		serviceRequest.setRequestData(pRequestParams);
		serviceRequest.setHttpMethod(0);
		serviceRequest.setSyncAgent(new SyncAgent(true));
		// Queuing happens before the return, so the caller gets a request that is already pending
		// or in flight.
		HttpFetcher.getInstance().addRequest(serviceRequest);
		return serviceRequest;
	}

}
