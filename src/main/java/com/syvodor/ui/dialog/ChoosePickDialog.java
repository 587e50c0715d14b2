package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;

public class ChoosePickDialog extends BaseDialogFragment implements OnClickListener{
	private OnClickListener mListener;
	/**
	 * For the system's re-creation after a rotation or a process restore: the container is then
	 * the fragment that shows this dialog on its child fragment manager (see onCreateView).
	 */
	public ChoosePickDialog() {
	}
	/**
	 * The container must not be null, since both choices call it without a check.
	 */
	public ChoosePickDialog(OnClickListener container) {
		mListener = container;
	}
	@Override
	public void onRequestProcessed(Response response) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(R.layout.choose_pick_dialog_container,
				viewGroup, false);
		if (mListener == null) {
			mListener = (OnClickListener) getParentFragment();
		}
		((TextView) view.findViewById(R.id.tv_camera)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_gallery)).setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		// The listener tells camera from gallery by v.getId(). Clicks on any other view are
		// ignored and leave the dialog open.
		if(v.getId()==R.id.tv_camera) {
			mListener.onClick(v);
			dismiss();
		} else if(v.getId()==R.id.tv_gallery){
			mListener.onClick(v);
			dismiss();
		}
	}

}
