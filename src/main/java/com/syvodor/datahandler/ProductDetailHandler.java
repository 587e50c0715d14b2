/*
 * Turns one product-detail JSON object into a Product and stores it as the response's data object.
 * parseData reads each field itself and hands the nested image array, size list, brand object,
 * offers array and vendor fields to helpers that build the child objects. Size and ProductBrand
 * are inner classes, so they are created through the Product instance being filled. Most text
 * fields fall back to "Value missing" and numbers to 0. The four flags IsOutOfStock, IsTryNBuy,
 * IsWished and IsLiked, the SizeList key and the ProductBrand object are read with strict getters,
 * so a response lacking any of them throws a JSONException before setDataObj runs.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.ProductImage;
import com.syvodor.model.ProductOffer;
import com.syvodor.model.Vendor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailHandler extends SyvodorBaseJsonDataHandler
{

    public ProductDetailHandler(IController pController,
	    BaseJSONResponse jsonResponse)
    {
	super(pController, jsonResponse);

    }

    @Override
    protected void parseData(Object dataObj, int action) throws Exception
    {
	if (null == dataObj)
	    throw mInvalidResponseException;

	// The cast assumes the payload is a JSONObject; a null payload has already been rejected
	// above.
	JSONObject jsonObject = (JSONObject) dataObj;
	Product mItemDetail = new Product();
	mItemDetail.setDescription(jsonObject.optString("ProductDesc",
		"Value missing"));
	mItemDetail.setDiscountedAmonut(jsonObject.optDouble(
		"DiscountedAmount", 0));
	mItemDetail.setDiscountedPrice(jsonObject.optDouble(
		"DiscountedPrice", 0));
	mItemDetail.setDisplayCode(jsonObject.optString("DisplayCode",
		"Value missing"));
	mItemDetail.setFriendlyName(jsonObject.optString("FriendlyName",
		"Value missing"));
	mItemDetail.setId(jsonObject.optString("ProductID",
		"Value missing"));
	// getImagesList also sets the product's main image URL from the entry flagged IsDefault, which
	// is why it takes the Product as well as the array.
	mItemDetail.setImagesList(getImagesList(
		jsonObject.optJSONArray("ProductImages"), mItemDetail));
	mItemDetail.setListPrice(jsonObject.optDouble("ListPrice", 0));
	mItemDetail.setOutOfStock(jsonObject.getBoolean("IsOutOfStock"));

	// get throws if SizeList is absent; an explicit JSON null gives a null size list rather than
	// an empty one.
	mItemDetail.setSizeList(getSizeList(jsonObject.get("SizeList"),
		mItemDetail));

	mItemDetail.setTitle(jsonObject.optString("ProductTitle",
		"Value missing"));

	mItemDetail.setTryNBuy(jsonObject.getBoolean("IsTryNBuy"));
	mItemDetail.setBrand(getProductBrand(
		jsonObject.getJSONObject("ProductBrand"), mItemDetail));

	mItemDetail.setInWishList(jsonObject.getBoolean("IsWished"));
	mItemDetail.setLiked(jsonObject.getBoolean("IsLiked"));
	mItemDetail.setTotalLikedCount(jsonObject.optString("TotalLikedCount", "0"));
	// Any liked-count text containing "null", such as the literal "null", is normalised to "0".
	if(mItemDetail.getTotalLikedCount().contains("null"))
	{
		mItemDetail.setTotalLikedCount("0");
	}
	mItemDetail.setTotalWishListCount(jsonObject.optInt("TotalWishedCount",
		0));

	// isNull is true both for a missing key and for an explicit null, so offers stay unset in
	// either case and getJSONArray is reached only when a value exists.
	if (!jsonObject.isNull("ProductOffers"))
	{
	    mItemDetail.setProductOffers(getProductOffers(jsonObject
		    .getJSONArray("ProductOffers")));
	}

	// The vendor fields sit at the top level of the product object, so the whole object is passed
	// in.
	mItemDetail.setVendor(getVendor(jsonObject));
	mItemDetail.setProductPath(jsonObject.optString("ProductPath"));
        mItemDetail.setCategory(jsonObject.optString("category", "Value missing"));
        mItemDetail.setColour(jsonObject.optString("colour", "Value missing"));
        mItemDetail.setGender(jsonObject.optString("gender", "Value missing"));
	// The product is published only after every field has parsed; an exception earlier in this
	// method means no data object is set by this call.
	mJsonResponse.setDataObj(mItemDetail);
    }

    private Product.ProductBrand getProductBrand(JSONObject jsonObject,
	    Product mItemDetail)
    {

	// The inner-class instance is bound to the product being built.
	Product.ProductBrand mProductBrand = mItemDetail.new ProductBrand();
	mProductBrand.setBrandDesc(jsonObject.optString("BrandDesc",
		"Value missing"));
	mProductBrand.setBrandId(jsonObject.optString("BrandID",
		"Value missing"));
	// Each escaped slash (backslash followed by slash) is replaced by the platform file separator.
	mProductBrand.setBrandImgUrl(jsonObject.optString("BrandImageUrl",
		"Value missing").replace("\\/", File.separator));
	mProductBrand.setBrandName(jsonObject.optString("BrandName",
		"Value missing"));

	return mProductBrand;
    }

    private ArrayList<ProductOffer> getProductOffers(JSONArray jsonArray)
	    throws JSONException
    {

	ArrayList<ProductOffer> mOffersList = new ArrayList<ProductOffer>();
	// Every element must be a JSONObject, or the cast below fails.
	for (int i = 0; i < jsonArray.length(); i++)
	{
	    ProductOffer mProductOffer = new ProductOffer();
	    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
	    mProductOffer.setOfferId(jsonObject.optString("OffeId",
		    "Value missing"));
	    mProductOffer.setOfferURL(jsonObject.optString("OfferUrl",
		    "Value missing"));
	    mProductOffer.setOfferDesc(jsonObject.optString("OfferDesc",
		    "Value missing"));
	    mOffersList.add(mProductOffer);
	}
	return mOffersList;
    }

    public Vendor getVendor(JSONObject object)
    {
	Vendor mVendor = new Vendor();
	// A missing vendor id defaults to "0", and a missing name defaults to a fixed vendor name.
	mVendor.setVendorId(object.optString("Vendor_ID", "0"));
	mVendor.setVendorName(object.optString("Vendor", "Syvodor"));
	return mVendor;
    }

    private ArrayList<Product.Size> getSizeList(Object object, Product mItemDetail)
    {
	JSONArray jsonArr = null;
	ArrayList<Product.Size> mSizesList = null;

	// This is a reference comparison against the org.json NULL sentinel, which is what get returns
	// for an explicit JSON null.
	if (object == JSONObject.NULL)
	    return mSizesList;
	else
	{

	    mSizesList = new ArrayList<Product.Size>();
	    jsonArr = (JSONArray) object;

	    int length = jsonArr.length();
	    JSONObject mJsonObj = null;
	    Product.Size mSize = null;
	    for (int i = 0; i < length; i++)
	    {

		// optJSONObject returns null for entries that are not objects, and those entries are
		// skipped, so the list can be shorter than the array.
		mJsonObj = jsonArr.optJSONObject(i);
		if (mJsonObj != null)
		{

		    mSize = getSizeObj(mJsonObj, mItemDetail);
		    mSizesList.add(mSize);
		}
	    }
	}

	return mSizesList;
    }

    private Product.Size getSizeObj(JSONObject jsonObject, Product mItemDetail)
    {
	Product.Size mSizes = mItemDetail.new Size();
	mSizes.setDisplayName(jsonObject.optString("SizeDisplayName",
		"Value missing"));
	mSizes.setSizeId(jsonObject.optString("SizeID", "Value missing"));
	return mSizes;
    }

    private ArrayList<ProductImage> getImagesList(JSONArray jsonArray,
	    Product mItemDetail)
    {

	ArrayList<ProductImage> mImagesList = null;
	// A missing ProductImages key gives a null list, not an empty one.
	if (null == jsonArray)
	{
	    return mImagesList;
	}
	mImagesList = new ArrayList<ProductImage>();
	int length = jsonArray.length();

	JSONObject jsonObject = null;
	ProductImage mProductImage = null;
	for (int i = 0; i < length; i++)
	{
	    jsonObject = jsonArray.optJSONObject(i);
	    if (jsonObject != null)
	    {
		mProductImage = getImageObj(jsonObject);
		// If several images are flagged default, the last one processed sets the product image
		// URL.
		if (mProductImage.isDefault())
		    mItemDetail.setImgUrl(mProductImage.getUrl().replace("zovi.com/", ""));
		mImagesList.add(mProductImage);
	    }
	}
	return mImagesList;
    }

    private ProductImage getImageObj(JSONObject jsonObject)
    {
	ProductImage mImages = new ProductImage();
	mImages.setDefault(jsonObject.optBoolean("IsDefault"));
	mImages.setTitle(jsonObject
		.optString("ImageTitle", "Value missing"));
	// Both URLs have escaped slashes converted and a fixed host prefix with its trailing slash
	// removed; a missing key yields an empty string.
	mImages.setUrl(jsonObject.optString("ImageUrl")
		.replace("\\/", File.separator).replace("zovi.com/", ""));
	mImages.setUrlHighDef(jsonObject
		.optString("ImageUrl_HighResolution")
		.replace("\\/", File.separator).replace("zovi.com/", ""));
	return mImages;
    }
}
