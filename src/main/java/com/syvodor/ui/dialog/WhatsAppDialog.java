/*
 * Presents text-share and image-share choices, forwards whichever is tapped to the listener given
 * at construction, then closes.
 */
package com.syvodor.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;

public class WhatsAppDialog extends BaseDialogFragment implements
		OnClickListener {
	public enum DIALOG_TYPE {
		MESSAGE, IMAGE;
	}

	private View.OnClickListener mListener;
	private DIALOG_TYPE type;

	/**
	 * The listener must be non-null, since onClick calls it directly.
	 */
	public WhatsAppDialog(OnClickListener clickListener) {
		mListener = clickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle extras) {
		View view = inflater.inflate(R.layout.whats_app_dialog, viewGroup, false);
		((TextView) view.findViewById(R.id.tv_whatsapp_text_share)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.tv_whatsapp_image_share)).setOnClickListener(this);
		return view;
	}

	@Override
	public void onRequestProcessed(Response response) {
	}

	@Override
	public void onClick(View v) {
		// There is no id check here: every click reaching this handler is passed on, so the
		// listener must tell text from image by v.getId().
		mListener.onClick(v);
		dismiss();
		
	}
}
