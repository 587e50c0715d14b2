/*
 * Builds, but does not show, a cancelable alert with an empty title, an icon and an OK button that
 * only closes it. The body is a white TextView holding msg followed by a fixed sentence; the
 * caller must call show().
 */
package com.syvodor.ui.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.syvodor.R;

public class SyvodorLinkAlert {
  
	
	public static AlertDialog create(Context ct, String msg, String mLink){
		
		TextView message  = new TextView(ct);
		SpannableString linkText = new SpannableString(msg + "Visit partner site "+mLink+" to avail offer");
		message.setTextColor(ct.getResources().getColor(R.color.white));
		message.setText(msg + "Visit MY VOUCHERS Section to avail the offer!!!");
		// LinkMovementMethod makes any clickable spans in the text respond to taps.
		message.setMovementMethod(LinkMovementMethod.getInstance());
		 return new AlertDialog.Builder(ct)
		         .setTitle("")
		         .setCancelable(true)
				 .setIcon(R.drawable.syvodor)
		 		 .setPositiveButton("OK", null)
		 		 .setView(message)
		 		 .create();
		
	}
}
