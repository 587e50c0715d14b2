/*
 * Pairs a display name with an integer sort parameter. Both are set in the constructor and can be
 * changed later.
 */
package com.syvodor.model;

public class SortOption
{
    private String name;
    private int sortParam;

    public SortOption(String name, int sortParam)
    {
        this.name = name;
        this.sortParam = sortParam;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getSortParam()
    {
        return sortParam;
    }

    public void setSortParam(int sortParam)
    {
        this.sortParam = sortParam;
    }

    /**
     * Gives only the name, so wherever an option is turned into text the label shows and the
     * parameter does not.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
