/*
 * Combines a list of coin log entries with a total held as text. The getters shield callers from
 * nulls in both fields.
 */
package com.syvodor.model;

import com.beldabex.model.IModel;

import java.util.ArrayList;

public class SyvodorCoinLogListResponseModel extends BaseJSONResponse implements IModel
{

    private ArrayList<SyvodorCoinLogModel> mLogs;
    private String mTotalCoins;

    public SyvodorCoinLogListResponseModel()
    {
        mLogs = new ArrayList<SyvodorCoinLogModel>();
    }

    public ArrayList<SyvodorCoinLogModel> getmLogs()
    {
        // This recreates the list if setmLogs(null) cleared it, so callers always get a list they
        // can iterate.
        if (mLogs == null)
        {
            mLogs = new ArrayList<SyvodorCoinLogModel>();
        }

        return mLogs;
    }

    public void setmLogs(ArrayList<SyvodorCoinLogModel> mLogs)
    {
        this.mLogs = mLogs;
    }

    public int getmTotalCoins()
    {
        // An unset total reads as "0" and parses to 0, and "25" gives 25; non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(mTotalCoins != null ? mTotalCoins : "0");
    }

    public void setmTotalCoins(String mTotalCoins)
    {
        this.mTotalCoins = mTotalCoins;
    }
}
