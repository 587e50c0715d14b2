package com.syvodor.model;

import java.util.ArrayList;

public class TargetMantraList extends BaseJSONResponse
{
    private ArrayList<MantraItem> resultsList;

    /**
     * Starts empty, so getResultsList is null only if setResultsList is given null.
     */
    public TargetMantraList()
    {
        resultsList = new ArrayList<MantraItem>();
    }

    public ArrayList<MantraItem> getResultsList()
    {
        return resultsList;
    }

    public void setResultsList(ArrayList<MantraItem> resultsList)
    {
        this.resultsList = resultsList;
    }
}
