/*
 * Turns JSON service replies into the model objects held in mJsonResponse, choosing a branch by
 * action code: hash tags, the forget-password message, looks, collections, application config
 * values and newly created looks. parseData casts the shared response to the model type each
 * action expects, so the caller must pass a response of the matching class or the cast fails. Look
 * and collection records go through getLookCollectionDetail, which calls getAllComments and
 * getAllProductItems for nested lists. Those build each entry with getCommentItems and
 * getCollectionItems. Per-entry parse errors are printed and skipped, while missing top-level keys
 * raise JSONException out of parseData.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CommentModel;
import com.syvodor.model.CreateLookResponseModel;
import com.syvodor.model.FTPDetailDataHandler;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.model.HashTagListModel;
import com.syvodor.model.LookItemResponseModel;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.LooksItemsListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LooksItemsDataHandler extends SyvodorBaseJsonDataHandler
{
	public LooksItemsDataHandler(IController pController, BaseJSONResponse jsonResponse)
	{
		super(pController, jsonResponse);
	}

	@Override
	protected void parseData(Object dataObj, int action) throws Exception
	{
		JSONObject jsonObj;
		// A null payload raises the inherited mInvalidResponseException; past this point every
		// branch casts dataObj to JSONObject.
		if (dataObj == null)
		{
			throw mInvalidResponseException;
		}
		else
		{
			if (action == IAction.SYVODOR_HASH_TAGS)
			{
				// Each Data entry adds one element, even when it lacks HashTagName, so the list
				// length equals the Data array length; a non-object entry makes getJSONObject
				// throw.
				final JSONArray jsonAry = ((JSONObject) dataObj).getJSONArray("Data");
				HashTagListModel jsonResponse = (HashTagListModel) mJsonResponse;
				ArrayList<String> itemList = new ArrayList<String>();

				for (int i = 0; i < jsonAry.length(); ++i)
				{
					itemList.add(jsonAry.getJSONObject(i).optString("HashTagName"));
				}
				// This branch does not return, so control continues into the second action chain
				// below.
				jsonResponse.setHashTagList(itemList);
			}
			else if (action == IAction.FORGET_PASSWORD_REQUEST)
			{
				jsonObj = (JSONObject) dataObj;
				
				// Only the msg text is stored, with a fixed fallback sentence when msg is absent;
				// the early return skips the second action chain.
				mJsonResponse.setDataObj(jsonObj.optString("msg", "Please try later."));
				return;
			}
		}
		// Second dispatch chain, reached by every action except the forget-password one; each
		// branch sets a freshly built list or item on the response.
		if (action == IAction.FASHBOOK_LOOK_ITEMS)
		{
			final JSONArray jsonObjAry = ((JSONObject) dataObj).getJSONArray("Data");
			LooksItemsListModel jsonRespBase = (LooksItemsListModel) mJsonResponse;
			ArrayList<LooksItemModel> arrayList = new ArrayList<LooksItemModel>();
			// Entries are read but not parsed, so the list stays empty
			for (int i = 0; i < jsonObjAry.length(); ++i)
			{
				jsonObj = jsonObjAry.getJSONObject(i);
			}
			jsonRespBase.setItemList(arrayList);
		}
		else if (action == IAction.GET_MY_COLLECTIONS)
		{
			jsonObj = (JSONObject) dataObj;
			final JSONArray jsonObjAry = jsonObj.getJSONArray("Data");
			FashbookCollectionListModel jsonRespBase = (FashbookCollectionListModel) mJsonResponse;
			ArrayList<FashBookCollectionModel> arrayList = new ArrayList<FashBookCollectionModel>();
			for (int i = 0; i < jsonObjAry.length(); ++i)
			{
				jsonObj = jsonObjAry.getJSONObject(i);
				if (jsonObj != null)
				{
					// GET_MY_COLLECTIONS and GET_MY_LOOKS differ only in the item type passed
					// here, which decides the key names read, such as CollectionID versus LookID.
					arrayList.add(getLookCollectionDetail(jsonObj, Constants.ITEM_TYPES.COLLECTION));
				}
			}
			jsonRespBase.setCollectionList(arrayList);
		}
		else if (action == IAction.GET_MY_LOOKS)
		{
			jsonObj = (JSONObject) dataObj;
			final JSONArray jsonObjAry = jsonObj.getJSONArray("Data");
			FashbookCollectionListModel jsonRespBase = (FashbookCollectionListModel) mJsonResponse;
			ArrayList<FashBookCollectionModel> arrayList = new ArrayList<FashBookCollectionModel>();
			for (int i = 0; i < jsonObjAry.length(); ++i)
			{
				jsonObj = jsonObjAry.getJSONObject(i);
				if (jsonObj != null)
				{
					arrayList.add(getLookCollectionDetail(jsonObj, Constants.ITEM_TYPES.LOOK));
				}
			}
			jsonRespBase.setCollectionList(arrayList);
		}
		else if (action == IAction.GET_LOOK_DETAIL_BY_ID)
		{
			jsonObj = (JSONObject) dataObj;
			// Detail replies carry a single record under ScalerData rather than a Data array; it
			// is parsed and stored as the response's single item.
			final JSONObject scalerDataObj = jsonObj.getJSONObject("ScalerData");
			LookItemResponseModel jsonRespBase = (LookItemResponseModel) mJsonResponse;
			jsonRespBase.setmDataItem(getLookCollectionDetail(scalerDataObj, Constants.ITEM_TYPES.LOOK));
		}
		else if (action == IAction.GET_COLLECTION_DETAIL_BY_ID)
		{
			jsonObj = (JSONObject) dataObj;
			final JSONObject scalerDataObj = jsonObj.getJSONObject("ScalerData");
			LookItemResponseModel jsonRespBase = (LookItemResponseModel) mJsonResponse;
			jsonRespBase.setmDataItem(getLookCollectionDetail(scalerDataObj, Constants.ITEM_TYPES.COLLECTION));
		}
		else if (action == IAction.GET_FTP_DETAILS)
		{
			jsonObj = (JSONObject) dataObj;
			// Config values sit two levels deep, under GetApplicationConfigResult then ScalerData;
			// each of the four keys falls back to the text "Value missing" rather than failing.
			final JSONObject scalerDataObj = jsonObj.getJSONObject("GetApplicationConfigResult").getJSONObject("ScalerData");
			FTPDetailDataHandler jsonRespBase = (FTPDetailDataHandler) mJsonResponse;
			jsonRespBase.setmPath(scalerDataObj.optString("L", "Value missing"));
			jsonRespBase.setmUserName(scalerDataObj.optString("U", "Value missing"));
			jsonRespBase.setmPassword(scalerDataObj.optString("P", "Value missing"));
			jsonRespBase.setmWidth(scalerDataObj.optString("W", "Value missing"));
		}
		else if (action == IAction.CREATE_NEW_LOOK)
		{
			jsonObj = (JSONObject) dataObj;
			final JSONObject scalerDataObj = jsonObj.getJSONObject("ScalerData");
			// The new look is built by createNewLookItem rather than getLookCollectionDetail,
			// because this reply uses LooksID and LooksName keys and has no comment or item lists.
			FashBookCollectionModel collection = createNewLookItem(scalerDataObj);
			CreateLookResponseModel jsonRespBase = (CreateLookResponseModel) mJsonResponse;
			jsonRespBase.setItemModel(collection);
		}
	}

	/**
	 * Builds a look model from a create-look reply; the image URL is a fixed base plus
	 * DefaultLooksImgURL, so a reply without that key yields a URL ending in "0".
	 */
	private FashBookCollectionModel createNewLookItem(JSONObject jsonObject)
	{
		FashBookCollectionModel modelNewLook = new FashBookCollectionModel();
		modelNewLook.setProductImgURL("http://images.shop.example/LooksImgs/"
				+ jsonObject.optString("DefaultLooksImgURL", "0"));
		modelNewLook.setItemTypeID(Constants.ITEM_TYPES.LOOK);
		modelNewLook.setGender(jsonObject.optString("LooksFor", "Men"));
		modelNewLook.setItemID(jsonObject.optString("LooksID", "0"));
		// The collection ID is copied from the item ID, so both are "0" when LooksID is missing.
		modelNewLook.setCollectionID(modelNewLook.getItemID());
		modelNewLook.setmCollectionName(jsonObject.optString("LooksName", "Value missing"));
		modelNewLook.setmCollectionDescription((jsonObject.optString("Description", "Value missing") == JSONObject.NULL) ? ""
				: jsonObject.optString("Description", "Value missing"));
		return modelNewLook;
	}

	/**
	 * Fills a model from one look or collection record, with lookType selecting the key set; any
	 * other lookType returns an empty model. A JSONException raised inside, notably by get on an
	 * absent lstCommentDetail or lstDetail key, is printed and the partly filled model is still
	 * returned, so callers always get a non-null result.
	 */
	private FashBookCollectionModel getLookCollectionDetail(JSONObject jsonObject, int lookType)
	{
		FashBookCollectionModel model = new FashBookCollectionModel();
		try
		{
			if (lookType == Constants.ITEM_TYPES.COLLECTION)
			{
				model.setCollectionBy(jsonObject.optString("CollectionBy", "Value missing"));
				model.setmCollectionName(jsonObject.optString("CollectionName", "Value missing"));
				model.setLikeCount(jsonObject.optInt("LikeCount", 0));
				model.setCollectionID(jsonObject.optString("CollectionID", "Value missing"));
				model.setItemTypeID(lookType);
				model.setCollectionUrl(jsonObject.optString("EncryptUrl", "Value missing"));

				// get throws when the key is missing, while a JSON null value takes the else
				// branch and gives an empty comment list.
				if (jsonObject.get("lstCommentDetail") != null && jsonObject.get("lstCommentDetail") != JSONObject.NULL)
				{
					model.setmComment(getAllComments(jsonObject.getJSONArray("lstCommentDetail")));
				}
				else
				{
					model.setmComment(new ArrayList<CommentModel>());
				}
				// The comment count is set only for a non-empty list; with no comments it keeps
				// whatever value the model starts with.
				if (model.getmComment() != null && model.getmComment().size() > 0)
				{
					model.setCommentCount(model.getmComment().size());

				}
				if (jsonObject.get("lstDetail") != null && jsonObject.get("lstDetail") != JSONObject.NULL)
				{
					model.setmCollectionItems(getAllProductItems(jsonObject.getJSONArray("lstDetail"), Constants.ITEM_TYPES.COLLECTION));
				}
				else
				{
					model.setmCollectionItems(new ArrayList<LooksItemModel>());
				}
				// A collection's picture is its first item's ImageURL; a collection with no items
				// keeps the model's initial image URL.
				if (model.getmCollectionItems().size() > 0)
				{
					model.setProductImgURL(model.getmCollectionItems().get(0).getmImageURL());
				}
			}
			else if (lookType == Constants.ITEM_TYPES.LOOK)
			{
				model.setCollectionBy(jsonObject.optString("LooksBy", "Value missing"));
				model.setmCollectionDescription(jsonObject.optString("Description", "Value missing"));
				model.setmCollectionName(jsonObject.optString("LookName", "Value missing"));
				model.setGender(jsonObject.optString("LooksFor", "Men"));
				model.setLikeCount(jsonObject.optInt("LikeCount", 0));
				model.setCollectionID(jsonObject.optString("LookID", "Value missing"));
				model.setItemTypeID(lookType);
				model.setCollectionUrl(jsonObject.optString("EncryptURL", "Value missing"));

				if (jsonObject.get("lstCommentDetail") != null && jsonObject.get("lstCommentDetail") != JSONObject.NULL)
				{
					model.setmComment(getAllComments(jsonObject.getJSONArray("lstCommentDetail")));
				}
				else
				{
					model.setmComment(new ArrayList<CommentModel>());
				}

				if (jsonObject.get("lstDetail") != null && jsonObject.get("lstDetail") != JSONObject.NULL)
				{
					model.setmCollectionItems(getAllProductItems(jsonObject.getJSONArray("lstDetail"), Constants.ITEM_TYPES.LOOK));
				}
				else
				{
					model.setmCollectionItems(new ArrayList<LooksItemModel>());
				}
				// Unlike a collection, a look takes its picture from DefaultLooksImgURL, not from
				// its items.
				model.setProductImgURL("http://images.shop.example/LooksImgs/"
						+ jsonObject.optString("DefaultLooksImgURL", "0"));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Parses each entry independently: an entry that fails is printed and skipped, so a
	 * three-entry array with one non-object entry yields a two-element list.
	 */
	private ArrayList<LooksItemModel> getAllProductItems(JSONArray jsonArray, int lookType)
	{
		ArrayList<LooksItemModel> itemModels = new ArrayList<LooksItemModel>();
		LooksItemModel itemModel = null;
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				itemModel = getCollectionItems(jsonArray.getJSONObject(i), lookType);
				itemModels.add(itemModel);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return itemModels;
	}

	/**
	 * Same per-entry skipping as getAllProductItems; the result may be shorter than the array but
	 * is never null.
	 */
	private ArrayList<CommentModel> getAllComments(JSONArray jsonArray)
	{
		ArrayList<CommentModel> commentModels = new ArrayList<CommentModel>();
		CommentModel commentModel = null;
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				commentModel = getCommentItems(jsonArray.getJSONObject(i));
				commentModels.add(commentModel);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return commentModels;
	}

	/**
	 * Reads only CommentBy and Comments; an absent key becomes "Value missing".
	 */
	private CommentModel getCommentItems(JSONObject jsonObject)
	{
		CommentModel commentModel = new CommentModel();
		commentModel.setmCommentedUserName(jsonObject.optString("CommentBy", "Value missing"));
		commentModel.setmCommentText(jsonObject.optString("Comments", "Value missing"));
		return commentModel;

	}

	/**
	 * Maps one product entry; the type decides whether the owning ID and name come from LookID and
	 * LookName or from CollectionID and CollectionName, and any type other than LOOK is read as a
	 * collection. Prices and like count use optInt, so a fractional price such as 799.5 is stored
	 * as 799.
	 */
	private LooksItemModel getCollectionItems(JSONObject object, int type) throws JSONException
	{
		LooksItemModel model = new LooksItemModel();
		model.setmBrandName(object.optString("BrandName", "Value missing"));
		model.setmCategory(object.optString("Category", "Value missing"));
		model.setmCreateDate(object.optString("CreateDate", "Value missing"));
		model.setmDepartment(object.optString("Department", "Value missing"));
		model.setmDiscountPrice(object.optInt("DiscountPrice", 0));
		model.setmGender(object.optString("Gender", "Value missing"));
		model.setmImageURL(object.optString("ImageURL", "Value missing"));
		model.setmInStock(object.optBoolean("InStock", false));
		model.setmIsDefaultImg(object.optBoolean("IsDefaultImg", false));
		model.setmItemID(object.optString("ItemID", "Value missing"));
		model.setmItemName(object.optString("ItemName", "Value missing"));
		model.setmItemURL(object.optString("ItemURL", "Value missing"));
		model.setmLikeCount(object.optInt("LikeCount", 0));
		if (type == Constants.ITEM_TYPES.LOOK)
		{
			model.setmLookID(object.optString("LookID", "Value missing"));
		}
		else
		{
			model.setmLookID(object.optString("CollectionID", "Value missing"));
		}
		model.setmLookName(type == Constants.ITEM_TYPES.LOOK ? object.optString("LookName", "Value missing")
				: object.optString("CollectionName", "Value missing"));
		model.setmMRP(object.optInt("MRP", 0));
		model.setmVendorID(object.optString("VendorID", "Value missing"));
		return model;
	}
}
