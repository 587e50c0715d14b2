/*
 * Carries two category lists on top of BaseJSONResponse: the default list, reached through
 * getCategoryList and setCategoryList over defCategoryList, and a favourites list. Both start
 * null.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class CategoryListModel extends BaseJSONResponse implements IModel {
	private ArrayList<Category> defCategoryList;

	private ArrayList<Category> favCategoryList;

	

	public ArrayList<Category> getFavCategoryList() {
		return favCategoryList;
	}

	public void setFavCategoryList(ArrayList<Category> favCategoryList) {
		this.favCategoryList = favCategoryList;
	}

	public ArrayList<Category> getCategoryList() {
		return defCategoryList;
	}

	public void setCategoryList(ArrayList<Category> categoryList) {
		this.defCategoryList = categoryList;
	}
}
