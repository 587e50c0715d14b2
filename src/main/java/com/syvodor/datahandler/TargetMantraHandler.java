/*
 * Reads recommendation widgets from a JSON object and fills the TargetMantraList response with
 * MantraItem entries. The action code picks which nested section and array to read. Every path
 * except RECOMENDED_PAGES is parsed by getItemsList, while that one is parsed inline from a deeper
 * path. After parsing, the response gets code 100 and page 1, with total count and page size both
 * equal to the number of items. Items are added to the result list already in the response.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.MantraItem;
import com.syvodor.model.TargetMantraList;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetMantraHandler  extends SyvodorBaseJsonDataHandler
{

    public  TargetMantraHandler(IController pController,BaseJSONResponse jsonResponse){
    	super(pController,jsonResponse);
    }

	@Override
	protected void parseData(Object dataObj, int action) throws Exception {
		
		// Rejects both a Java null and the org.json NULL sentinel.
		if (null == dataObj || dataObj == JSONObject.NULL)
		    throw mInvalidResponseException;
		ArrayList<MantraItem>items=null;
		// Starts as an empty array, so an action not listed in the switch yields an empty item
		// list, reported as success with a count of 0.
		JSONArray itemsArray=new JSONArray();
		// the action code selects which widget section of the response is read
		switch (action) {
		case IAction.BEST_SELLER:
			// getJSONObject and getJSONArray throw if the section or its array is missing, so a
			// response without the requested widget fails rather than returning nothing.
			itemsArray=((JSONObject) dataObj).getJSONObject("bs").getJSONArray("bestSellerItems");
			break;
		case IAction.NEW_ARRIVALS:
			itemsArray=((JSONObject) dataObj).getJSONObject("na").getJSONArray("newArrivalItems");
			break;
		case IAction.CATALOG_SIMILAR:
			itemsArray=((JSONObject) dataObj).getJSONObject("csims").getJSONArray("similarItems");
			break;
		case IAction.PURCHASE_SIMILAR:
			itemsArray=((JSONObject) dataObj).getJSONObject("psims").getJSONArray("similarItems");
			break;
		case IAction.VIEW_SIMILAR:
			itemsArray=((JSONObject) dataObj).getJSONObject("vsims").getJSONArray("similarItems");
			break;
		case IAction.RECENTLY_VIEWED:
			itemsArray=((JSONObject) dataObj).getJSONObject("rvi").getJSONArray("viewedItems");
			break;
		case IAction.RECOMENDED_PAGES:
			{
				// Recommended pages nest the array one level deeper, under rhf and then
				// recommendations.
				JSONArray widgetArray = ((JSONObject) dataObj).getJSONObject("rhf").getJSONObject("recommendations").getJSONArray("recommendedItems");
			
				items = new ArrayList<MantraItem>();
				for(int i=0; i<widgetArray.length();i++)
				{
					items.add(getProduct(widgetArray.getJSONObject(i)));
				}
			}
			break;
		default:
			break;
		}
		// The recommended-pages items were already built inside the switch and must not be
		// overwritten here.
		if (action != IAction.RECOMENDED_PAGES) {
			items = getItemsList(itemsArray, action);
		}

		TargetMantraList mantraList = (TargetMantraList) mJsonResponse;

		if (items != null) {
			mantraList.getResultsList().addAll(items);
			mJsonResponse.setResponseCode(100);
			mJsonResponse.setPageNo(1);
			// For example, 5 parsed items give a total count of 5 and a page size of 5 on page 1.
			mJsonResponse.setTotalCount(items.size());
			mJsonResponse.setPageSize(items.size());
			mJsonResponse.setResponseMsg("Success");
		} else {
			mantraList.getResultsList().addAll(new ArrayList<MantraItem>());
			mJsonResponse.setResponseCode(11);
			mJsonResponse.setPageNo(1);
			mJsonResponse.setTotalCount(items.size());
			mJsonResponse.setPageSize(items.size());
			mJsonResponse.setResponseMsg("No Item Found");
		}

	}

	private ArrayList<MantraItem> getItemsList(JSONArray itemsArry, int action)
			throws JSONException {

		int length = itemsArry.length();
		ArrayList<MantraItem> mItemsList = new ArrayList<MantraItem>();
		MantraItem mMantraItem = null;
		for (int i = 0; i < length; i++) {

			// getJSONObject throws on an entry that is not an object, so one bad entry fails the
			// whole list.
			mMantraItem = getProduct(itemsArry.getJSONObject(i));
			mItemsList.add(mMantraItem);
		}
		return mItemsList;
	}

	private MantraItem getProduct(JSONObject jsonObject) throws JSONException {

		MantraItem mMantraItem = new MantraItem();
		// The similarity score is optional; every other field is required, and getString throws if
		// it is absent.
		if (jsonObject.has("itemSimsScore"))
			mMantraItem.setItemSimsScore(jsonObject.getString("itemSimsScore"));
		mMantraItem.setItemURL(jsonObject.getString("itemURL").replace("\\/",
				File.separator));
		mMantraItem.setItemMRP(jsonObject.getString("itemMRP"));
		mMantraItem.setItemPrice(jsonObject.getString("itemPrice"));
		mMantraItem.setItemId(jsonObject.getString("itemId"));
		mMantraItem.setItemTitle(jsonObject.getString("itemTitle"));
		// The image URL has escaped slashes converted and a fixed host prefix removed; the item
		// URL gets only the slash conversion.
		mMantraItem.setItemImage(jsonObject.getString("itemImage").replace(
				"\\/", File.separator).replace("zovi.com/", ""));
		return mMantraItem;
	}

}
