/*
 * Shows the second offline page by inflating its layout container; it has no listeners or state of
 * its own.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvodor.R;

public class OfflineSecondPageFragment extends Fragment 
{
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.offline_second_page_view_container, container, false);
		
		
		return root;
	}

}
