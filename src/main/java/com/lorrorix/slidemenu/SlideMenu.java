/*
 * Overlays a slide-out menu on the host activity's window by moving the activity's content aside.
 * init sizes the menu from the display width and gravity and builds the open and close animations.
 * show shifts the content container with layout margins, inflates a layout chosen by gravity into
 * the content's parent FrameLayout, wires its clicks and disables the content; hide reverses those
 * steps. show stores content, parent and menu in fields that hide uses, so hide needs a prior
 * show. Saved state carries the shown flag and the status bar height, so recreation reopens the
 * menu without animation.
 */
package com.lorrorix.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * View class implementing a slide-out menu. This class handles parsing the menu
 * XML resource, sliding the menu and the host activity in and out of view,
 * handles clicks on menu items and more.
 */
public class SlideMenu extends LinearLayout implements View.OnKeyListener, View.OnClickListener {
	/**
	 * Set by every constructor; act, which show and hide use, is set only by init.
	 */
	protected Context    mContext;
	protected Activity act;
	private ArrayList<SlideMenuItem> menuItemList;
	private Typeface font;
	protected View menu;
	private ViewGroup content;
	private FrameLayout parent;
	/**
	 * Minus the menu width for left gravity, the positive full display width otherwise; its sign
	 * sets the direction of the animations and the content margins.
	 */
	private int menuSize;
	/**
	 * Set by show(boolean), cleared by hide and written into the saved state.
	 */
	public boolean menuShown = false;
	private String headerText;
	private Drawable headerImage;
	public static final String KEY_MENUSHOWN = "menuWasShown";
	private static final String KEY_SUPERSTATE = "superState";
	private static final String KEY_STATUSBARHEIGHT = "statusBarHeight";
	public static int selectedPos = 1;
	private TranslateAnimation slideRightAnim;
	private TranslateAnimation slideconRightAnim;
	private TranslateAnimation slideMenuLeftAnim;
	private TranslateAnimation slideContentLeftAnim;
	/**
	 * -1 means not yet measured; getStatusbarHeight fills it once, and saved state carries it
	 * across recreation.
	 */
	private int statusHeight = -1;

	protected SlideMenuInterface.OnSlideMenuItemClickListener callback;

	public SlideMenu(Activity act, int menuResource,
			com.lorrorix.slidemenu.SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration, int gravity) {
		super(act);
		mContext    =    act;
		init(act, menuResource, cb, slideDuration, gravity);
	}

	public SlideMenu(Context context) {
		super(context);
		mContext    =    context;
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext    =    context;
	}
	public SlideMenu(Activity act, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration, int gravity) {
		this(act, 0, cb, slideDuration, gravity);
	}

    /**
     * Menu panel width in pixels; show gives the panel this width and gives the rest of the
     * display to the overlay.
     */
    int width;
    private int gravity;
    /**
     * Must run before show, hide or addMenuItem, because the constructors that take only a Context
     * skip it.
     */
    public void init(Activity act, int menuResource,
    	    com.lorrorix.slidemenu.SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration, int gravity)
    {
	    this.act = act;
	    mContext = act;
	    callback = cb;
	    Display mDisplay = act.getWindowManager().getDefaultDisplay();
	    width = mDisplay.getWidth();
	    this.gravity = gravity;
	    SyvodorLog.i("width", width + "width");
	    if(gravity == Gravity.LEFT)
	    {
		// the left menu takes 80% of the screen width
		width          =    width * 80/100;
		SyvodorLog.i("width", width + "caculated width");
		// On a 1080-pixel display this gives width 864 and menuSize -864. The menu slides in from
		// 864 pixels left of its place, and the content, already shifted 864 right by show's
		// margins, starts from its old place.
		menuSize         =    width;
		menuSize = -menuSize;
	    }else
	    {
		SyvodorLog.i("width", width + "caculated width");
		// Otherwise the menu spans the whole display and menuSize is positive, which reverses the
		// slide direction.
		menuSize         =    width;
	    }
	    
	    slideRightAnim = new TranslateAnimation(menuSize,     // fromXDelta
	    	    0,     // toXDelta
	    	    0,     // fromYDelta
	    	    0);    // toYDelta
	    slideRightAnim.setDuration(slideDuration);
	    slideconRightAnim = new TranslateAnimation(menuSize, 0, 0, 0);
	    slideconRightAnim.setDuration(slideDuration);
	    
	    slideMenuLeftAnim = new TranslateAnimation(0, menuSize, 0, 0);
	    // Closing runs at 1.5 times slideDuration in integer arithmetic, so 300 ms gives 450 ms.
	    slideMenuLeftAnim.setDuration((slideDuration*3)/2);
	    
	    // Starts at -menuSize so the content slides back from its shifted place on close, for the
	    // left menu from 864 pixels right back to 0.
	    slideContentLeftAnim = new TranslateAnimation(-menuSize, 0, 0, 0);
	    slideContentLeftAnim.setDuration((slideDuration*3)/2);
	    
	    // -1 skips parsing; any other value is read as an XML menu resource, and only parseXml
	    // creates menuItemList.
	    if(menuResource != -1) 
		    parseXml(menuResource);
    }

	public void setHeaderImage(Drawable d, String text) {
		headerImage = d;
		headerText = text;
	}

	public void setFont(Typeface f) {
		font = f;
	}
	
	public void setUserName(String txt){
	    this.userName			=	txt;
	}

	/**
	 * Needs menuItemList, which exists only after init has parsed a menu resource.
	 */
	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
	}

	public void clearMenuItems() {
		menuItemList.clear();

	}
	boolean isUserLoggedIn	=	false;
	boolean isShown			=	false;
	
	/**
	 * Always animates; user details are refreshed only for the left menu, which holds those views.
	 */
	public void show(int cartCount, boolean userLoggedIn){
	    isShown   =   true;
	    this.cartCount		=	cartCount;
	    this.isUserLoggedIn			=   userLoggedIn;
	    show(true);
	    if(gravity == Gravity.LEFT)
	    setUserChangeDetails();
	}
	
	/**
	 * Opens without animation and without refreshing the user details.
	 */
	public void setAsShown(){
	    show (false);
	}
	
	/**
	 * Chooses between the logged-in block and the sign-in text by the application's active user,
	 * not by isUserLoggedIn. Before any show, menu is null and nothing changes.
	 */
	public void setUserChangeDetails(){
	    if(SyvodorApplication.getActiveUser() != null && menu != null){
		menu.findViewById(R.id.ll_user_logged).setVisibility(View.VISIBLE);
		menu.findViewById(R.id.tv_sign_in).setVisibility(View.GONE);
		TextView userNameTxt		=	(TextView)menu.findViewById(R.id.user_name_txt);
		userNameTxt.setTypeface(font);
		userNameTxt.setText(userName);
	    }else if(menu != null){
		menu.findViewById(R.id.tv_sign_in).setVisibility(View.VISIBLE);
		menu.findViewById(R.id.ll_user_logged).setVisibility(View.GONE);
	    }
	}

	private void show(boolean animate) {
		// If getSupportActionBar exists and returns non-null, the status bar height is measured
		// only on API level 11 and up. A missing method or a null result lands in the catch, which
		// always measures. If neither branch measures, statusHeight stays -1.
		try { // invoked using reflection
			Method getSupportActionBar = act.getClass().getMethod(
					"getSupportActionBar");
			Object sab = getSupportActionBar.invoke(act);
			sab.toString(); // will throw NullPointerException if not available
			if (Build.VERSION.SDK_INT >= 11) {
				getStatusbarHeight();
			}
		} catch (Exception e) {
			getStatusbarHeight();
		}
		try {
			// Moves the parent of the content view when that parent is a LinearLayout; otherwise
			// the cast fails and the content view itself is moved.
			content = (LinearLayout) act.findViewById(android.R.id.content).getParent();
		} catch (ClassCastException e) {
			content = (FrameLayout) act.findViewById(android.R.id.content);
		}
		FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.LEFT);
		if (gravity == Gravity.LEFT) {
			// Equal and opposite side margins shift the content right by the menu's width
			// (menuSize is negative here) without changing its width, where the animations end.
			parm.setMargins(-menuSize, 0, menuSize, 0);
		} else {
			// Here menuSize is the positive full width, so the same margins move the content one
			// display width to the left.
			parm.setMargins(-menuSize, 0, menuSize, 0);
		}
		content.setLayoutParams(parm);
		if (animate) {
			content.startAnimation(slideconRightAnim);
		}

		// The menu is added beside the content in this FrameLayout, so the content's parent must
		// be one.
		parent = (FrameLayout) content.getParent();
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(act.LAYOUT_INFLATER_SERVICE);
		if (gravity == Gravity.LEFT) {
			// Inflated without a root, so its layout params are set explicitly below.
			menu = inflater.inflate(R.layout.slidemenu, null);
		} else {
			menu = inflater.inflate(R.layout.refine_fragment_view, null);
		}
		FrameLayout.LayoutParams lays = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, Gravity.LEFT);
		// The top margin keeps the menu below the status bar, using the saved or measured height.
		lays.setMargins(0, statusHeight, 0, 0);
		menu.setLayoutParams(lays);
		
                Display mDisplay = act.getWindowManager().getDefaultDisplay();
                int fullWidth = mDisplay.getWidth();
                FrameLayout overLay		=		(FrameLayout)menu.findViewById(R.id.overlay);
                // The overlay fills what the panel leaves: 1080 - 864 = 216 pixels in the left
                // example, and 0 for a full-width menu.
                overLay.setLayoutParams(new LinearLayout.LayoutParams(fullWidth-width, mDisplay.getHeight()));
                
                RelativeLayout childLayout		=		(RelativeLayout)menu.findViewById(R.id.childlayout);
                childLayout.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.FILL_PARENT));
                
		// This must come first, because the lookups below use act.findViewById, which finds only
		// views already attached to the window.
		parent.addView(menu);

		// Any failure here, such as a missing name view, is dropped and the menu still opens.
		try
		{
		    if(gravity == Gravity.LEFT){

			TextView userNameTxt		=	(TextView)act.findViewById(R.id.user_name_txt);
			userNameTxt.setTypeface(font);
			
			if(SyvodorApplication.getActiveUser() != null)
			{
			    // userName is kept so that setUserChangeDetails can reuse it.
			    userName		=	"Hello, "+SyvodorApplication.getActiveUser().getFirstName();			    
			}
			else
			{
			    userName   =   "Hello, Guest!";
			}
			userNameTxt.setText(userName);
		    }
		}catch (Exception e) {
		    
		}
		
		

		if (gravity == Gravity.LEFT) {
		    mListview					=	 (ExpandableListView)act.findViewById(R.id.menu_listview);
		    menu.findViewById(R.id.user_account_details).setOnClickListener(this);
		    menu.findViewById(R.id.tv_sign_in).setOnClickListener(this);
		    // Each of these goes through onClick, which sends the view id to the callback and
		    // closes the menu.
		    for (int id : new int[] { R.id.tv_sign_out, R.id.sign_up, R.id.user_offers, R.id.user_vouchers,
			    R.id.user_change_password, R.id.about, R.id.privacy_policy, R.id.home, R.id.my_cart,
			    R.id.my_orders, R.id.notifications }) {
			menu.findViewById(id).setOnClickListener(this);
		    }
		    mSearchTxtVw			   =   (EditText)menu.findViewById(R.id.search_txtvw);
			// Pressing Enter in the search field runs a search through onKey.
			mSearchTxtVw.setOnKeyListener(this);
		    menu.findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			    onSearchClicked();				
			}
		    });
		}

		if (animate) {
			menu.startAnimation(slideRightAnim);
		}

		// tapping outside the menu closes it
		menu.findViewById(R.id.overlay).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				hide();
			}
		});
		// disable clicks on the content while the menu is shown
		enableDisableViewGroup(content, false);
		// Written into the saved state, so a rotation restores the menu as open; isShown also
		// covers setAsShown and that restore.
		menuShown = true;
		isShown = true;

	}

	/**
	 * Needs a prior show, since menu, parent and content come from it. Closing starts before the
	 * content margins return to zero, and the content animates from its shifted place: for the
	 * left menu, from 864 pixels right back to 0.
	 */
	public void hide() {
		isShown   =   false;
		menu.startAnimation(slideMenuLeftAnim);
		parent.removeView(menu);

		content.startAnimation(slideContentLeftAnim);
		// show set FrameLayout.LayoutParams on the content, so this cast holds.
		FrameLayout.LayoutParams parm = (FrameLayout.LayoutParams) content
				.getLayoutParams();
		parm.setMargins(0, 0, 0, 0);
		content.setLayoutParams(parm);
		// enable clicks
		enableDisableViewGroup(content, true);
		menuShown = false;
	}
	
	/**
	 * Reports isShown, which show(int, boolean) sets even before the menu is built.
	 */
	public boolean isMenuShown(){
	    return isShown ;
	}

	/**
	 * Measures only once: the top of the window's visible frame is taken as the status bar height,
	 * and a value restored from saved state skips the measuring.
	 */
	private void getStatusbarHeight() {
		// if this operation has not yet been performed,
		// or its result was cleared
		if (statusHeight == -1) {
			Rect r = new Rect();
			Window w = act.getWindow();
			w.getDecorView().getWindowVisibleDisplayFrame(r);
			statusHeight = r.top;
		}
	}

	/**
	 * Walks the whole tree recursively. Only focusable views change their enabled state, but
	 * groups that are not focusable are still searched.
	 */
	private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			if (view.isFocusable()) {
				view.setEnabled(enabled);
			}
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			} else if (view instanceof ListView) {
				if (view.isFocusable()) {
					view.setEnabled(enabled);
				}
				ListView listView = (ListView) view;
				int listChildCount = listView.getChildCount();
				for (int j = 0; j < listChildCount; j++) {
					if (view.isFocusable())
						listView.getChildAt(j).setEnabled(false);
				}
			}
		}
	}

	/**
	 * Collects each item element in document order. In a compiled resource XML a reference
	 * attribute reads as "@" followed by a decimal id, so removing "@" leaves a number for
	 * Integer.valueOf. Any exception, for example from an item without an android:id, ends parsing
	 * and keeps the items added so far.
	 */
	private void parseXml(int menu) {
		menuItemList = new ArrayList<SlideMenuItem>();
		try {
			XmlResourceParser xpp = act.getResources().getXml(menu);
			// skip the start of the document
			xpp.next();
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG
						&& xpp.getName().equals("item")) {
					String textId = xpp.getAttributeValue(
							"http://schemas.android.com/apk/res/android",
							"title");
					String iconId = xpp.getAttributeValue(
							"http://schemas.android.com/apk/res/android",
							"icon");
					String resId = xpp.getAttributeValue(
							"http://schemas.android.com/apk/res/android", "id");

					SlideMenuItem item = new SlideMenuItem();
					item.id = Integer.valueOf(resId.replace("@", ""));
					// Resolve the drawable from its numeric resource id
					if (iconId != null) {
						item.icon = act.getResources().getDrawable(
								Integer.valueOf(iconId.replace("@", "")));
					} else {
						item.icon = null;
					}
					// Resolve the label from its resource id, if any
					item.label = resourceIdToString(textId);

					menuItemList.add(item);
				}

				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text that contains "@" is resolved as a string resource id; plain text is returned
	 * unchanged.
	 */
	private String resourceIdToString(String text) {
		if (text.contains("@")) {
			String id = text.replace("@", "");
			text = act.getResources().getString(Integer.valueOf(id));
		}
		return text;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// restores the menu on screen rotation
		try {
			if (state instanceof Bundle) {
				Bundle bundle = (Bundle) state;
				statusHeight = bundle.getInt(KEY_STATUSBARHEIGHT);
				// statusHeight is restored first, so the reopened menu uses the saved value
				// instead of measuring again.
				if (bundle.getBoolean(KEY_MENUSHOWN)) {
					show(false);
				}
				// onSaveInstanceState wrapped the super state under KEY_SUPERSTATE, and it is
				// unwrapped here.
				super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPERSTATE));
			} else {
				super.onRestoreInstanceState(state);
			}
		} catch (NullPointerException npe) {
			// ignore a NullPointerException thrown while restoring
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_SUPERSTATE, super.onSaveInstanceState());
		bundle.putBoolean(KEY_MENUSHOWN, menuShown);
		bundle.putInt(KEY_STATUSBARHEIGHT, statusHeight);
		return bundle;
	}

	/**
	 * Array adapter that reuses inflated rows through a holder kept in the row tag. Row 0 reads as
	 * logout when userLogIn is set, and row 2 shows cartLength, for example 3 as "3"; other rows
	 * hide the count.
	 */
	private static class SlideMenuAdapter extends ArrayAdapter<SlideMenuItem> {
		Typeface itemFont;
		Activity act;
		SlideMenuItem[] items;
		int cartLength;
		boolean userLogIn;

		public SlideMenuAdapter(Activity act, SlideMenuItem[] items,
				Typeface itemFont, int cartLength, boolean userLogIn) {
			super(act, R.id.menu_label, items);

			this.act = act;
			this.items = items;
			this.itemFont = itemFont;
			this.cartLength = cartLength;
			this.userLogIn = userLogIn;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = act.getLayoutInflater();
				rowView = inflater.inflate(R.layout.slidemenu_listitem, null);
				// configure the ViewHolder
				MenuItemHolder viewHolder = new MenuItemHolder();
				viewHolder.label = (TextView) rowView.findViewById(R.id.menu_label);
				if (itemFont != null)
					viewHolder.label.setTypeface(itemFont);
				viewHolder.icon = (ImageView) rowView.findViewById(R.id.menu_icon);
				viewHolder.itemLength = ((TextView) rowView
						.findViewById(R.id.item_length));
				rowView.setTag(viewHolder);
			}

			// fill data
			MenuItemHolder holder = (MenuItemHolder) rowView.getTag();
			String s = items[position].label;
			if (position == 0 && userLogIn) {
				holder.label.setText(act.getString(R.string.menu_lbl_logout));
			} else
				holder.label.setText(s);
			if (items[position].icon == null)
				holder.icon.setVisibility(View.GONE);
			else {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageDrawable(items[position].icon);
			}
			if (position == 2) {
				holder.itemLength.setText(cartLength + "");
			} else
				holder.itemLength.setVisibility(View.INVISIBLE);

			return rowView;
		}

		class MenuItemHolder {
			public TextView label;
			public TextView itemLength;
			public ImageView icon;
		}
	}

	/**
	 * Filled by parseXml: id and icon come from resource ids, and label comes from plain text or a
	 * string resource.
	 */
	public static class SlideMenuItem {
		public String label;
		public Drawable icon;
		public int id;
	}
	
	 private String userName;
	    
    ExpandableListView mListview;
    BaseExpandableListAdapter mleftListAdapter;
    private EditText mSearchTxtVw;
    BaseExpandableListAdapter mListAdapter;
    public int cartCount;
    
    /**
     * Only when validInput passes, sends the trimmed text to the HomeActivity host and closes the
     * menu; otherwise nothing happens.
     */
    private void onSearchClicked() {
	if (validInput()) {
	 ((HomeActivity)act).onActionPerformed(IAction.SEARCH_ICON_CLICKED, mSearchTxtVw.getText().toString().trim());
	 hide();
	}
    }
    /**
     * Consumes only the key-down of Enter; other keys return false, so the field handles them.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
	boolean handled = false;
	if (event.getAction() == KeyEvent.ACTION_DOWN
		&& keyCode == KeyEvent.KEYCODE_ENTER) {
	    onSearchClicked();
	    handled = true;
	}
	return handled;
    }
    private boolean validInput() {
	return  !(StringUtils.isEmpty(mSearchTxtVw.getText()));
    }
	/**
	 * Shared by the account, sign-in and other entry views. The callback receives the clicked view's id, and
	 * the menu then closes.
	 */
	@Override
	public void onClick(View v) {
		// callback is set only by init.
		callback.onSlideMenuItemClick(v.getId());
		hide();

	}

}
