/*
 * Shows the first offline landing page by inflating its layout; it adds no behaviour of its own.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syvodor.R;

public class OfflineFirstFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.offline_landing_page_main, container, false);
	
		return root;
	
	}
}
