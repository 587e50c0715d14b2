/*
 * Receives a filter list reply and marks each child filter selected when its friendly name,
 * together with its parent name, matches a stored selection pair. Its lifecycle and view hooks add
 * nothing to BaseFragment, and isDataExists reports no data.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Filter;
import com.syvodor.model.FiltersList;
import com.syvodor.ui.adapters.FiltersListAdapter;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class FilterFragmentContainer extends BaseFragment {
    private static final String TAG = "FilterFragmentContainer";
    private Object mListview;
    private ArrayList<Filter> globalfilters;
    private FiltersListAdapter mListAdapter;
    /**
     * Pairs by index with mSelectedFiltersFriendlyNameList. isSelectedChildFilter reads both
     * lists, so both must be set before a reply is processed.
     */
    private ArrayList<String> mSelectedFiltersCriteriaList;
    private ArrayList<String> mSelectedFiltersFriendlyNameList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void toggleContentView(boolean isVisible) {
    }

    @Override
    protected boolean isDataExists() {
        return false;
    }

    @Override
    protected void populateViews(View root) {
    }

    /**
     * Walks the friendly names while counting their index. A match also needs the criteria entry
     * at that same index to equal the child's parent name, compared case-insensitively. For
     * example, names ["Red","Large"] with criteria ["Color","Size"] select a child "Large" under
     * "Size" at index 1. The criteria list must be at least as long as the names list.
     */
    private boolean isSelectedChildFilter(Filter childFilter) {
        int count = 0;
        for (String friendlyName : mSelectedFiltersFriendlyNameList) {
            if (friendlyName.equalsIgnoreCase(childFilter.getFriendlyName())) {
                if ((mSelectedFiltersCriteriaList.size() > 0) && mSelectedFiltersCriteriaList.get(count).equalsIgnoreCase(childFilter.getParentName())) {
                    return true;
                }
            }
            count++;
        }
        return false;
    }

    @Override
    public void onRequestProcessed(Response response) {

        SyvodorLog.d(TAG, "in onRequestProcessed");
        // The progress view is hidden before any outcome is checked.
        toggleInterestialView(false, getView());
        if (response.isSuccess()) {
            BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
            if (jsonResp.isSuccess()) {
                FiltersList responseData = (FiltersList) response.getResponseObject();
                globalfilters = responseData.getFiltersList();
                for (Filter filter : globalfilters) {
                    for (Filter childFilter : filter.getChildFilterList()) {
                        if (isSelectedChildFilter(childFilter)) {
                            childFilter.setSelected(true);
                        }
                    }
                }
            } else {
                // Server-side failures show the server's message, while transport failures below
                // show the response's error message.
                handleError(jsonResp.getResponseMsg(), null, true, true);
            }
        } else {
            handleError(response.getErrorMsg(), null, true, true);
        }
    }

}
