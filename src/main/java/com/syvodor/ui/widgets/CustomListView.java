/*
 * Lays out two list views side by side, each half the width, both bound to one adapter. Every
 * touch is intercepted here and fed to both lists, so they scroll together.
 */
package com.syvodor.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syvodor.util.SyvodorLog;

public class CustomListView extends LinearLayout {

	private ListView mListView_Left, mListView_Right;
	
	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		initChilds(context);
	}
	
	private void initChilds(Context ctx){
		mListView_Left = new ListView(ctx);
		// Width 0 with weight 1 on both children splits the horizontal space evenly.
		LayoutParams lp = new LayoutParams(0,LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		mListView_Right = new ListView(ctx);
		addView(mListView_Left, lp);
		addView(mListView_Right, lp);
	}
	
	public void setAdapter(BaseAdapter adap){
		mListView_Left.setAdapter(adap);
		mListView_Right.setAdapter(adap);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event means the children never receive touches directly;
		// onTouchEvent delivers each event to them instead.
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		SyvodorLog.d("CustomListView" ,"in ontouchevent");
		mListView_Right.onTouchEvent(event);
		mListView_Left.onTouchEvent(event);
		return true;
	}
}
