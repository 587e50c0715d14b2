/*
 * Fills wishlist and product models from the payload that the gallery base handler selects.
 * parseData branches on the action. Liked, wishlist-item and last-viewed product lists are
 * appended to a SearchResultsList model. Like and unlike responses only update the total count.
 * Every other action except add, change-status and remove is read as an array of wishlists and
 * appended to a WishListModel. The caller must pass a model of the subtype the action needs,
 * because parseData casts mJsonResponse.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.WishList;
import com.syvodor.model.WishListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListDataHandler extends SyvodorBaseGalleryJsonDataHandler {

    public WishListDataHandler(IController pController, BaseJSONResponse responseModel) {
        super(pController, responseModel);
    }

    @Override
    protected void parseData(Object dataObj, int action) throws Exception {
        // A missing payload, for example Data absent under code 100 or ScalerData absent for a
        // like action, is an invalid response.
        if (dataObj == null) {
            throw mInvalidResponseException;
        }
        if (action == IAction.FETCH_LIKELIST) {
            // products liked by friends are marked as liked
            JSONArray dataArray = (JSONArray) dataObj;
            // If the model is not a SearchResultsList, the cast throws, and the base handler
            // reports a parsing error.
            final SearchResultsList list = (SearchResultsList) mJsonResponse;
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject obj = dataArray.optJSONObject(index);
                // Array entries that are not JSON objects are skipped.
                if (obj != null) {
                    // getProduct uses strict getters for ImgURL, LikeCount and TotalCount, so one
                    // entry missing them aborts the loop; products added before it stay in the
                    // model.
                    Product product = getProduct(obj, action);
                    product.setLiked(true);
                    list.getSearchResultsList().add(product);
                }

            }
        } else if (action == IAction.FETCH_WISHLIST_ITEMS || action == IAction.FETCH_LASTVIEWED) {
            JSONArray dataArray = (JSONArray) dataObj;
            final SearchResultsList list = (SearchResultsList) mJsonResponse;
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject obj = dataArray.optJSONObject(index);
                if (obj != null) {
                    Product product = getProduct(obj, action);
                    list.getSearchResultsList().add(product);
                }
            }
        } else if (action == IAction.LIKE_BTN_CLICKED || action == IAction.UNLOVE_BTN_CLICKED) {
            JSONObject scaler_data = (JSONObject) dataObj;
            // The like count is stored in the model's total count field; a missing LikeCount gives
            // 0.
            mJsonResponse.setTotalCount(scaler_data.optInt("LikeCount"));
        } else if (action != IAction.ADD_ITEM_TO_WISHLIST && action != IAction.WISHLIST_CHANGE_STATUS && action != IAction.REMOVE_WISHLIST) {
            JSONArray wishListJsonArry = (JSONArray) dataObj;
            for (int index = 0; index < wishListJsonArry.length(); index++) {
                JSONObject wishObj = wishListJsonArry.optJSONObject(index);
                if (wishObj != null) {
                    // Appends to the model's existing list, so reusing one model across responses
                    // accumulates entries.
                    WishList wishList = parseWishList(wishObj);
                    ((WishListModel) mJsonResponse).getWishList().add(wishList);
                }
            }
        }
    }

    private Product getProduct(JSONObject jsonObject, int action) throws JSONException {
        Product product = new Product();
        // DiscountPrice is both the discounted price and the final price used for the percentage
        // below.
        product.setDiscountedPrice(jsonObject.optDouble("DiscountPrice", 0.0d));
        double finalPrice = jsonObject.optDouble("DiscountPrice", 0.0d);
        double mrpPrice = jsonObject.optDouble("MRP", 0.0d);
        // Example: MRP 500 and DiscountPrice 400 give (100 * 100) / 500 = 20.0 percent. A missing
        // price field counts as 0, and a missing or zero MRP gives no discount.
        final double discount = mrpPrice > 0 ? ((mrpPrice - finalPrice) * 100) / mrpPrice : 0;
        product.setDiscountPercentage(discount);
        product.setId(jsonObject.optString("ProductID", FALLBACK_STRING));
        product.setImgUrl(jsonObject.getString("ImgURL"));
        product.setListPrice(jsonObject.optDouble("MRP", 0.0d));
        product.setTitle(jsonObject.optString("ProductName", FALLBACK_STRING));
        // Throws JSONException if LikeCount is absent; the count is stored as a string.
        product.setTotalLikedCount("" + jsonObject.getInt("LikeCount"));
        product.setTotalItems(jsonObject.getInt("TotalCount"));
        // The want count comes from WishListCount for liked lists and from wantCount for every
        // other product list.
        if (action == IAction.FETCH_LIKELIST) {
            product.setTotalWishListCount(jsonObject.optInt("WishListCount"));
        } else {
            product.setTotalWishListCount(jsonObject.optInt("wantCount"));
        }
        return product;
    }

    /**
     * Copies each element in order; a JSONException from any element aborts the whole list.
     */
    private ArrayList<String> getItemsList(JSONArray itemsArry) throws JSONException {
        final int size = itemsArry.length();
        ArrayList<String> list = new ArrayList<String>();
        for (int index = 0; index < size; index++) {
            list.add(itemsArry.getString(index).toString());
        }
        return list;

    }

    private WishList parseWishList(JSONObject wishObj) {
        WishList wishlistItem = new WishList();
        wishlistItem.setUid(wishObj.optInt("UserID"));
        wishlistItem.setWishListID(wishObj.optInt("WantListID"));
        wishlistItem.setSiteID(wishObj.optInt("SiteID"));
        // Numeric fields default to 0 and the name defaults to FALLBACK_STRING when absent.
        wishlistItem.setTotalCount(wishObj.optInt(TOTAL_COUNT_KEY, 0));
        wishlistItem.setWants(wishObj.optInt("Wants", 0));
        wishlistItem.setWishListName(wishObj.optString("WantListName", FALLBACK_STRING));
        wishlistItem.setShared(wishObj.optBoolean("IsShared"));
        wishlistItem.setModifiedDate(wishObj.optString("ModifiedDate"));
        try {
            // optJSONArray returns null when ImgURLs is missing or not an array, which leaves the
            // image list unset.
            JSONArray itemsArry = wishObj.optJSONArray("ImgURLs");
            if (itemsArry != null) {
                wishlistItem.setImagesUrlList(getItemsList(itemsArry));
            }
        } catch (JSONException e) {
            // A failure while reading the image URLs is only logged, and the wishlist is returned
            // with its other fields set.
            e.printStackTrace();
        }
        return wishlistItem;
    }
}
