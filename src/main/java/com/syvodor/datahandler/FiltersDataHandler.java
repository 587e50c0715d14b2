/*
 * Parses a tree of product filters into the FiltersList held on the inherited response model.
 * parseData walks the top-level array and getFilter builds each node, calling itself for the
 * children so each child records its parent's lowercased name. A missing required key throws and
 * aborts the whole parse.
 */
package com.syvodor.datahandler;

import com.beldabex.controller.IController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Filter;
import com.syvodor.model.FiltersList;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FiltersDataHandler extends SyvodorBaseJsonDataHandler {

	public FiltersDataHandler(IController pController,
			BaseJSONResponse pHomeJsonResponse) {
		super(pController, pHomeJsonResponse);
	}

	@Override
	protected void parseData(Object data, int pRequestId) throws Exception {
		if(data==null){
			throw mInvalidResponseException;
		}
		
		JSONArray dataArray = (JSONArray)data;
		FiltersList list = (FiltersList)mJsonResponse;
		
		// Filters are appended to the list the model already holds; getJSONObject throws on an
		// entry that is not an object.
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject dataObj = dataArray.getJSONObject(i);
			if(dataObj!=null){
				Filter filter = getFilter("", dataObj);
				if(filter!=null){
					list.getFiltersList().add(filter);
				}
			}
		}
		
	}
	
	/**
	 * Every key read with get is required; for example, a missing "TotalRecords" throws
	 * JSONException.
	 */
	protected Filter getFilter(String pParentName,JSONObject jsonObject) throws JSONException{
		Filter filter = new Filter();

		// Ampersands become "and" and backslash sequences become the platform file separator, so
		// "Tops & Tees" reads "Tops and Tees".
		filter.setFriendlyName(jsonObject.getString("FilterFriendlyName").replace("&", "and")
				.replace("\\\\", File.separator)
				.replace("\\", File.separator)
				.replace("\\/", File.separator));
		filter.setId(jsonObject.getInt("FilterID"));
		// Lowercasing here also decides the parent name the children receive: "Color" gives its
		// children the parent name "color".
		filter.setName(jsonObject.getString("FilterName").toLowerCase());
		filter.setTotalCount(jsonObject.getInt("TotalRecords"));
		filter.setSelected(jsonObject.getBoolean("IsSelected"));
		filter.setParentName(pParentName);
		
		
		// get throws when "ChildFilters" is absent, so the key must be present; a JSON null leaves
		// the child list unset, while an array, even an empty one, creates a new list.
		Object filtersObj = jsonObject.get("ChildFilters");
		if(filtersObj!=null && filtersObj!=JSONObject.NULL){
			JSONArray childfiltersArray = (JSONArray)filtersObj;
			Filter childFilter = null;
			filter.setChildFilterList(new ArrayList<Filter>());
			for (int i = 0; i < childfiltersArray.length(); i++) {
				// Recursion follows the JSON nesting depth, with no limit on that depth.
				childFilter = getFilter(filter.getName(), childfiltersArray.getJSONObject(i));
				filter.getChildFilterList().add(childFilter);
			}
		}
		return filter;
	}

}
