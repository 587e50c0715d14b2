/*
 * Serializable model for one feed entry or collection, with product fields (names, prices, URLs,
 * counts, user details) beside a second set of m-prefixed collection fields holding items,
 * comments and counts. Every member is a plain getter or setter with no derivation, so related
 * values such as commentCount, mCollectionCommentCount and the size of mComment are never kept in
 * step here; whoever fills the model sets each one. Lists, the Calendar and the Vendor are stored
 * and returned by reference, so changes made through a getter's result show up in the model.
 */
package com.syvodor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class FashBookCollectionModel implements Serializable {
	/**
	 * Fixed at 1 so serialized instances keep one id; getSerialversionuid returns it.
	 */
	private static final long serialVersionUID = 1L;
	private String category;
	/**
	 * Serializing this object also writes this list, the Calendar, mCollectionItems, mComment and
	 * vendor, so each non-null value and its elements must be serializable or writeObject throws
	 * NotSerializableException.
	 */
	private ArrayList<ImageModel> collectionImages;
	private String feedID;
	private String productName, brandName, typeOfAction, productGroup,
			productImgURL;
	/**
	 * commentCount and likeCount are separate from mCollectionCommentCount and
	 * mCollectionLikeCount; setting one pair leaves the other unchanged.
	 */
	private int commentCount;
	/**
	 * Null until set; the same Calendar object is kept, so mutating it after setCreationDateTime
	 * changes this model's date.
	 */
	private Calendar creationDateTime;
	/**
	 * discountPrice and MRP are ints with no conversion here, so a fractional amount has to be
	 * rounded before it is stored.
	 */
	private int discountPrice;
	private String productURL;
	private String gender;
	private String itemID;
	private int itemTypeID;
	private int likeCount;
	private int MRP;
	private String message;
	/**
	 * collectionID and mCollectionId are independent fields; neither setter copies into the other.
	 */
	private String collectionID;
	private int siteID;
	private String topComment;
	private String userID;
	private String userName;
	private String userLocation;
	private String userIP;
	/**
	 * A String, unlike the int likeCount, so it is stored and returned with no numeric parsing.
	 */
	private String wantCount;
	private String collectionBy;
	private String collectionUrl;
	/* Start fields for fashbook */
	private boolean mIsLiked;
	/**
	 * The m-prefixed fields up to the END marker are not derived from the product fields above.
	 */
	private int mCollectionCommentCount;
	private int mCollectionLikeCount;
	private String mCollectionDefaultImage;
	private String mCollectionId;
	private String mCollectionName;
	private String mCollectionDescription;
	private ArrayList<LooksItemModel> mCollectionItems;
	/**
	 * Kept apart from mCollectionCommentCount, so adding a CommentModel here leaves that count
	 * unchanged.
	 */
	private ArrayList<CommentModel> mComment;
	/**
	 * mEditBoxCaching and mIsExpendedComment are not transient, so they are written out with the
	 * rest of the object on serialization.
	 */
	private String mEditBoxCaching;
	private boolean mIsExpendedComment;

	private Vendor vendor;
	
	/**
	 * Explicitly false, matching the boolean default; only setFromLink changes it.
	 */
	private boolean isFromLink=false;

	public String getmCollectionName() {
		return mCollectionName;
	}

	public void setmCollectionName(String mCollectionName) {
		this.mCollectionName = mCollectionName;
	}

	public String getmCollectionId() {
		return mCollectionId;
	}

	public void setmCollectionId(String mCollectionId) {
		this.mCollectionId = mCollectionId;
	}

	public String getmCollectionDefaultImage() {
		return mCollectionDefaultImage;
	}

	public void setmCollectionDefaultImage(String mCollectionDefaultImage) {
		this.mCollectionDefaultImage = mCollectionDefaultImage;
	}

	public int getmCollectionLikeCount() {
		return mCollectionLikeCount;
	}

	public void setmCollectionLikeCount(int mCollectionLikeCount) {
		this.mCollectionLikeCount = mCollectionLikeCount;
	}

	public int getmCollectionCommentCount() {
		return mCollectionCommentCount;
	}

	public void setmCollectionCommentCount(int mCollectionCommentCount) {
		this.mCollectionCommentCount = mCollectionCommentCount;
	}

	public boolean ismIsLiked() {
		return mIsLiked;
	}

	public void setmIsLiked(boolean mIsLiked) {
		this.mIsLiked = mIsLiked;
	}

	/**
	 * Returns the stored list itself, so adding or removing comments through the result changes
	 * this model; it is null until setmComment runs.
	 */
	public ArrayList<CommentModel> getmComment() {
		return mComment;
	}

	public void setmComment(ArrayList<CommentModel> mComment) {
		this.mComment = mComment;
	}

	public ArrayList<LooksItemModel> getmCollectionItems() {
		return mCollectionItems;
	}

	public void setmCollectionItems(ArrayList<LooksItemModel> mCollectionItems) {
		this.mCollectionItems = mCollectionItems;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean ismIsExpendedComment() {
		return mIsExpendedComment;
	}

	public void setmIsExpendedComment(boolean mIsExpendedComment) {
		this.mIsExpendedComment = mIsExpendedComment;
	}

	public String getmEditBoxCaching() {
		return mEditBoxCaching;
	}

	public void setmEditBoxCaching(String mEditBoxCaching) {
		this.mEditBoxCaching = mEditBoxCaching;
	}

	/* END fields for fashbook */

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCollectionBy() {
		return collectionBy;
	}

	public void setCollectionBy(String collectionBy) {
		this.collectionBy = collectionBy;
	}

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public ArrayList<ImageModel> getCollectionImages() {
		return collectionImages;
	}

	public void setCollectionImages(ArrayList<ImageModel> collectionImages) {
		this.collectionImages = collectionImages;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public Calendar getCreationDateTime() {
		return creationDateTime;
	}

	public void setCreationDateTime(Calendar creationDateTime) {
		this.creationDateTime = creationDateTime;
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public int getItemTypeID() {
		return itemTypeID;
	}

	public void setItemTypeID(int itemTypeID) {
		this.itemTypeID = itemTypeID;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getMRP() {
		return MRP;
	}

	/**
	 * The parameter mRP writes the MRP field; no this. prefix is needed because the names differ.
	 */
	public void setMRP(int mRP) {
		MRP = mRP;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	public String getProductImgURL() {
		return productImgURL;
	}

	public void setProductImgURL(String productImgURL) {
		this.productImgURL = productImgURL;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductURL() {
		return productURL;
	}

	public void setProductURL(String productURL) {
		this.productURL = productURL;
	}

	public int getSiteID() {
		return siteID;
	}

	public void setSiteID(int siteID) {
		this.siteID = siteID;
	}

	public String getTopComment() {
		return topComment;
	}

	public void setTopComment(String topComment) {
		this.topComment = topComment;
	}

	public String getTypeOfAction() {
		return typeOfAction;
	}

	public void setTypeOfAction(String typeOfAction) {
		this.typeOfAction = typeOfAction;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserIP() {
		return userIP;
	}

	public void setUserIP(String userIP) {
		this.userIP = userIP;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWantCount() {
		return wantCount;
	}

	public void setWantCount(String wantCount) {
		this.wantCount = wantCount;
	}

	public String getCollectionUrl() {
		return collectionUrl;
	}

	public void setCollectionUrl(String collectionUrl) {
		this.collectionUrl = collectionUrl;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public String getmCollectionDescription() {
		return mCollectionDescription;
	}

	public void setmCollectionDescription(String mCollectionDescription) {
		this.mCollectionDescription = mCollectionDescription;
	}

	public boolean isFromLink() {
		return isFromLink;
	}

	public void setFromLink(boolean isFromLink) {
		this.isFromLink = isFromLink;
	}

}
