/*
 * Shows sort options in a spinner using the platform's simple layouts; ArrayAdapter labels each
 * option by its toString.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syvodor.model.SortOption;

public class SortSpinnerAdapter extends ArrayAdapter<SortOption> {

    public SortSpinnerAdapter(Context ctx, SortOption[] sortParams) {
        super(ctx, android.R.layout.simple_spinner_item, sortParams);
        
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

}
