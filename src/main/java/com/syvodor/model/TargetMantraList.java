package com.syvodor.model;

import java.util.ArrayList;

public class TargetMantraList extends BaseJSONResponse
{
    private ArrayList<MantraItem> searchResultsList;

    /**
     * Starts empty, so getResultsList is null only if setCategoryList is given null.
     */
    public TargetMantraList()
    {
        searchResultsList = new ArrayList<MantraItem>();
    }

    public ArrayList<MantraItem> getResultsList()
    {
        return searchResultsList;
    }

    public void setCategoryList(ArrayList<MantraItem> searchResultsList)
    {
        this.searchResultsList = searchResultsList;
    }
}
