/*
 * Shows a titled list from a caller-supplied adapter and closes as soon as a row is tapped, after
 * passing the tap to an optional item listener. A preselected row is marked checked when the view
 * is built, so setSelectedIndex must be called before the dialog is shown.
 */
package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.util.SyvodorLog;

/**
 *Displays choices in a dialog box
 */
public class ChoicesDialog extends BaseDialogFragment implements OnItemClickListener{
	private CharSequence mTitle;
	private AdapterView.OnItemClickListener mListener;
	/**
	 * A value of -1 means no row is preselected; any other value is passed to setItemChecked.
	 */
	private int mSelectedIndex=-1;
	private BaseAdapter mListAdapter;
	
	/**
	 * For the system's re-creation after a rotation or a process restore: the list is then empty.
	 */
	public ChoicesDialog() {
	}

	public ChoicesDialog(BaseAdapter listAdapter,String title) {
		mListAdapter=listAdapter;
		mTitle=title;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(
				R.layout.choices_dialog_root_view, viewGroup, false);
		((TextView) view.findViewById(R.id.title__txt_view)).setText(mTitle);
		((ListView) view.findViewById(R.id.list))
				.setAdapter(mListAdapter);
		if (mSelectedIndex != -1)
			((ListView) view.findViewById(R.id.list))
					.setItemChecked(mSelectedIndex, true);
		((ListView) view.findViewById(R.id.list)).setOnItemClickListener(this);
		return view;
	}
	
	
	@Override
	public void onRequestProcessed(Response response) {
		
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SyvodorLog.d("in onitemclicklistener","clicked"+position);
		if(mListener!=null)
			mListener.onItemClick(parent, view, position, id);
		// Dismisses even when no listener is set, so a tap always closes the list.
		dismiss();
	}
	/**
	 * Read only in onCreateView, so a call made after the view exists does not change the shown
	 * list.
	 */
	public void setSelectedIndex(int index){
		mSelectedIndex=index;
	}
}
