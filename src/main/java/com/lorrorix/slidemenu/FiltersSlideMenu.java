/*
 * Runs a slide-out refine menu. show reads the caller's selected filter names, titles and
 * comma-joined criteria from a Bundle. It then reuses the category adapter or fetches the filter
 * tree through RefineController, showing a flipping-image loader while it waits. The response
 * marks matching child filters selected, fills the category and sub-category lists, and draws one
 * removable chip per selected child. Checking, unchecking or tapping a chip edits the name and
 * criteria lists, which stay paired by index. Apply writes those lists back into the same Bundle
 * before hide clears them, then notifies the hosting activity.
 */
package com.lorrorix.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.custom.flipViewer.FlipImageView;
import com.beldabex.network.Response;
import com.beldabex.network.SyncAgent;
import com.beldabex.ui.IScreen;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.RefineController;
import com.syvodor.listeners.IUserActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Filter;
import com.syvodor.model.FiltersList;
import com.syvodor.model.RefineRequestParams;
import com.syvodor.ui.adapters.FilterCategoryListAdapter;
import com.syvodor.ui.adapters.FilterSubCategoryListAdapter;
import com.syvodor.ui.widgets.FlowLayout;
import com.syvodor.util.AlertBuilder;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Collections;

public class FiltersSlideMenu extends SlideMenu implements IScreen, View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "Refine";

	/**
	 * Category adapter built from the last successful response. hide nulls it, so show reuses it
	 * only when called again without an intervening hide.
	 */
	private FilterCategoryListAdapter mListAdapter;

	/**
	 * Parent names of the selected filters, paired by index with mSelectedFiltersFriendlyNameList.
	 * Entry i is the category of name i.
	 */
	private ArrayList<String> mSelectedFiltersCriteriaList;

	/**
	 * The search strings: the filters' names (Filter.getName), which checks, removals and restores
	 * compare against.
	 */
	private ArrayList<String> mSelectedFiltersFriendlyNameList;

	/**
	 * Titles of the selected filters, written back as "subtitle_text". Removals match by exact,
	 * case-sensitive name.
	 */
	private ArrayList<String> mSelectedFiltersTitleList;

	/**
	 * Filters currently drawn as chips, with no two sharing a friendly name and parent name
	 * (compared ignoring case).
	 */
	private ArrayList<Filter> mSelectedFiltersList;

	/**
	 * Index of the highlighted category, restored after each refetch when an adapter already
	 * existed.
	 */
	private int mSelectedMenuPosition = 0;

	private ListView mCategoryList;

	private ListView mSubCategoryList;

	private String mSearchCriteria;

	private Bundle mTargetFragArgs;

	private RefineController mController;

	private FilterSubCategoryListAdapter mSubListAdapter;

	/**
	 * Friendly names collected by the last updateFiltersList, written back as
	 * "selected_filters_name".
	 */
	private ArrayList<String> mLastSelectedFiltersList = new ArrayList<String>();

	private FlipImageView flipImageView;
	private Handler progressHandler;
	private Runnable progressRunnable;
	private boolean isProgressPaused;
	/**
	 * Drawables the loader flips through in order, wrapping back to the first after the last.
	 */
	private int[] progressIds = new int[] { R.drawable.progress__women_bag, R.drawable.progress_jeans, R.drawable.progress_men_clothing,
			R.drawable.progress_men_shoes, R.drawable.progress_sunglasses, R.drawable.progress_watches, R.drawable.progress_women_clothing,
			R.drawable.progress_women_shoes };
	private int progressCounter = 0;

	public FiltersSlideMenu(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration, int gravity) {
		super(act);
		// menuResource and the other arguments go to init in the superclass. The two-argument
		// Activity constructor passes 0 for it.
		init(act, menuResource, cb, slideDuration, gravity);

	}

	/**
	 * Last fetched filter tree. Only the Context constructors create an empty list; the Activity
	 * constructors leave it null until a response arrives.
	 */
	private ArrayList<Filter> globalfilters;

	public FiltersSlideMenu(Context context) {
		super(context);
		globalfilters = new ArrayList<Filter>();
	}

	public FiltersSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		globalfilters = new ArrayList<Filter>();
	}

	public FiltersSlideMenu(Activity act, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration, int gravity) {
		this(act, 0, cb, slideDuration, gravity);
	}

	public void show(Bundle targetFragArguments) {
		show(0, false);
		mSelectedMenuPosition = 0;
		// The Bundle lists are cloned so edits made in the menu do not reach the caller until
		// apply writes them back.
		mSelectedFiltersFriendlyNameList = (ArrayList<String>) targetFragArguments.getStringArrayList("search_string").clone();
		mSelectedFiltersTitleList = (ArrayList<String>) targetFragArguments.getStringArrayList("subtitle_text").clone();
		mSelectedFiltersCriteriaList = new ArrayList<String>();
		mSelectedFiltersList = new ArrayList<Filter>();
		mSearchCriteria = targetFragArguments.getString("search_criteria");
		// Splits "brand,price" into ["brand","price"], building the criteria list index-aligned
		// with the cloned name list.
		for(String string : mSearchCriteria.split(",")) {
			mSelectedFiltersCriteriaList.add(string);
		}
		mController = new RefineController(this, getContext());
		mTargetFragArgs = targetFragArguments;
		mCategoryList = (ListView) menu.findViewById(R.id.filter_category_list);
		mSubCategoryList = (ListView) menu.findViewById(R.id.sub_filter_category_list);
		mCategoryList.setOnItemClickListener(this);
		mSubCategoryList.setOnItemClickListener(this);
		menu.findViewById(R.id.apply_btn).setOnClickListener(this);
		menu.findViewById(R.id.cancel_btn).setOnClickListener(this);
		if(mListAdapter != null) {
			toggleInterestialView(false);
			mCategoryList.setAdapter(mListAdapter);
			// Restores the highlight only when the remembered position exists in the adapter's
			// list.
			if(mListAdapter.getList().size() > mSelectedMenuPosition) {
				mListAdapter.setSelectedItem(mSelectedMenuPosition);
			}
			if(mListAdapter.isEmpty()) {
				toggleContentView(false);
				toggleEmptyView(null, true);
			} else {
				toggleContentView(true);
			}
		} else {
			// No cached adapter: fetch the tree. onRequestProcessed then fills the lists and
			// chips.
			requestData();
		}
	}

	@Override
	public void hide() {
		super.hide();
		mSearchCriteria = null;
		mSelectedFiltersFriendlyNameList = null;
		mSelectedFiltersCriteriaList = null;
		mSelectedFiltersTitleList = null;
		mTargetFragArgs = null;
		mListAdapter = null;
	}

	/**
	 * A null message shows the default empty text. Nothing happens if the layout has no empty
	 * view.
	 */
	private void toggleEmptyView(String message, boolean isShowEmptyView) {
		TextView emptyView = (TextView) menu.findViewById(R.id.empty_view);
		if(emptyView != null) {
			if(message == null) {
				emptyView.setText(R.string.empty_view_default_text);
			} else {
				emptyView.setText(message);
			}
			if(isShowEmptyView) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	private void toggleInterestialView(boolean isShown) {
		View interestialView = menu.findViewById(R.id.interestial_view);
		if(interestialView != null) {
			if(isShown) {
				// The flip view is looked up and configured once, for a half-second Y-axis flip,
				// then reused.
				if(flipImageView == null) {
					flipImageView = (FlipImageView) interestialView.findViewById(R.id.loading_icon);
					flipImageView.setDuration(500);
					flipImageView.setRotationXEnabled(false);
					flipImageView.setRotationYEnabled(true);
					flipImageView.setRotationZEnabled(false);
					flipImageView.setRotationReversed(false);
				}
				// The handler and runnable are created on the first show only. Later shows reset
				// the pause flag and repost the same runnable.
				if(progressHandler == null) {
					isProgressPaused = false;
					progressHandler = new Handler();
					progressRunnable = new Runnable() {

						@Override
						public void run() {
							// Each run flips to progressIds[progressCounter] and reposts itself
							// 520 ms later unless paused. With eight drawables the counter goes
							// 0..7, then wraps from 7 to 0.
							try {
								flipImageView.start(getResources().getDrawable(progressIds[progressCounter]));
								if(!isProgressPaused) {
									progressHandler.postDelayed(progressRunnable, 520);
								} else {
									flipImageView.stop();
								}
								if(progressCounter < (progressIds.length - 1)) {
									progressCounter++;
								} else if(progressCounter >= (progressIds.length - 1)) {
									progressCounter = 0;
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					};
					// The first frame starts after 100 ms; later frames follow every 520 ms.
					progressHandler.removeCallbacks(progressRunnable);
					progressHandler.postDelayed(progressRunnable, 100);
				} else {
					isProgressPaused = false;
					progressHandler.removeCallbacks(progressRunnable);
					progressHandler.postDelayed(progressRunnable, 520);
				}
				interestialView.setVisibility(View.VISIBLE);
			} else {
				// Hiding sets the pause flag and removes pending posts. A run already in progress
				// sees the flag, stops the flip and does not repost.
				isProgressPaused = true;
				if(progressHandler != null) {
					progressHandler.removeCallbacks(progressRunnable);
				}
				interestialView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds the chip row and mSelectedFiltersList from scratch, adding a chip for every
	 * selected child in every group, then resizes the row.
	 */
	private void populateSelectedFilters(ViewGroup mTitleContainer, ArrayList<Filter> listFilters) {
		((ViewGroup) menu.findViewById(R.id.selected_filters_container)).removeAllViews();
		mSelectedFiltersList.clear();
		for(Filter parentFilters : listFilters) {
			for(Filter childFilter : parentFilters.getChildFilterList()) {
				if(childFilter.isSelected()) {
					addSelectedFilterView(mTitleContainer, childFilter);
				}
			}
		}
		fixFilterContainerHeight(mTitleContainer);
	}

	/**
	 * Returns true when some index holds this child's name in the name list, ignoring case, and
	 * its parent name in the criteria list.
	 */
	private boolean isSelectedChildFilter(Filter child_filter) {
		int index = 0;
		for(String friendly_name : mSelectedFiltersFriendlyNameList) {
			if(friendly_name.equalsIgnoreCase(child_filter.getName())) {
				// A match needs both the name and the parent at the same index, since one name can
				// appear under several parents.
				if(mSelectedFiltersCriteriaList.size() > 0 && mSelectedFiltersCriteriaList.get(index).equalsIgnoreCase(child_filter.getParentName())) {
					return true;
				}
			}
			index++;
		}
		return false;
	}

	private void fixFilterContainerHeight(ViewGroup mTitleContainer) {
		final ScrollView scrollView = (ScrollView) mTitleContainer.getParent();
		// Measures the chip row at most as wide as its ScrollView, with height unspecified, so it
		// reports its full wrapped height.
		mTitleContainer.measure(View.MeasureSpec.makeMeasureSpec(scrollView.getWidth(), View.MeasureSpec.AT_MOST), 0);
		SyvodorLog.d(TAG, " " + mTitleContainer.getMeasuredHeight() + " " + mTitleContainer.getHeight() + " " + mTitleContainer.getMeasuredWidth());
		// At or above the filters_cntr_size dimension the ScrollView is capped at that height and
		// scrolls. Below it, the ScrollView wraps the chips.
		if(mTitleContainer.getMeasuredHeight() >= getResources().getDimensionPixelOffset(R.dimen.filters_cntr_size)) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources()
					.getDimensionPixelOffset(R.dimen.filters_cntr_size));
			((ScrollView) mTitleContainer.getParent()).setLayoutParams(layoutParams);
			((View) mTitleContainer.getParent()).requestLayout();
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			((ScrollView) mTitleContainer.getParent()).setLayoutParams(layoutParams);
			((View) mTitleContainer.getParent()).requestLayout();
		}
		// Posted so the scroll to the bottom runs after the new layout pass and the newest chip is
		// visible.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	public void updateSelectedFiltersTitle(ArrayList<Filter> listFilters) {
		((ViewGroup) menu.findViewById(R.id.selected_filters_container)).removeAllViews();
		populateSelectedFilters((ViewGroup) menu.findViewById(R.id.selected_filters_container), listFilters);
	}

	private boolean isContains(ArrayList<Filter> _list, Filter _filter) {
		for(Filter filter : _list) {
			// Two filters count as the same when both friendly name and parent name match,
			// ignoring case.
			if(filter.getFriendlyName().equalsIgnoreCase(_filter.getFriendlyName()) && filter.getParentName().equalsIgnoreCase(_filter.getParentName())) {
				return true;
			}
		}
		return false;
	}

	private void addSelectedFilterView(ViewGroup mTitleContainer, Filter filter) {
		if(!isContains(mSelectedFiltersList, filter)) {
			mSelectedFiltersList.add(filter);
			View view = ViewGroup.inflate(getContext(), R.layout.filter_remove_button, null);
			((TextView) view.findViewById(R.id.text_view)).setText(filter.getName());
			// id derived from the friendly name so the view can be looked up again later
			view.setId(Math.abs((filter.getFriendlyName().replace(" ", "").toLowerCase().hashCode())));
			view.setTag(filter);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Filter lFilter=(Filter)v.getTag();
					v.setVisibility(View.GONE);
					FlowLayout parent=(FlowLayout)v.getParent();
					parent.removeView(v);
					// The measured height still comes from the last measure, before this chip was
					// removed. If it was under the cap, the ScrollView goes back to wrapping its
					// content.
					if(parent.getMeasuredHeight() < getResources().getDimensionPixelOffset(R.dimen.filters_cntr_size)) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						((ScrollView) parent.getParent()).setLayoutParams(layoutParams);
						((View) parent.getParent()).requestLayout();
					}
					removefromeSelectedFilter(lFilter);
					filter.setSelected(false);
					// Finds the index where this filter's name and parent sit together, then
					// removes that entry from both lists so they stay paired. With no match,
					// nothing is removed from either.
					int index = 0;
					boolean isRemoved=false;
					for(String friendly_name : mSelectedFiltersFriendlyNameList) {
						if(friendly_name.equalsIgnoreCase(filter.getName())) {
							if(mSelectedFiltersCriteriaList.get(index).equalsIgnoreCase(filter.getParentName())) {
								isRemoved=true;
								break;
							}
						}
						index++;
					}
					if(isRemoved){
						mSelectedFiltersCriteriaList.remove(index);
						mSelectedFiltersFriendlyNameList.remove(index);
					}
					// Title removal is by name only, taking the first equal string.
					mSelectedFiltersTitleList.remove(filter.getName());
					if(mSubListAdapter != null) {
						mSubListAdapter.notifyDataSetChanged();
					}
					// With no criteria left, the menu closes instead of fetching with empty
					// criteria. Otherwise the tree is refetched with the reduced selection.
					if(mSelectedFiltersCriteriaList.size() == 0) {
						toggleInterestialView(false);
						hide();
					} else {
						requestData();
					}

				}

				// Finds the chip's filter by friendly and parent name. If the loop finishes
				// without a match, index equals the size and the guard skips removal.
				private void removefromeSelectedFilter(Filter lFilter) {
					int index = 0;
					for(Filter filter : mSelectedFiltersList) {
						if(filter.getFriendlyName().equalsIgnoreCase(lFilter.getFriendlyName()) && filter.getParentName().equalsIgnoreCase(lFilter.getParentName())) {
							break;
						}
						index++;
					}
					if(index<mSelectedFiltersList.size()){
						mSelectedFiltersList.remove(index);
					}
				}
			});
			mTitleContainer.addView(view);
		}
	}

	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		// The loader is hidden only while the menu is visible.
		if(isShown) {
			toggleInterestialView(false);
		}
		if(response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()) {
				// The same response object is read as both the base response and the filter list.
				FiltersList responseData = (FiltersList) response.getResponseObject();
				globalfilters = responseData.getFiltersList();
				for(Filter filter : globalfilters) {
					for(Filter child_filter : filter.getChildFilterList()) {
						// Marks children selected from the paired name and criteria lists taken
						// from the Bundle or edited in the menu.
						if(isSelectedChildFilter(child_filter)) {
							child_filter.setSelected(true);
						}
					}
				}
				// Keeps the remembered category only when an adapter existed before this response.
				// After hide or on the first fetch it starts at 0.
				mListAdapter = new FilterCategoryListAdapter(globalfilters, getContext(), mListAdapter != null ? mSelectedMenuPosition : 0);
				mCategoryList.setAdapter(mListAdapter);
				if(mListAdapter.isEmpty()) {
					toggleContentView(false);
					toggleEmptyView(null, true);
					// An empty tree returns early, so no chips are drawn.
					return;
				} else {
					toggleContentView(true);
					if(mListAdapter.getList().size() > mSelectedMenuPosition) {
						mCategoryList.setSelection(mSelectedMenuPosition);
						// getChildAt may return null before layout. The category branch of
						// onItemClick does not read the view, so the sub list still fills.
						onItemClick(mCategoryList, mCategoryList.getChildAt(mSelectedMenuPosition), mSelectedMenuPosition, 0);
					} else {
						onItemClick(mCategoryList, mCategoryList.getChildAt(0), 0, 0);
					}
				}
				populateSelectedFilters(((ViewGroup) menu.findViewById(R.id.selected_filters_container)), globalfilters);
			} else {
				handleError(jsonResp.getResponseMsg(), null, true, true);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, true);
		}
	}

	/**
	 * The message, code and flags are ignored. Every error hides the list and loader and shows the
	 * default empty text.
	 */
	private void handleError(String message, Object errorCode, boolean showDialog, boolean isCancelable) {
		toggleContentView(false);
		toggleInterestialView(false);
		toggleEmptyView(null, true);
	}

	/**
	 * Must run before hide, which nulls the Bundle reference and the lists read here.
	 */
	private void updateTargetFragmentArguments() {
		mTargetFragArgs.putStringArrayList("search_string", mSelectedFiltersFriendlyNameList);
		mTargetFragArgs.putStringArrayList("subtitle_text", mSelectedFiltersTitleList);
		mSearchCriteria = "";
		for(String criteria : mSelectedFiltersCriteriaList) {
			mSearchCriteria += criteria + ",";
		}
		// Drops the trailing comma, so ["brand","price"] becomes "brand,price".
		mSearchCriteria = mSearchCriteria.substring(0, mSearchCriteria.length() - 1);
		mTargetFragArgs.putString("search_criteria", mSearchCriteria);
		mTargetFragArgs.putStringArrayList("selected_filters_name", mLastSelectedFiltersList);
	}

	private void requestData() {
		RefineRequestParams params = new RefineRequestParams();
		mSearchCriteria = "";
		for(String criteria : mSelectedFiltersCriteriaList) {
			mSearchCriteria += criteria + ",";
		}
		// Strips the trailing comma only when something was appended. An empty criteria list sends
		// "".
		if(mSearchCriteria.length() > 1) {
			mSearchCriteria = mSearchCriteria.substring(0, mSearchCriteria.length() - 1);
		}
		params.setSearchCriteria(mSearchCriteria);
		params.setSearchStringList(mSelectedFiltersFriendlyNameList);
		toggleInterestialView(true);
		mController.getData(IAction.FETCH_FILTERS, params);
	}

	/**
	 * Collects, per category, a copy holding only its selected children. A group for which
	 * getCloneWithSelectedFilters returns null is left out.
	 */
	private ArrayList<Filter> getSelectedFilterList() {
		ArrayList<Filter> list = new ArrayList<Filter>();
		if(mListAdapter != null) {
			for(Filter filterGroup : mListAdapter.getList()) {
				Filter filter = filterGroup.getCloneWithSelectedFilters();
				if(filter != null) {
					list.add(filter);
				}
			}
		}
		return list;
	}

	protected void toggleContentView(boolean isShow) {
		if(isShow) {
			mCategoryList.setVisibility(View.VISIBLE);
		} else {
			mCategoryList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.apply_btn) {
			ArrayList<Filter> list = getSelectedFilterList();
			// Apply needs at least one category with a selected child. Otherwise a toast is shown
			// and the menu stays open.
			if(list.size() == 0) {
				AlertBuilder.showToast("Please Select Atleast One Parameter.");
			} else {
				updateTargetFragmentArguments();
				toggleInterestialView(false);
				hide();
				((IUserActionListener) act).performUserAction(IAction.FILTER_SELECTED, null, null);
				mSelectedMenuPosition = 0;
			}
		} else if(v.getId() == R.id.cancel_btn) {
			toggleInterestialView(false);
			hide();
		} else if(v.getId() == R.id.clear_all_btn || v.getId() == R.id.clear_all_selection_container) {
			// The tag holds the parent group. Its children's names are removed from the name list,
			// then every criterion equal to the group name is dropped, ignoring case.
			Filter filter = (Filter) v.getTag();
			for(Filter child : filter.getChildFilterList()) {
				mSelectedFiltersFriendlyNameList.remove(child.getName());
			}
			ArrayList<String> newCriteriaList = new ArrayList<String>();
			for(String criteria : mSelectedFiltersCriteriaList) {
				if(!criteria.toLowerCase().equalsIgnoreCase(filter.getName().toLowerCase())) {
					newCriteriaList.add(criteria);
				}
			}
			mSelectedFiltersCriteriaList = newCriteriaList;
			// Chips are redrawn from the last fetched tree, and the category adapter is refreshed.
			updateSelectedFiltersTitle(globalfilters);
			mListAdapter.notifyDataSetChanged();
		} else if(v.getId() == R.id.check_box) {
			SyvodorLog.d(TAG,"in chck box clicked");
			if(v.getTag() != null && v.getTag() instanceof Filter) {
				Filter filter = (Filter) v.getTag();
				ViewGroup parent = (ViewGroup) menu.findViewById(R.id.selected_filters_container);
				// isSelected is read as the box's new state. When true, the filter joins all three
				// lists and gets a chip. When false, its chip is found and clicked.
				if(filter.isSelected()) {
					// Added before an earlier price chip is dropped, so dropping it never empties the
					// criteria (which would close the menu).
					mSelectedFiltersFriendlyNameList.add(filter.getName());
					mSelectedFiltersCriteriaList.add(filter.getParentName());
					mSelectedFiltersTitleList.add(filter.getName());
					// only one price range may be selected: drop the previously selected one
					if(filter.getParentName().equalsIgnoreCase("price")) {
						if(mSelectedFiltersCriteriaList.contains("price")) {
							int index=0;
							// For each "price" criterion, the first chip whose filter has parent
							// "price" is clicked, which runs the chip's removal and refetch. The
							// new filter is not in mSelectedFiltersList yet, so its own chip is
							// not matched.
							for(String s:new ArrayList<String>(mSelectedFiltersCriteriaList)){ // a copy: dropping the chip edits the list
								if(s.equalsIgnoreCase("price")){
									for(Filter f:mSelectedFiltersList){
										if(f.getParentName().equalsIgnoreCase("price")){
											View view=parent.findViewById(Math.abs(f.getFriendlyName().replace(" ", "").toLowerCase().hashCode()));
											if(view!=null){
												view.setTag(f);
												view.performClick();
												break;
											}
										}
									}
								}
								index++;
							}
						}
					}
					addSelectedFilterView(parent, filter);
					fixFilterContainerHeight(parent);
				} else {
					// Unchecking reuses the chip's click handler, so list edits, refetch or
					// closing happen in one place.
					View view = parent.findViewById(Math.abs(filter.getFriendlyName().replace(" ", "").toLowerCase().hashCode()));
					if(view != null) {
						view.setTag(filter);
						view.performClick();
					}
				}
			}
		} else {
			// Any other click registered to this listener rebuilds the lists from the adapter's
			// selected filters and refetches.
			updateFiltersList(getSelectedFilterList());
			refreshData();
		}
	}

	/**
	 * Rebuilds all four lists from the given groups, one entry per child, before reordering.
	 */
	private void updateFiltersList(ArrayList<Filter> list) {
		mSelectedFiltersFriendlyNameList.clear();
		mSelectedFiltersCriteriaList.clear();
		mSelectedFiltersTitleList.clear();
		mLastSelectedFiltersList.clear();
		for(Filter filter : list) {
			for(Filter child : filter.getChildFilterList()) {
				mSelectedFiltersFriendlyNameList.add(child.getName());
				mSelectedFiltersCriteriaList.add(child.getParentName());
				mSelectedFiltersTitleList.add(child.getName());
				mLastSelectedFiltersList.add(child.getFriendlyName());
			}

		}
		// The title and name lists are sorted; each criterion follows its name to its new index,
		// so the two lists stay paired.
		ArrayList<String> names = new ArrayList<String>(mSelectedFiltersFriendlyNameList);
		ArrayList<String> criteria = new ArrayList<String>(mSelectedFiltersCriteriaList);
		Collections.sort(mSelectedFiltersTitleList);
		Collections.sort(mSelectedFiltersFriendlyNameList);
		mSelectedFiltersCriteriaList.clear();
		// Worked example: names ["Red","Nike"] with criteria ["color","brand"] sort to
		// ["Nike","Red"]. Nike takes "brand" from index 1, and both copies lose that entry. Red
		// then takes "color" from index 0, giving ["brand","color"]. Removing each used entry lets
		// duplicate names claim distinct criteria.
		for(String name : mSelectedFiltersFriendlyNameList) {
			mSelectedFiltersCriteriaList.add(criteria.remove(names.indexOf(name)));
			names.remove(name);
		}
	}

	/**
	 * Hides the category list and clears the chips so stale content is not shown while the new
	 * tree loads.
	 */
	private void refreshData() {
		toggleContentView(false);
		((ViewGroup) menu.findViewById(R.id.selected_filters_container)).removeAllViews();
		requestData();
	}

	@Override
	public void handleUiUpdate(Response response) {
		// Responses are handled only while the menu is shown and the response's sync agent reports
		// valid. All others are dropped.
		if(isShown) {
			if(response.getSyncAgent().isValid()) {
				onRequestProcessed(response);
			}
		}
	}

	@Override
	public SyncAgent getSyncAgent() {
		// This screen keeps no sync agent. The getter returns null and the setter ignores its
		// argument.
		return null;
	}

	@Override
	public void setSyncAgent(SyncAgent agent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A category tap shows that group's children in the sub list, with this menu passed to the
		// new adapter, and records the highlight.
		if(parent.getId() == R.id.filter_category_list) {
			mSubListAdapter = new FilterSubCategoryListAdapter(mListAdapter.getList().get(position).getChildFilterList(), getContext(), this);

			mSubCategoryList.setAdapter(mSubListAdapter);
			mSelectedMenuPosition = position;
			mListAdapter.setSelectedItem(position);
		} else {
			((CheckBox) view.findViewById(R.id.check_box)).setChecked(!((CheckBox) view.findViewById(R.id.check_box)).isChecked());
			onClick(view.findViewById(R.id.check_box));
		}
	}
}
