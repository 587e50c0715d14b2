/*
 * Abstract base activity that forwards service responses to subclasses through onRequestProcessed
 * and manages a progress dialog that can cancel its request.
 */
package com.syvodor.ui.activity;

import android.content.DialogInterface;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.beldabex.ui.BaseActivity;
import com.syvodor.R;
import com.syvodor.ui.widgets.SyvodorProgressDialog;

/**
 * The syvodor application baser activity class.
 */
public abstract class MyBaseActivity extends BaseActivity
{
	private SyvodorProgressDialog mProgressDialog;
	public  TextView actionBarYCoinText;
	
	
	

	@Override
	public void handleUiUpdate(Response response)
	{
		// Responses whose sync agent has been invalidated, for example by cancelling the progress
		// dialog, are dropped without reaching onRequestProcessed.
		if (response.getSyncAgent().isValid())
		{
			// calls the activity
			this.onRequestProcessed(response);
		}
	}

	// Derived class can have their own implementation of handling error
	@Override
	protected void updateUi(Response response)
	{
	}

	public abstract void onRequestProcessed(Response response);

	protected String getResourceString(int aResourceID)
	{
		return this.getString(aResourceID);
	}

	protected void setFragmentCustomAnimations(
			FragmentTransaction pFragmentTransaction)
	{
		pFragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_left_exit,
				R.anim.fragment_slide_right_enter,
				R.anim.fragment_slide_right_exit
				);
	}
	
	protected void startProgressDialog(final ServiceRequest request)
	{
		// Each call creates a new dialog and replaces the field, so stopProgressDialog dismisses
		// only the latest one.
		mProgressDialog = new SyvodorProgressDialog(this.getSupportFragmentManager());

		if (request != null)
		{
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Marking the sync agent invalid makes HttpFetcher skip delivery after the
					// network call.
					request.getSyncAgent().setValid(false);
				}
			});
		}
		mProgressDialog.show();
	}

	protected void stopProgressDialog()
	{		
		// Calling this before any startProgressDialog does nothing.
		if (mProgressDialog != null)
		{			
			mProgressDialog.dismiss();
		}		
	}
	

}
