/*
 * A dialog fragment with no title and the progress theme, whose body is an inflated layout. show()
 * attaches it through the fragment manager given to the constructor, with an empty tag. Cancelling
 * or dismissing the dialog notifies the single listener. A cancel reaches both onCancel and
 * onDismiss, so the listener runs once for each.
 */
package com.syvodor.ui.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.ui.dialog.BaseDialogFragment;

public class SyvodorProgressDialog extends BaseDialogFragment {

	Dialog mAlert;
	FragmentManager mFragMgr;
	private DialogInterface.OnCancelListener mOncancelListener;
	/**
	 * For the system's re-creation after a rotation or a process restore, which shows the dialog
	 * itself; show() needs the other constructor.
	 */
	public SyvodorProgressDialog() {
	}
	public SyvodorProgressDialog(FragmentManager fragmgr) {
		mFragMgr = fragmgr;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SyvodorDialogTheme_ProgressDialogTheme);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no parent passed, the root view's layout attributes from the file are not applied.
		return inflater.inflate(R.layout.interestial_layout, null);
	}
	
	public void show(){
		show(mFragMgr,"");
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if(mOncancelListener !=null){
			// The listener receives null rather than the dialog, so it must not rely on its
			// argument.
			mOncancelListener.onCancel(null);
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(mOncancelListener !=null){
			mOncancelListener.onCancel(null);
		}
	}
	@Override
	public void onRequestProcessed(Response mResponse) {
		
	}
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mOncancelListener = listener;
		
	}
}
