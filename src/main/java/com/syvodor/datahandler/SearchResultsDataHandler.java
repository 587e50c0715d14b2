/*
 * Parses a JSON array of search hits into Product objects appended to the SearchResultsList held
 * as the response. Each object entry goes through getProduct, which maps the search feed's own key
 * names, such as sale_price, Brands, For and link, onto the same Product model used for detail
 * pages. Entries that are not objects are skipped. Items are appended to the list already in the
 * response, which this handler does not clear.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.Vendor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsDataHandler extends SyvodorBaseJsonDataHandler
{

    public SearchResultsDataHandler(IController pController,
	    BaseJSONResponse jsonResponse)
    {
	super(pController, jsonResponse);
    }

    @Override
    protected void parseData(Object dataObj, int action) throws Exception
    {
	if (null == dataObj)
	    throw mInvalidResponseException;

	JSONArray dataArray = (JSONArray) dataObj;
	JSONObject jsonProduct = null;
	Product product = null;

	// The cast requires the response passed to the constructor to be a SearchResultsList.
	SearchResultsList searchResultsList = (SearchResultsList) mJsonResponse;
	
	for (int i = 0; i < dataArray.length(); i++)
	{
	    jsonProduct = dataArray.optJSONObject(i);

	    if (jsonProduct != null)
	    {

		product = getProduct(jsonProduct);
		searchResultsList.getSearchResultsList().add(product);
	    }
	}

    }

    private Product getProduct(JSONObject jsonProduct) throws JSONException
    {
	Product product = new Product();
	product.setDiscountedPrice(jsonProduct.optDouble("sale_price", 0));
	product.setDiscountPercentage(jsonProduct.optDouble("discount_percent", 0.0));
	product.setCategory(jsonProduct.optString("Category", "Value missing"));
	product.setmDepartment(jsonProduct.optString("Departments", "Value missing"));
	// Gender defaults to "Men" when the For key is absent.
	product.setGender(jsonProduct.optString("For", "Men"));
	product.setId(jsonProduct.optString("id", "Value missing"));
	product.setTotalLikedCount(jsonProduct.optString("LikeCount", "0"));
	// Any liked-count text containing "null" is reset to "0".
	if(product.getTotalLikedCount().contains("null"))
	{
		product.setTotalLikedCount("0");
	}
	product.setBrand(jsonProduct.optString("Brands", "Value missing"));
	// Escaped slashes become the platform separator, and a fixed host prefix is removed from the
	// image URL.
	product.setImgUrl(jsonProduct.optString("image").replace("\\/", File.separator).replace("zovi.com/", ""));
	product.setListPrice(jsonProduct.optDouble("price", 0));
	product.setTitle(jsonProduct.optString("ProductName", "Value missing"));
	product.setTryNBuy(jsonProduct.optBoolean("IsTryNBuy"));
	product.setLiked(jsonProduct.optBoolean("IsLiked"));
	product.setInWishList(jsonProduct.optBoolean("IsWished"));
	// WishCount falls back to 0, the default of optInt without a second argument.
	product.setTotalWishListCount(jsonProduct.optInt("WishCount"));
        // A vendor_id whose text is "null" in any letter case maps to "0", as does a missing key;
        // for example "NULL" gives "0" and "42" stays "42".
        product.setVendor(getVendor(jsonProduct.optString("vendor_id", "0").equalsIgnoreCase("null") ? "0" : jsonProduct.optString("vendor_id", "0"),jsonProduct.optString("vendor", "Syvodor")));
        product.setProductPath(jsonProduct.optString("link", "Value missing"));
	return product;
    }
    private Vendor getVendor(String id, String name)
    {
	Vendor mVendor = new Vendor();
	mVendor.setVendorId(id);
	mVendor.setVendorName(name);
	return mVendor;
    }

}
