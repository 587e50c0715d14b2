/*
 * Shows the user's followed categories as a list and lets them open or unfollow one. On create it
 * fetches the full category list, and a successful reply keeps only entries marked as favourites,
 * builds the list adapter and draws it once the view exists. A row tap passes its Category to the
 * user-action listener, and the adapter's remove button sends a removal whose reply drops the
 * matching row. A non-null adapter marks loaded data, and the public static REFRESH_DATA flag
 * makes the next populateViews refetch instead of drawing.
 */
package com.syvodor.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.beldabex.network.Response;
import com.beldabex.network.ServiceRequest;
import com.syvodor.R;
import com.syvodor.constants.IAction;
import com.syvodor.controller.AddFavCategoriesController;
import com.syvodor.controller.HomeController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CategoriesRequestModel;
import com.syvodor.model.Category;
import com.syvodor.model.CategoryListModel;
import com.syvodor.model.FavCategoryRequest;
import com.syvodor.ui.adapters.FollowListItemAdapter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class MyFollowsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
 View.OnClickListener {

	public static String TAG = "MyFollow";

	private HomeController mController;

	private ListView mListView;

	private FollowListItemAdapter mListAdapter;

	/**
	 * Static, so one flag serves every instance; populateViews clears it before refetching.
	 */
	public static boolean REFRESH_DATA = false;

	/**
	 * Filled only by a successful fetch; populateViews reads its size, so it needs a fetch to have
	 * completed first.
	 */
	private ArrayList<Category> favList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyvodorLog.d(TAG, "in onCreate");
		mController = new HomeController(this, getActivity());
		// Sent before any view exists, so onRequestProcessed only draws when isCreated() is true.
		requestData(IAction.FETCH_FAV_LIST, null);
	}

	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		CategoriesRequestModel request = new CategoriesRequestModel();
		// Every action sent through this method carries -1 in all three fields.
		request.setCategoryId(-1);
		request.setPageNo(-1);
		request.setPageSize(-1);
		mController.getData(action, request);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 Bundle savedInstanceState) {

		LinearLayout root = (LinearLayout) inflater.inflate(
		 R.layout.collection_fragment_root_view, container, false);

		mListView = (ListView) root.findViewById(R.id.search_results_list);
		mListView.setOnItemClickListener(this);

		return root;
	}

	@Override
	public boolean isDataExists() {
		return mListAdapter != null;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Clearing the adapter makes isDataExists false and sends handleError down its no-data
		// branch until the new reply arrives.
		mListAdapter = null;
		requestData(IAction.FETCH_FAV_LIST, null);
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
	 long id) {
		Category cat = (Category) listView.getAdapter().getItem(position);
		mUserActionListener.performUserAction(IAction.CATEGORY_CLICKED, null, cat);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.share_btn:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
			getActivity().startActivity(
			 Intent.createChooser(emailIntent, getString(R.string.lbl_share_to)));
			break;
		case R.id.more_btn:
			// The button's tag is cast to the Category to unfollow.
			Category cat = (Category) view.getTag();
			AddFavCategoriesController controller = new AddFavCategoriesController(
			 this, getActivity());
			FavCategoryRequest reqData = new FavCategoryRequest();
			reqData.setFavId(cat.getId());
			ServiceRequest serviceRequest = controller.getData(IAction.REMOVE_FAV, reqData);
			// The dialog is stopped by a successful reply or, on transport failure, through
			// handleError.
			startProgressDialog(serviceRequest);
			break;
		default:
			break;
		}
	}

	@Override
	protected void populateViews(View rootView) {
		// The flag is reset before refreshData so the refetch's own populateViews call draws
		// instead of looping.
		if (REFRESH_DATA) {
			REFRESH_DATA = false;
			refreshData(rootView);
		} else {
			if (favList.size() > 0) {
				mListView.setAdapter(mListAdapter);
				toggleInterestialView(false, rootView);
				if (mListAdapter.hasItems()) {
					toggleContentView(true);
				} else {
					toggleEmptyView(null, true, rootView);
				}
			} else {
				toggleEmptyView(null, true, rootView);
				toggleInterestialView(false, rootView);
			}
		}
	}

	@Override
	public void onRequestProcessed(Response response) {
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
			 .getResponseObject();
			if (jsonResp.isSuccess()) {
				if (response.getDataType() == IAction.FETCH_FAV_LIST) {
					CategoryListModel model = (CategoryListModel) response
					 .getResponseObject();
					// For example, five categories with two marked as favourites give a two-item
					// list.
					favList = new ArrayList<Category>();
					for (Category cat : model.getCategoryList()) {
						if (cat.isFav()) {
							favList.add(cat);
						}
					}
					mListAdapter = new FollowListItemAdapter(favList, getActivity(),
					 mListView);
					mListAdapter.setOnClickListener(this);
					if (isCreated()) {
						populateViews(getView());
					}
				} else {
					// Any other successful data type is handled as a removal; a Category carrying
					// only the request's id is what removeCategory matches on.
					stopProgressDialog();
					Category cat = new Category();
					cat.setId(((FavCategoryRequest) response.getRequestData()).getId());
					mListAdapter.removeCategory(cat);
					// Removing the last row hides the list and shows the empty view.
					if (mListAdapter.getCount() == 0) {
						toggleContentView(false);
						toggleEmptyView(null, true, getView());
					}
				}
			} else {
				handleError(jsonResp.getResponseMsg(), null, false, false);
			}
		} else {
			// A failed 529 fetch or 526 removal is reported, which also stops the progress dialog.
			if (response.getDataType() == IAction.FETCH_FAV_LIST || response.getDataType() == IAction.REMOVE_FAV) {
				handleError(response.getErrorMsg(), null, true, true);
			}
		}
	}

	@Override
	protected void handleError(String errorMsg, String emptyViewMsg,
	 boolean showAlert, boolean showEmptyView) {
		// The caller's flags are ignored: with no data loaded only the empty view is shown,
		// otherwise an alert is shown and the adapter is marked as errored.
		if (mListAdapter == null) {
			super.handleError(errorMsg, null, false, true);
		} else {
			super.handleError(errorMsg, null, true, false);
			mListAdapter.setError(true, null);
		}
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		if (isVisible) {
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
