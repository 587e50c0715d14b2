/*
 * Builds a two-level side menu: each top-level category row expands to one nested expandable list
 * whose groups open onto child categories. Nested lists are created once per group and kept in
 * listViewCache, so their expansion state survives rebinding, and updateList discards that cache
 * along with the old data. A click on a nested group recomputes that list's height in rows and
 * makes the outer list relayout. A click on a leaf group or on a child category builds a search
 * map and passes it to the hosting HomeActivity.
 */
package com.syvodor.ui.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.model.Category;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.widgets.SyvodorExpendableListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-level side menu. Each top-level category is a group whose single child is a nested
 * SyvodorExpendableListView of its sub categories. The nested lists are cached by group position.
 */
public class LeftSideMainMenuAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LeftSideMainMenuAdapter mInstance;
	/**
	 * The outer list, kept so that nested group clicks can make it relayout when a nested list
	 * changes height.
	 */
	private ExpandableListView mListViewInstance;

	private ArrayList<Category> mList;
	private SyvodorExpendableListView[] listViewCache;

    private static class ChildViewHolder {
        SyvodorExpendableListView listView;
    }

	public LeftSideMainMenuAdapter(ArrayList<Category> list, Context cntxt, ExpandableListView elv) {
		context = cntxt;
		mListViewInstance = elv;
		mList = list;
		mInstance = this;

		// One slot per top-level group. Its length must match mList, which is why updateList
		// reallocates it.
		listViewCache = new SyvodorExpendableListView[list.size()];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getSubCategories().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Each group has a single child, so childPosition is not used. With 5 groups, group 2
		// gives 5*2+2 = 12.
		return (mList.size() * groupPosition) + groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {

		View v;
		// convertView is ignored: the cached nested list for this group is returned as is, with
		// its expanded groups intact.
		if (listViewCache[groupPosition] != null)
			v = listViewCache[groupPosition];
		else {
			SyvodorExpendableListView nestedListView = new SyvodorExpendableListView(context);
			// A new nested list has nothing expanded, so its first height is one row per sub
			// category.
			nestedListView.setRows(calculateRowCount(groupPosition, null));
			nestedListView.setGroupIndicator(null);

			LeftSlideSubMenuAdapter adapter = new LeftSlideSubMenuAdapter(mList.get(groupPosition).getSubCategories(), context);
			nestedListView.setAdapter(adapter);
			nestedListView.setFadingEdgeLength(0);
			nestedListView.setScrollingCacheEnabled(true);
			nestedListView.setCacheColorHint(0);
			nestedListView.setSelector(context.getResources().getDrawable(R.drawable.list_item_selector));
			nestedListView
					.setOnGroupClickListener(new Level2GroupExpandListener(groupPosition, getGroupCount()));
			nestedListView.setOnChildClickListener(new SyvodorChildClickListener(groupPosition));

			listViewCache[groupPosition] = nestedListView;
			v = nestedListView;
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// each group shows a single nested list view as its only child
		return 1;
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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHolder holder = null;
		if (convertView == null) {
			// The view is inflated only when no recycled one is offered, and its holder is stored
			// as the tag for later binds.
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.menu_child_item, null);
			holder = new ParentViewHolder();
			holder.filter_title_view = (android.widget.TextView) convertView.findViewById(R.id.filter_title);
			convertView.setTag(holder);
		} else {
			holder = (ParentViewHolder) convertView.getTag();
		}
		Category lCat = mList.get(groupPosition);
		holder.filter_title_view.setPadding(10, 0, 10, 0);
		holder.filter_title_view.setText(lCat.getDescription());
		holder.filter_title_view.setTag(lCat);

		// From Jelly Bean on, colors are set directly, while older versions set a drawable built
		// from a color resource. Each branch sets both the expanded and collapsed looks because
		// group rows are recycled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (isExpanded) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.primary_color_black));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.white));
			}
		} else {

			if (isExpanded) {
				convertView.setBackgroundDrawable(context.getResources().getDrawable(
						R.color.menu_item_selected));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.primary_color_black));
			} else {
				convertView.setBackgroundDrawable(context.getResources().getDrawable(
						android.R.color.transparent));
				holder.filter_title_view.setTextColor(context.getResources().getColor(R.color.white));
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ParentViewHolder {

		TextView filter_title_view;

		ParentViewHolder() {
		}
	}

	class Level2GroupExpandListener implements ExpandableListView.OnGroupClickListener {

		public Level2GroupExpandListener(int level1GroupPosition, int total) {
			this.level1GroupPosition = level1GroupPosition;
			groupCount = total;
		}

		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Collapses every index below groupCount except the clicked one, then toggles the
			// clicked group, so at most one nested group stays open.
			for (int i = 0; i < groupCount; i++) {
				if (i != groupPosition) {
					parent.collapseGroup(i);
				}
			}
			if (parent.isGroupExpanded(groupPosition))
				parent.collapseGroup(groupPosition);
			else
				parent.expandGroup(groupPosition);

			if (parent instanceof SyvodorExpendableListView) {
				SyvodorExpendableListView nestedListView = (SyvodorExpendableListView) parent;
				// The height is recomputed from the nested list's current expansion, after the
				// toggle above.
				nestedListView.setRows(calculateRowCount(level1GroupPosition, nestedListView));
			}

			// The outer list must lay out again for the nested list's new height to take effect.
			mListViewInstance.requestLayout();
			// A sub category whose child list is null or empty has nothing to expand, so clicking
			// it starts a search.
			if (((Category) parent.getAdapter().getItem(groupPosition)).getChildCategories() == null
					|| ((Category) parent.getAdapter().getItem(groupPosition)).getChildCategories().size() == 0) {

				Category dataItem = ((Category) parent.getAdapter().getItem(groupPosition));
				HashMap<String, Object> data = new HashMap<String, Object>();
				data.put("search_criteria", dataItem.getSearchCriteria());
				ArrayList<String> srchStrList = new ArrayList<String>();
				ArrayList<String> subHdrList = new ArrayList<String>();
				// Attributes are split on commas, trimmed and lowercased, so "Red, Blue " yields
				// red and blue. subtitle_text is sent as an empty list.
				String[] attrArr = dataItem.getAttributesString().split(",");
				for (String item : attrArr) {
					srchStrList.add(item.trim().toLowerCase());
				}
				data.put("search_string", srchStrList);
				data.put("subtitle_text", subHdrList);
				// The cast on the next call requires the adapter's context to be a HomeActivity.
				data.put("IS_FROM_BANNER", false);
				((HomeActivity) context).performUserAction(IAction.PERFORM_SEARCH, null, data);
				
				
			}
			// Returning true marks the click as handled, so the list does not expand or collapse
			// the group again by itself.
			return true;
		}

		private int groupCount;
		private int level1GroupPosition;

	}

	public void updateList(ArrayList<Category> arrayList) {
		this.mList = arrayList;
		listViewCache = new SyvodorExpendableListView[mList.size()];
		// Dropping the cache forces every nested list to be rebuilt from the new data, which loses
		// its expansion state.
		notifyDataSetChanged();
	}

	/**
	 * Counts one row per sub category, plus the children of each expanded one. For example, 3 sub
	 * categories with the second open over 4 children gives 7. When level2view is null, only the 3
	 * group rows count.
	 */
	private int calculateRowCount(int groupIndex, ExpandableListView level2view) {
		int level2GroupCount = mList.get(groupIndex).getSubCategories().size();
		int rowCtr = 0;
		for (int i = 0; i < level2GroupCount; i++) {
			rowCtr++;
			// An expanded leaf sub category may have a null child category list; it adds no rows.
			if (level2view != null && level2view.isGroupExpanded(i)
					&& mList.get(groupIndex).getSubCategories().get(i).getChildCategories() != null)
				rowCtr += mList.get(groupIndex).getSubCategories().get(i)
						.getChildCategories().size();
		}
		return rowCtr;
	}

	/**
	 * Handles clicks on third-level child categories in the nested list built for top-level group
	 * parentIndex.
	 */
	class SyvodorChildClickListener implements ExpandableListView.OnChildClickListener {

		private int parentIndex;

		public SyvodorChildClickListener(int pIndex) {
			parentIndex = pIndex;
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id) {
			// Resolves the clicked item through mList using parentIndex, the nested group and the
			// child position. A child row exists only when that group's child list is non-null.
			Category dataItem = mList.get(parentIndex).getSubCategories()
					.get(groupPosition).getChildCategories().get(childPosition);
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("search_criteria", dataItem.getSearchCriteria());
			ArrayList<String> srchStrList = new ArrayList<String>();
			ArrayList<String> subHdrList = new ArrayList<String>();
			String[] attrArr = dataItem.getAttributesString().split(",");
			for (String item : attrArr) {
				srchStrList.add(item.trim().toLowerCase());
			}
			data.put("search_string", srchStrList);
			data.put("subtitle_text", subHdrList);
			data.put("IS_FROM_BANNER", false);
			((HomeActivity) context).performUserAction(IAction.PERFORM_SEARCH, null, data);
			// Returning false leaves the nested list's own child-click handling in place.
			return false;
		}

	}

}
