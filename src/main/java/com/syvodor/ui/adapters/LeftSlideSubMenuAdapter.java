/*
 * Adapts a list of Category objects to an expandable list, where each top-level category is a
 * group row and its child categories are the child rows beneath it. Group and child rows inflate
 * the same row layout, differing only in indent and colouring. Each row caches its title view in a
 * holder stored in the row's tag. Group rows switch colours as they expand or collapse. updateList
 * swaps the backing list and tells the list view to rebuild.
 */
package com.syvodor.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.model.Category;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class LeftSlideSubMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * The caller's list reference is kept as is, and group positions index straight into it.
	 */
	private ArrayList<Category> mList;
	@SuppressWarnings("unused")
	private LeftSlideSubMenuAdapter mInstance;

	public LeftSlideSubMenuAdapter(ArrayList<Category> list, Context cntxt) {
		super();
		this.context = cntxt;
		this.mList = list;
		this.mInstance = this;
	}

	/**
	 * Without notifyDataSetChanged the view would keep its old counts and rows until something
	 * else made it refresh.
	 */
	public void updateList(ArrayList<Category> newList) {
		mList = newList;
		this.notifyDataSetChanged(); 
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This would throw for a leaf whose child list is null, but getChildrenCount reports 0 for
		// such a group, so the list view never asks for its children.
		return mList.get(groupPosition).getChildCategories().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child gets id 0, so ids never tell rows apart; this matches hasStableIds returning
		// false.
		return 0;
	}

	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View v,
			final ViewGroup parent) {
		
		ChildViewHolder holder;
		// A recycled row is assumed to carry a ChildViewHolder in its tag, so the cast holds only
		// for rows this method built.
		if (v == null) {
			View rowView = ViewGroup.inflate(parent.getContext(), R.layout.menu_child_item, null);
			holder = new ChildViewHolder();

			holder.filter_title_view = (TextView) rowView.findViewById(R.id.filter_title);
			// Keeping the title unfocusable leaves focus and clicks with the row itself.
			holder.filter_title_view.setFocusable(false);
			rowView.setTag(holder);
			v = rowView;
			
		}else {
			holder = (ChildViewHolder) v.getTag();
		}
		

		// Children get a 100 px left indent against the group's 40 px, so they sit visibly deeper.
		holder.filter_title_view.setPadding(100, 0, 0, 0);
		Category lCat = mList.get(groupPosition).getChildCategories().get(childPosition);
		holder.filter_title_view.setText(lCat.getDescription());

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A leaf sub category may have a null child category list.
		return mList.get(groupPosition).getChildCategories() == null ? 0 : mList.get(groupPosition).getChildCategories().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View v,	ViewGroup parent) {
		ParentViewHolder holder;
		if (v == null) {
			View rowView = ViewGroup.inflate(parent.getContext(), R.layout.menu_child_item, null);
			holder = new ParentViewHolder();

			holder.filter_title_view = (TextView) rowView.findViewById(R.id.filter_title);
			// The padding is set only at inflation, because a recycled group row already has it.
			holder.filter_title_view.setPadding(40, 0, 10, 0);
			rowView.setTag(holder);
			v = rowView;
		} else {
			holder = (ParentViewHolder) v.getTag();
		}

		Category lCat = mList.get(groupPosition);
		holder.filter_title_view.setText(lCat.getDescription());
		// Tagging the title view with its Category lets code holding that view recover the group's
		// model.
		holder.filter_title_view.setTag(lCat);

		// Both branches apply the same scheme (expanded gives a grey background with black text,
		// collapsed gives transparent white with white text). Older releases go through
		// setBackgroundDrawable instead. Both states are set every time because a recycled row may
		// still show the other state's colours.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if(isExpanded){
				v.setBackgroundColor(context.getResources().getColor(R.color.grey));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.primary_color_black));
			}else {
				v.setBackgroundColor(context.getResources().getColor(R.color.transparent_white));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.white));
			}
			
		}else{
			if(isExpanded){
				v.setBackgroundDrawable(context.getResources().getDrawable(R.color.grey));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.primary_color_black));
			}else {
				v.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent_white));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children must be selectable for child clicks to be delivered.
		return true;
	}
	
	/**
	 * Holders spare a findViewById call on every rebind.
	 */
	private static class ChildViewHolder {
		CheckBox checkBox;
		TextView filter_title_view;
	}
	private static class ParentViewHolder {
		CheckBox checkBox;
		TextView filter_title_view;
	}
	
	private static class ChildRowClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
		}
	}
}
