/*
 * Fetches the sub-categories of one category and shows them in a grid, passing taps and searches
 * on to the hosting listener. The category id comes from the "product_id" argument. onCreate
 * creates the HomeController and calls requestData right away, and refreshData drops the adapter
 * and requests again. onRequestProcessed builds a SubCategoryListAdapter from the reply and fills
 * the grid through populateViews once the view exists. isDataExists reports whether that adapter
 * is set.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.HomeController;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CategoriesRequestModel;
import com.syvodor.model.CategoryListModel;
import com.syvodor.ui.adapters.SubCategoryListAdapter;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment showing various available categories
 */
public class SubHomeFragment extends BaseFragment implements ISearchActionListener, AdapterView.OnItemClickListener {
	/**
	 * Page name for analytics in onStart and tag for the debug log.
	 */
	public static String TAG = "SubHome";
	private GridView mProductGridView;
	private BaseAdapter mProductCatalogueAdapter;
	private HomeController mController;
	private TextView mSubHeaderTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before requestData, which uses it; the fetch starts before any view
		// exists.
		mController = new HomeController(this, getActivity());
		requestData(IAction.FETCH_CATEGORY_LIST,null);
		logEvnoliaEvent();
	}
	private void logEvnoliaEvent()
	{
		// Fills a local map with fixed keys, the active user's email hash when someone is signed
		// in, and the category id from the arguments. Any exception, such as from missing
		// arguments, is swallowed.
		HashMap<String,String> evnoliaEventLogHashMap = new HashMap<String,String>();
		try
		{
		evnoliaEventLogHashMap.put("param", "e200");
		evnoliaEventLogHashMap.put("level","1");
		evnoliaEventLogHashMap.put("section", "1");
		if(SyvodorApplication.getActiveUser() != null){
		evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getEmailMD5());
		}
		evnoliaEventLogHashMap.put("catid", getArguments().getString("product_id"));
		}
		catch(Exception e)
		{
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.category_grid_view, container, false);
		mProductGridView = (GridView)root.findViewById(R.id.categories_grid);
		return root;
	}

	@Override
	public boolean isDataExists() {
		// The adapter is set only by a successful reply and cleared by refreshData, so it also
		// serves as the loaded flag.
		return mProductCatalogueAdapter != null;
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Cleared before the new request, so if that request fails it takes the first-load error
		// path in onRequestProcessed.
		mProductCatalogueAdapter = null;
		requestData(IAction.FETCH_CATEGORY_LIST,null);
	}

	@Override 
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		CategoriesRequestModel request =  new CategoriesRequestModel();
		// The id is parsed on every request, so a missing or non-numeric "product_id" throws here.
		// Page number and page size are both sent as -1.
		request.setCategoryId(Integer.parseInt(getArguments().getString("product_id")));
		request.setPageNo(-1);
		request.setPageSize(-1);
		mController.getData(action,request);
	}

	@Override
	protected void populateViews(View rootView) {
		try{
			// Any exception while binding hides the grid and shows the empty view instead.
			mProductGridView.setAdapter(mProductCatalogueAdapter);
			mProductGridView.setOnItemClickListener(this);
			toggleInterestialView(false, rootView);
			toggleContentView(true);
		}catch(Exception e){
			toggleInterestialView(false, rootView);
			toggleContentView(false);
			toggleEmptyView(null, true, rootView);
		}
	}

	@Override
	public void onRequestProcessed(Response response) { 
		SyvodorLog.d(TAG,"in onReaquestProcessed");
		if(response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if(jsonResp.isSuccess()){
				// The same response object is read both as a BaseJSONResponse and as a
				// CategoryListModel, so a successful reply must be a CategoryListModel.
				CategoryListModel model = (CategoryListModel) response.getResponseObject();
				mProductCatalogueAdapter = new SubCategoryListAdapter(model.getCategoryList());
				// When the view does not exist yet, the adapter is only stored.
				if(isCreated())
					populateViews(getView());
			}else{
				// With no earlier data the error is reported with true,true; when a grid is
				// already loaded it uses false,false. The transport-failure branch below follows
				// the same rule.
				if(mProductCatalogueAdapter == null)
					handleError(jsonResp.getResponseMsg(), null, true,true);
				else
					handleError(jsonResp.getResponseMsg(), null, false,false);
			}
		}else{
			if(mProductCatalogueAdapter == null)
				handleError(response.getErrorMsg(), null, true,true);
			else
				handleError(response.getErrorMsg(), null, false,false);
		}  
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		if(isVisible)
			mProductGridView.setVisibility(View.VISIBLE);
		else
			mProductGridView.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's own item at the tapped position is passed as the action data.
		mUserActionListener.performUserAction(IAction.CATEGORY_CLICKED, null, parent.getAdapter().getItem(position));
	}

	@Override
	public void performSearch(String searchText) {
		// The typed text goes in as search_criteria; the fragment's "search_string" and "title"
		// arguments each go in as a one-element list.
		HashMap<String,Object> data = new HashMap<String,Object>();
		ArrayList<String> list=new ArrayList<String>();
		ArrayList<String>  subHdrList= new ArrayList<String>();
		list.add(getArguments().getString("search_string"));
		data.put("search_criteria", searchText);
		data.put("search_string", list);
		subHdrList.add(getArguments().getString("title"));
		data.put("subtitle_text", subHdrList);
		mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);
	}

	@Override
	public void clearSearch() {
	}

	@Override
	public void onStart() {
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// Detaches the adapter before the view is destroyed; any exception, such as from a grid
		// that was never created, is ignored.
		try{mProductGridView.setAdapter(null);}catch(Exception e){}
		super.onDestroyView();
	}
	@Override
	public ArrayList<Integer> getMenuItemsIds() {
	ArrayList<Integer> items = super.getMenuItemsIds();
	// Integer.valueOf makes these removals by value, so the entries equal to 1 and 2 are removed,
	// not the ones at indexes 1 and 2.
	items.remove(Integer.valueOf(1));
	items.remove(Integer.valueOf(2));
	return items;
}
}
