/*
 * Holds the saved search behind a followed category (attributes, criteria, sort order, description
 * and title) plus the user and the category id, all set and read through accessors.
 */
package com.syvodor.model;

/**
 * Request data of adding (524) or removing (526) a followed category.
 */
public class FavCategoryRequest {

	private String attributes;
	private String searchCriteria;
	/**
	 * An int code passed through as given; nothing here checks its range.
	 */
	private int sorting;
	private String desc;
	private String title;
	private String userId;

	/**
	 * Id of the followed category: set with setFavId, read with getId.
	 */
	private int id;

	public int getId() {
		return id;
	}

	/**
	 * The only writer of id; there is no setId.
	 */
	public void setFavId(int favId) {
		this.id = favId;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public String getSearchCriteria() {
		return searchCriteria;
	}

	public void setSearchCriteria(String searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public int getSorting() {
		return sorting;
	}

	public void setSorting(int sorting) {
		this.sorting = sorting;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
