/*
 * Runs a slide menu whose list is an expandable list of categories, bound to a
 * LeftSideMainMenuAdapter. show opens the menu through the base class with a zero cart count, then
 * builds a new adapter over the current category list and routes group clicks back to this object.
 * updateMenuDate swaps the list and passes it to an adapter that already exists. Group clicks act
 * as an accordion, except a category whose description contains "fashbook" in any case, which
 * sends the FASHBOOK action to the HomeActivity host and closes the menu. The network-screen
 * methods do nothing.
 */
package com.lorrorix.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.beldabex.network.Response;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.constants.IAction;
import com.syvodor.model.Category;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.LeftSideMainMenuAdapter;

import java.util.ArrayList;

public class HomeSlideMenu extends SlideMenu implements IScreen, ExpandableListView.OnGroupClickListener {
    private ArrayList<Category> mCategoryList;
    private LeftSideMainMenuAdapter adapter;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear in the next
     * adapter that show builds.
     */
    public HomeSlideMenu(Context context, ArrayList<Category> mCategoryList) {
	super(context);
	this.mCategoryList      =   mCategoryList;
    }
    public HomeSlideMenu(Context context) {
	super(context);
	mCategoryList		=    new ArrayList<Category>();
    }
    public HomeSlideMenu(Context context, AttributeSet attrs) {
	super(context, attrs);
	mCategoryList		=    new ArrayList<Category>();
    }

    public HomeSlideMenu(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb,
	    int slideDuration, int gravity) {
	super(act);
	init(act, menuResource, cb, slideDuration, gravity);
	mCategoryList		=    new ArrayList<Category>();
    }

    public HomeSlideMenu(Activity act, SlideMenuInterface.OnSlideMenuItemClickListener cb,
	    int slideDuration, int gravity) {
	this(act, 0, cb, slideDuration, gravity);
	mCategoryList		=    new ArrayList<Category>();
    }

    @Override
    public void handleUiUpdate(Response response) { }

    @Override
    public SyncAgent getSyncAgent() {
	return null;
    }

    @Override
    public void setSyncAgent(SyncAgent syncAgent) { }

    /**
     * Before any show there is no adapter, so the new list is only stored and is picked up when
     * show builds one.
     */
    public void updateMenuDate(ArrayList<Category> mCategoryList) {
	this.mCategoryList      =   mCategoryList;
	if(adapter != null){
	    adapter.updateList(mCategoryList);
	}
    }

    /**
     * mListview is assigned only by the base show for a left-gravity menu, so this needs left
     * gravity. A non-null modelObj replaces the list and must be an ArrayList; the cast does not
     * check its elements.
     */
    public void show(Bundle arguments, Object modelObj) {
	super.show(0, false);
	if(modelObj != null){
	    mCategoryList       =   (ArrayList<Category>) modelObj;	    
	}
	
	adapter = new LeftSideMainMenuAdapter(mCategoryList, mContext, mListview);
	mListview.setAdapter(adapter);
	mListview.setFadingEdgeLength(0);
	mListview.setOnGroupClickListener(this);
    }
    
    public void show(Bundle arguments, Object modelObj,int pos) {
	super.show(0, false);
	if(modelObj != null){
	    mCategoryList       =   (ArrayList<Category>) modelObj;	    
	}
	
	adapter = new LeftSideMainMenuAdapter(mCategoryList, mContext, mListview);
	mListview.setAdapter(adapter);
	// Opens with group pos expanded; pos must be a valid index into the category list.
	mListview.expandGroup(pos);
	mListview.setFadingEdgeLength(0);	
	mListview.setOnGroupClickListener(this);
    }
    /**
     * Returns true so the list's own expand or collapse does not also run. With three groups,
     * group 0 open and group 1 clicked, groups 0 and 2 collapse and group 1 expands; clicking 1
     * again collapses it. The FASHBOOK branch needs the context to be a HomeActivity.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
	if (!mCategoryList.get(groupPosition).getDescription().
		toLowerCase().contains("FASHBOOK".toLowerCase())) {

	    // keep only the clicked group open
	    for (int i = 0; i < adapter.getGroupCount(); i++) {
		if (i != groupPosition) {
		    parent.collapseGroup(i);
		}
	    }
	    if (parent.isGroupExpanded(groupPosition)) {
		parent.collapseGroup(groupPosition);
	    } else {
		parent.expandGroup(groupPosition);
	    }

	} else {
	    ((HomeActivity) mContext).performUserAction(IAction.FASHBOOK, null, null);
	    hide();
	}
	return true;
    }
}
