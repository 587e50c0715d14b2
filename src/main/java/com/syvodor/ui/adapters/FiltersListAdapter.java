/*
 * Backs an expandable list of filter groups, where each group is a Filter and its children are
 * shown as checkbox rows. The constructor moves any filter equal to a new Filter with id 702 to
 * the end of the list, and getGroupCount then leaves that last entry out, so it stays in the list
 * but is never drawn as a group. Tapping a child row flips both its checkbox and the child's
 * selected flag. Tapping clear-all deselects a group and its children. Both then notify the
 * listener in the static mClearAllListener, which every instance of this adapter shares.
 */
package com.syvodor.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.model.Filter;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class FiltersListAdapter extends BaseExpandableListAdapter {

	/**
	 * Same list object the caller passed in; the constructor reorders it in place, so the caller
	 * sees the move as well.
	 */
	private ArrayList<Filter> mList;
	/**
	 * Static, so calling setOnClearFiltersListener on any instance replaces the listener used by
	 * the click handlers of all instances.
	 */
	private static View.OnClickListener mClearAllListener;
	private static FiltersListAdapter mInstance;
	/**
	 * True when the id-702 filter was found and moved to the last index; getGroupCount relies on
	 * it to hide that entry.
	 */
	private boolean containsOffer = false;

	public FiltersListAdapter(ArrayList<Filter> list) {
		this.mList = list;
		Filter f = new Filter(); 
		f.setId(702);
		// indexOf compares with equals, so the match depends on how Filter defines equality, not
		// on object identity.
		int index = mList.indexOf(f);
		if(index != -1){
			containsOffer =true;
			// Removing and re-adding puts the filter last: with five filters and the match at
			// index 1, it ends up at index 4 and the other four shift to 0–3.
			Filter offerFilter = mList.remove(index);
			mList.add(offerFilter);
		}
		mInstance = this;
	}

	@Override
	public Filter getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getChildFilterList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.filter_child_row, null);
			viewHolder = new ViewHolder();
			viewHolder.filter_title_view = (TextView) convertView.findViewById(R.id.filter_title);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			// The listener and holder are attached once per inflated row; the filter a click acts
			// on is read from the checkbox tag, which is refreshed on every bind.
			convertView.setOnClickListener(new ChildRowClickListener());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Filter filterChildItem = mList.get(groupPosition).getChildFilterList().get(childPosition);
		viewHolder.filter_title_view.setText(filterChildItem.getName());
		viewHolder.checkBox.setChecked(filterChildItem.isSelected());
		// Tagging the checkbox with the current child lets ChildRowClickListener find the model
		// object even for a recycled row.
		viewHolder.checkBox.setTag(filterChildItem);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).getChildFilterList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// With the offer filter moved last, subtracting one hides it: six filters including the
		// offer give five groups at positions 0–4.
		return containsOffer  ? mList.size()-1 : mList.size() ;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isexpanded, View convertView, ViewGroup parent) {
		Filter filter = mList.get(groupPosition);
		ParentViewHolder viewHolder;
		if (convertView == null) {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.filter_parent_row, null);
			viewHolder = new ParentViewHolder();
			viewHolder.filter_title_view = (TextView) convertView.findViewById(R.id.filter_title);
			viewHolder.clearAllBtn = convertView.findViewById(R.id.clear_all_btn);
			viewHolder.clearAllContainer = convertView.findViewById(R.id.clear_all_selection_container);
			viewHolder.clearAllContainer.setOnClickListener(new ClearBtnClickListener());
			viewHolder.clearAllBtn.setOnClickListener(new ClearBtnClickListener());
			viewHolder.groupIndicator = (ImageView) convertView.findViewById(R.id.group_indicator);
			viewHolder.parent = convertView.findViewById(R.id.parent_view);
			viewHolder.selected_no_textvw = (TextView) convertView.findViewById(R.id.selected_no_textview);
			 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ParentViewHolder) convertView.getTag();
		}
		// Tags are reset on each bind because a recycled group row may have held another filter;
		// ClearBtnClickListener reads the filter from these tags.
		viewHolder.clearAllBtn.setTag(filter);
		viewHolder.clearAllContainer.setTag(filter);
		viewHolder.filter_title_view.setText(filter.getName());
		
		// Expanded groups get a white background and a black title, collapsed ones a
		// translucent-white background and a white title; the clear button stays red either way.
		if(isexpanded){
			viewHolder.groupIndicator.setImageResource(R.drawable.minimise);
			viewHolder.parent.setBackgroundResource(R.color.white);
			viewHolder.filter_title_view.setTextColor(Color.BLACK);
			((TextView)viewHolder.clearAllBtn).setTextColor(Color.RED);
		}else{
			viewHolder.groupIndicator.setImageResource(R.drawable.maximise);
			viewHolder.parent.setBackgroundResource(R.color.transparent_white);
			viewHolder.filter_title_view.setTextColor(Color.WHITE);
			((TextView)viewHolder.clearAllBtn).setTextColor(Color.RED);
		}

		// A non-null clone shows the clear button and uses the size of the clone's child list as
		// the count, e.g. "3" for three children. A null clone hides the button with GONE and the
		// count with INVISIBLE, so the count keeps its space.
		Filter clone = filter.getCloneWithSelectedFilters();

		if (clone != null) {
			viewHolder.clearAllBtn.setVisibility(View.VISIBLE);
			viewHolder.selected_no_textvw.setVisibility(View.VISIBLE);
			viewHolder.selected_no_textvw.setText(new StringBuilder().append(clone.getChildFilterList() .size()).toString());
		}else{
			viewHolder.clearAllBtn.setVisibility(View.GONE);
			viewHolder.selected_no_textvw.setVisibility(View.INVISIBLE);
			viewHolder.selected_no_textvw.setText("");
			
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds a plain left-aligned, vertically centred TextView sized to the filter row height; the
	 * dimensions are read through the application context and the view is created with ctx.
	 */
	public TextView getGenericView(Context ctx) {
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SyvodorApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.filter_list_row_height));

		TextView textView = new TextView(ctx);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(SyvodorApplication.getAppContext().getResources() .getDimensionPixelSize(R.dimen.filter_list_row_left_padding), 0, 0, 0);
		return textView;
	} 

	/**
	 * Child-row taps call this listener directly, so it is expected to be set before rows are
	 * tapped; clear-all taps skip the call while it is null.
	 */
	public void setOnClearFiltersListener(View.OnClickListener listener) {
		mClearAllListener = listener;
	}

	private static class ViewHolder {
		CheckBox checkBox;
		TextView filter_title_view;
	}

	private static class ParentViewHolder {
		TextView filter_title_view;
		View clearAllBtn;
		View clearAllContainer;
		ImageView groupIndicator;
		View parent;
		TextView selected_no_textvw;
	}

	private static class ChildRowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox chckBox = (CheckBox) v.findViewById(R.id.check_box);
			// The state is read before performClick toggles the checkbox, so !isChecked is the new
			// state, and that is what gets copied into the filter.
			boolean isChecked = chckBox.isChecked();
			chckBox.performClick();
			Filter f = (Filter) chckBox.getTag(); 
			f.setSelected(!isChecked); 

			// The checkbox is passed on so the listener can read the changed filter from its tag.
			mClearAllListener.onClick(chckBox);
		}
	}

	private static class ClearBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Filter filter = (Filter) v.getTag();
			// Deselects the group itself, then every child through clearChildSelection, before the
			// listener is told.
			filter.setSelected(false);
			filter.clearChildSelection();
			if (mClearAllListener != null) {
				v.setTag(filter);
				mClearAllListener.onClick(v);
			}
		}
	}

	/**
	 * Returns the reordered list, including the hidden offer filter at its end.
	 */
	public ArrayList<Filter> getList() {
		return mList;
	}

}
