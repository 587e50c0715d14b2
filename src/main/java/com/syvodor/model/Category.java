/*
 * Holds one category or banner entry with display text, image, flags, sort order, parent id and
 * nested sub- and child-category lists. Identity rests on the numeric id alone through equals and
 * hashCode, so sets and maps treat two entries with the same id as one. setItemRedirectUtr is the
 * only setter with logic: it makes a relative redirect path absolute and derives isSyvodorBanner
 * from the result.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class Category extends SyvodorBaseModel{
	
	private String imgurl, title, description;
	/**
	 * Null until setCategoryType is called; no other setter fills it.
	 */
	private BANNER_TYPE categoryType;
	private int id;
	private int type;
	private int sortParam;
	private boolean isFav, isBanner, isPromotion, showTitle, setToDelete,isMainCategory,isChildCategory,isSubCategory,isSyvodorBanner;
	private String attributes;
	private int parentCategoryId;
	
	private String searchCriteria;
	
	/**
	 * Neither nested list has an initializer, so both getters return null until a list is set and
	 * callers must check before iterating.
	 */
	private ArrayList<Category> subCategories;
	private ArrayList<Category> childCategories;
	public static final int TYPE_ITEM = 0;
	public static final int TYPE_GROUP = 1;
	private String itemRedirectUtr;
	
	/**
	 * Hashes only id, matching equals; for id 5 the result is 31 * 1 + 5 = 36. Changing id while
	 * the object is a HashSet element or HashMap key leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}
	
	/**
	 * Requires the exact same runtime class and compares only id, so titles and flags play no part
	 * and a subclass instance never equals a plain Category.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Category other = (Category) obj;
		if (id != other.id)
			return false;
		return true;
	}

	public boolean isBanner() {
		return isBanner;
	}

	public void setBanner(boolean isBanner) {
		this.isBanner = isBanner;
	}

	/**
	 * Reads the isPromotion field; the accessor names differ from the field name.
	 */
	public boolean isPromotionalBanner() {
		return isPromotion;
	}

	public void setPromotionalBanner(boolean isPromotion) {
		this.isPromotion = isPromotion;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public boolean isSetToDelete() {
		return setToDelete;
	}

	public void setSetToDelete(boolean setToDelete) {
		this.setToDelete = setToDelete;
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(String searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * Backed by the attributes field and stored as a raw string with no parsing.
	 */
	public String getAttributesString() {
		return attributes;
	}

	public void setAttributesString(String attribString) {
		this.attributes = attribString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSortParam() {
		return sortParam;
	}

	public void setSortParam(int sortParam) {
		this.sortParam = sortParam;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public ArrayList<Category> getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(ArrayList<Category> subCategories) {
		this.subCategories = subCategories;
	}

	public boolean isMainCategory() {
		return isMainCategory;
	}

	public void setMainCategory(boolean isMainCategory) {
		this.isMainCategory = isMainCategory;
	}

	public int getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(int parentCategoryId) {
		this.parentCategoryId = parentCategoryId;
	}

	public boolean isSubCategory() {
		return isSubCategory;
	}

	public void setSubCategory(boolean isSubCategory) {
		this.isSubCategory = isSubCategory;
	}

	public boolean isChildCategory() {
		return isChildCategory;
	}

	public void setChildCategory(boolean isChildCategory) {
		this.isChildCategory = isChildCategory;
	}

	public ArrayList<Category> getChildCategories() {
		return childCategories;
	}

	public void setChildCategories(ArrayList<Category> childCategories) {
		this.childCategories = childCategories;
	}

	public String getItemRedirectUtr() {
		return itemRedirectUtr;
	}

	public void setItemRedirectUtr(String itemRedirectUtr) {
		// relative paths are made absolute against the store's own site
		if(itemRedirectUtr!=null && !itemRedirectUtr.contains("http:") && !itemRedirectUtr.contains("https:")){
			itemRedirectUtr = "http://www.store.example"+itemRedirectUtr;
		}
		this.itemRedirectUtr = itemRedirectUtr;
		
		// The flag is recomputed only for a non-null value, so passing null leaves isSyvodorBanner
		// as it was.
		if(this.itemRedirectUtr!=null){
			// A relative path prefixed above always contains the host, so it always sets true; a
			// later setSyvodorBanner call overrides this, and calling this setter again overwrites
			// that override.
			isSyvodorBanner = itemRedirectUtr.contains("www.store.example");
		}
		
	}

	public boolean isSyvodorBanner() {
		return isSyvodorBanner;
	}

	public void setSyvodorBanner(boolean isSyvodorBanner) {
		this.isSyvodorBanner = isSyvodorBanner;
	}

	public BANNER_TYPE getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(BANNER_TYPE categoryType) {
		this.categoryType = categoryType;
	}
	
	public enum BANNER_TYPE{
		MENU,BANNER,LOOK_BANNER,COLLECTION_BANNER,SIDE_BANNER
	}
}
