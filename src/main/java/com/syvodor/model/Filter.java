/*
 * Filters form a tree through childFilterList, and selection is kept on the children.
 * getCloneWithSelectedFilters builds a pruned copy holding only the picked values, and
 * clearChildSelection resets them.
 */
package com.syvodor.model;

import java.util.ArrayList;

/**
 * A node of the filter tree: a group with its values as children. Equal by id.
 */
public class Filter {

	private int id;
	private String friendlyName;
	private String name;
	private int totalCount;
	private boolean isSelected;
	private String parentName;
	private ArrayList<Filter> childFilterList;

	@Override
	public int hashCode() {
		// Matches equals: filters with the same id are equal and hash alike, so sets and contains
		// checks treat them as one.
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Filter && ((Filter) obj).id == id;
	}

	/**
	 * A copy of this filter whose children are only the selected ones, or null when none is
	 * selected.
	 */
	public Filter getCloneWithSelectedFilters() {
		// Only direct children are examined. A selected child's own children are carried over as
		// they are, not pruned.
		ArrayList<Filter> selected = new ArrayList<Filter>();
		if (childFilterList != null) {
			for (Filter child : childFilterList) {
				if (child.isSelected) {
					selected.add(child);
				}
			}
		}
		// Also null when childFilterList is null or empty.
		if (selected.isEmpty()) {
			return null;
		}
		// The clone shares the selected child objects rather than copies, so a later change to a
		// child's selection also shows in the clone.
		Filter clone = new Filter();
		clone.id = id;
		clone.friendlyName = friendlyName;
		clone.name = name;
		clone.totalCount = totalCount;
		clone.isSelected = isSelected;
		clone.parentName = parentName;
		clone.childFilterList = selected;
		return clone;
	}

	public void clearChildSelection() {
		if (childFilterList != null) {
			for (Filter child : childFilterList) {
				// Only direct children are cleared; this filter's own flag and deeper levels stay
				// as they are.
				child.isSelected = false;
			}
		}
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public ArrayList<Filter> getChildFilterList() {
		return childFilterList;
	}

	public void setChildFilterList(ArrayList<Filter> childFilterList) {
		this.childFilterList = childFilterList;
	}
}
