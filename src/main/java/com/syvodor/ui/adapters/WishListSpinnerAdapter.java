/*
 * Shows an array of strings, using the simple_list_row layout for both the closed view and the
 * drop-down rows.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.syvodor.R;

public class WishListSpinnerAdapter extends ArrayAdapter<String> {

	public WishListSpinnerAdapter(Context ctx, String[] list) {
		super(ctx, R.layout.simple_list_row, list);
		try {
			setDropDownViewResource(R.layout.simple_list_row);
		} catch (Exception ne) {
			// Ignore
		}
	}

}
