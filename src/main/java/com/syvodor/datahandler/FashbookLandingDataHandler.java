/*
 * Builds the Fashbook look feed. parseData reads the "Data" array and, for the look-items request,
 * replaces the collection list on the inherited FashbookCollectionListModel. getCollectionList
 * skips entries that are not objects and hands each object to parseCollection, which maps the feed
 * fields and composes the nested vendor and image list through getVendor and getCollectionImages.
 * Unlike FashbookCollectionDataHandler, which appends to the existing list, this handler sets a
 * new one.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.model.ImageModel;
import com.syvodor.model.Vendor;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FashbookLandingDataHandler extends SyvodorBaseJsonDataHandler {

	public FashbookLandingDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if (data == null) {
			throw mInvalidResponseException;
		} else {
			JSONObject dataJsonObject = (JSONObject) data;
			// "Data" is read before the request id is checked, so every request id throws when it
			// is missing, although only FASHBOOK_LOOK_ITEMS stores anything.
			JSONArray dataJson = dataJsonObject.getJSONArray("Data");
			if (pRequestId == IAction.FASHBOOK_LOOK_ITEMS) {
				JSONArray defCollectionJsonArry = dataJson;
				// The count is the raw array length, including entries that getCollectionList
				// later skips.
				int totalcount = defCollectionJsonArry.length();
				((FashbookCollectionListModel) mJsonResponse)
						.setCollectionList(getCollectionList(defCollectionJsonArry));
				mJsonResponse.setTotalCount(totalcount);
			}

		}

	}

	private ArrayList<FashBookCollectionModel> getCollectionList(JSONArray jsonArray) {
		ArrayList<FashBookCollectionModel> collections = null;
		// Returns null for a missing array, but parseData never reaches that case because
		// getJSONArray would already have thrown.
		if (jsonArray != null && jsonArray != JSONObject.NULL) {
			collections = new ArrayList<FashBookCollectionModel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject collectionjsonObj = jsonArray.optJSONObject(i);
				if (collectionjsonObj != null) {
					FashBookCollectionModel collection = parseCollection(collectionjsonObj);
					collections.add(collection);
				}
			}
			return collections;
		} else {
			return collections;
		}
	}

	private FashBookCollectionModel parseCollection(JSONObject jsonObject) {
		FashBookCollectionModel collectionModel = new FashBookCollectionModel();
		collectionModel.setBrandName(jsonObject.optString("BrandName", "Value missing"));
		collectionModel.setCategory(jsonObject.optString("Category", "Value missing"));
		collectionModel.setCollectionBy(jsonObject.optString("CollectionBy", "Value missing"));
		collectionModel.setCollectionID(jsonObject.optString("CollectionID", "Value missing"));
		// CollectionImages arrives as one comma-separated string and is expanded into ImageModel
		// entries by getCollectionImages.
		collectionModel.setCollectionImages(getCollectionImages(jsonObject.optString("CollectionImages", "Value missing")));
		collectionModel.setmCollectionName(jsonObject.optString("CollectionName", "Value missing"));
		collectionModel.setCollectionUrl(jsonObject.optString("CollectionURL", "Value missing"));
		collectionModel.setCommentCount(jsonObject.optInt("CommentCount", 0));
		collectionModel.setCreationDateTime(ProjectUtils.getStringToCalenderFormat(jsonObject.optString("CreationDateTime", "Value missing")));
		// Prices and counts are read with optInt, so a fractional value such as 12.5 is stored as
		// 12.
		collectionModel.setDiscountPrice(jsonObject.optInt("DiscountPrice", 0));
		collectionModel.setFeedID(jsonObject.optString("FeedID", "0"));
		collectionModel.setGender(jsonObject.optString("Gender", "Value missing"));
		collectionModel.setItemID(jsonObject.optString("ItemID", "Value missing"));
		// An absent ItemTypeID counts as a product; this value must be set before the image URL
		// below, which branches on getItemTypeID.
		collectionModel.setItemTypeID(jsonObject.optInt("ItemTypeID", Constants.ITEM_TYPES.PRODUCT));
		collectionModel.setLikeCount(jsonObject.optInt("LikeCount", 0));
		collectionModel.setMRP(jsonObject.optInt("MRP", 0));
		collectionModel.setMessage(jsonObject.optString("Message", "0"));
		collectionModel.setProductGroup(jsonObject.optString("ProductGroup", "Value missing"));
		
		// item type 3 only carries the file name, so prefix the looks image base path
		String imgPath = "";
		if(collectionModel.getItemTypeID()!=Constants.ITEM_TYPES.LOOK){
			// For every other item type the URL is used as given, with "0" when absent.
			imgPath = jsonObject.optString("ProductImgURL", "0");
		}else {
			imgPath = "http://ys.syvodor.com/LooksImgs/"+jsonObject.optString("ProductImgURL", "0");
		}
		collectionModel.setProductImgURL(imgPath);
		collectionModel.setProductName(jsonObject.optString("ProductName", "Value missing"));
		collectionModel.setProductURL(jsonObject.optString("ProductURL", "Value missing"));
		collectionModel.setSiteID(jsonObject.optInt("SiteID", 0));
		collectionModel.setTopComment(jsonObject.optString("TopComment", "Value missing"));
		collectionModel.setTypeOfAction(jsonObject.optString("TypeOfAction", "Value missing"));
		collectionModel.setUserID(jsonObject.optString("UserID", "Value missing"));
		collectionModel.setUserIP(jsonObject.optString("UserIP", "Value missing"));
		collectionModel.setUserLocation(jsonObject.optString("UserLocation", "Value missing"));
		collectionModel.setUserName(jsonObject.optString("UserName", "Value missing"));
		// VendorID and VendorName are combined into a separate Vendor object rather than kept as
		// two flat fields.
		collectionModel.setVendor(getVendor(jsonObject.optString("VendorID", "Value missing"), jsonObject.optString("VendorName", "Value missing")));
		collectionModel.setWantCount(jsonObject.optString("WantCount", "0"));
		
		return collectionModel;
	}

	private Vendor getVendor(String vendorId, String vendorName) {
		Vendor vendor = new Vendor();
		vendor.setVendorId(vendorId);
		vendor.setVendorName(vendorName);
		return vendor;
	}

	private ArrayList<ImageModel> getCollectionImages(String optString) {
		ArrayList<ImageModel> list = new ArrayList<ImageModel>();
		// The placeholder and the empty string both yield an empty list; the placeholder
		// comparison ignores case.
		if(optString.equalsIgnoreCase("Value missing") || optString.length()==0){
			return list;
		}else {
			// split keeps spaces and drops trailing empty parts, so "a.jpg, b.jpg" yields "a.jpg"
			// and " b.jpg", while "a.jpg," yields only "a.jpg".
			String [] imgUrls = optString.split(",");
			for (String url : imgUrls) {
				ImageModel model = new ImageModel();
				model.setImageUrl(url);
				list.add(model);
			}
		}
		return list;
	}
}
