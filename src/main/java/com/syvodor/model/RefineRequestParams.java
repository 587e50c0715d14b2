/*
 * Bundles the inputs for a refine request: a list of search strings, a criteria string and a
 * banner flag, each with plain accessors.
 */
package com.syvodor.model;

import java.util.ArrayList;

public class RefineRequestParams
{
    private ArrayList<String> searchString;
    private String searchCriteria;
    private boolean isFromBanner;

    /**
     * Returns the stored list itself, not a copy, and returns null until the setter has been
     * called.
     */
    public ArrayList<String> getSearchStringList()
    {
        return searchString;
    }

    public void setSearchStringList(ArrayList<String> searchString)
    {
        // Copies the incoming list, so the caller's later changes do not reach this object; a null
        // argument throws NullPointerException from the ArrayList constructor.
        this.searchString = new ArrayList<String>(searchString);
    }

    public String getSearchCriteria()
    {
        return searchCriteria;
    }

    public void setSearchCriteria(String searchCriteria)
    {
        this.searchCriteria = searchCriteria;
    }

    public boolean isFromBanner()
    {
        return isFromBanner;
    }

    public void setFromBanner(boolean isFromBanner)
    {
        this.isFromBanner = isFromBanner;
    }
}
