package com.syvodor.model;

import java.util.ArrayList;

public class SearchResultsList extends BaseJSONResponse
{
    private ArrayList<Product> searchResultsList;

    /**
     * Starts with an empty list, so the getter gives null only after setSearchResultsList(null).
     */
    public SearchResultsList()
    {
        searchResultsList = new ArrayList<Product>();
    }

    public ArrayList<Product> getSearchResultsList()
    {
        return searchResultsList;
    }

    /**
     * Replaces the list that getSearchResultsList returns, without copying it.
     */
    public void setSearchResultsList(ArrayList<Product> searchResultsList)
    {
        this.searchResultsList = searchResultsList;
    }
}
