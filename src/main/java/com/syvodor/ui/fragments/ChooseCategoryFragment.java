/*
 * Shows the child categories of one filter from the current search so the user can narrow it.
 * onCreate sends FETCH_FILTERS through RefineController, using criteria from the fragment
 * arguments, and logs an analytics event. onRequestProcessed picks the filter with id 592 from the
 * returned list, and populateViews lists its children and builds the subtitle. A tap on a child,
 * or a typed search, hands PERFORM_SEARCH to mUserActionListener with copies of the argument lists
 * extended by the choice. mFilter is null until the response arrives and is cleared again by
 * refreshData.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.evnolia.mobile.EvnoliaEventLogger;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.IAction;
import com.syvodor.controller.RefineController;
import com.syvodor.imageloader.ImageLoader;
import com.syvodor.listeners.ISearchActionListener;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.Filter;
import com.syvodor.model.FiltersList;
import com.syvodor.model.RefineRequestParams;
import com.syvodor.ui.adapters.ChooseCategoryAdapter;
import com.syvodor.util.StringUtils;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseCategoryFragment extends BaseFragment implements ISearchActionListener, AdapterView.OnItemClickListener {
	public static final String TAG = "ChooseCategoryFragment";
	private RefineController mController;
	private Filter mFilter;
	private ImageLoader mImageLoader = SyvodorApplication.getImageLoader();
	private ListView mListView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = new RefineController(this, getActivity());
		// The request starts before the view exists; populateViews checks isCreated before
		// touching views.
		requestData(IAction.FETCH_FILTERS, null);
		logEvnoliaEvents();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.choose_cat_fragment_root_layout, container, false);
		mListView = (ListView) root.findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		String url = getArguments().getString("img_url");
		ImageView img = (ImageView) root.findViewById(R.id.image_view);
		// Queued at the front so the header image loads ahead of other pending images.
		ImageLoader.BindResult res = mImageLoader.bindWithEnqueuedAtFront(img, url, new ImageLoader.Callback() {

			@Override
			public void onImageLoaded(ImageView imageView, String imageUrl) {
			}

			@Override
			public void onImageError(ImageView imageView, String imageUrl, Throwable error) {
				imageView.setImageResource(R.drawable.loading);
			}
		});
		// Both the loading and error results show the same placeholder until the callback runs.
		if (res == ImageLoader.BindResult.LOADING) {
			img.setImageResource(R.drawable.loading);
		} else if (res == ImageLoader.BindResult.ERROR) {
			img.setImageResource(R.drawable.loading);
		}
		return root;
	}

	@Override
	public void onRequestProcessed(Response response) {
		SyvodorLog.d(TAG, "in onRequestProcessed");
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if (jsonResp.isSuccess()) {
				try {
					// The same response object is read here as a FiltersList, the list of all
					// filters for the search.
					FiltersList responseData = (FiltersList) response.getResponseObject();
					Filter filter = new Filter();
					filter.setId(592);
					// indexOf relies on Filter.equals to match the probe that has only its id set.
					// If nothing matches, indexOf gives -1, get throws, and the catch only logs
					// it, so mFilter stays null.
					mFilter = responseData.getFiltersList().get(responseData.getFiltersList().indexOf(filter));
					populateViews(getView());
				} catch (Exception e) {
					SyvodorLog.e(TAG, String.valueOf(e.getMessage()));
				}
			} else {
				handleError(jsonResp.getResponseMsg(), null, true, true);
			}
		} else {
			handleError(response.getErrorMsg(), null, true, true);
		}
	}
	
	private void logEvnoliaEvents() {
		// Built step by step so whatever was filled in before a failure is still logged.
		HashMap<String,String> evnoliaEventLogHashMap = new HashMap<String, String>(); 
		try {
			evnoliaEventLogHashMap.put("param", "e200");
			evnoliaEventLogHashMap.put("level", "1");
			evnoliaEventLogHashMap.put("section", "1");
			/*
			 * Initializing the crmId and emailMD5 only if an active user is available
			 */
			
			if(SyvodorApplication.getActiveUser()!= null){
				evnoliaEventLogHashMap.put("crmid", SyvodorApplication.getActiveUser().getId());
				evnoliaEventLogHashMap.put("emid", SyvodorApplication.getActiveUser().getEmailMD5());
			}
			
			ArrayList<String> searchList= getArguments().getStringArrayList("search_string");
			// The first search string is split on commas into category and subcategory ids. For
			// example, "a,b" fills catid and subcatid1; then index 2 throws and subcatid2 is left
			// out.
			String[] strsArry =  searchList.get(0).split(",");
			
			evnoliaEventLogHashMap.put("catid",strsArry[0]);
			evnoliaEventLogHashMap.put("subcatid1",strsArry[1]);
			evnoliaEventLogHashMap.put("subcatid2",strsArry[2]);
			
		} catch (Exception e) {
			SyvodorLog.e(TAG, String.valueOf(e.getMessage()));
		}
		finally {
			// In finally, so the event is logged even when the arguments are missing or short.
			EvnoliaEventLogger.logEvent(evnoliaEventLogHashMap);
		}
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		if (isVisible) {
			getView().findViewById(R.id.content_container).setVisibility(View.VISIBLE);
		} else {
			getView().findViewById(R.id.content_container).setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isDataExists() {
		return mFilter != null;
	}

	@Override
	protected void populateViews(View root) {
		if (isCreated()) {

			// Needs mFilter to be set, so it is reached only after a successful response.
			mListView.setAdapter(new ChooseCategoryAdapter(getActivity(), mFilter.getChildFilterList()));

			// The subtitle is the "in" label followed by the subtitle_text argument list joined
			// with spaces.
			String subHeading = getString(R.string.lbl_in) + " " + StringUtils.getConcatenatedString(getArguments().getStringArrayList("subtitle_text"), " ");
			((TextView) getView().findViewById(R.id.sub_title)).setText(subHeading);
			toggleContentView(true);
			toggleInterestialView(false, getView());
		}
	}

	@Override
	protected void requestData(int action, Object data) {
		super.requestData(action, data);
		RefineRequestParams params = new RefineRequestParams();
		params.setSearchCriteria(getArguments().getString("search_criteria"));
		params.setSearchStringList(getArguments().getStringArrayList("search_string"));
		// Defaults to false when the argument is absent.
		params.setFromBanner(getArguments().getBoolean("IS_FROM_BANNER", false));
		mController.getData(action, params);
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Cleared before the new request so isDataExists reports no data until the reply arrives.
		mFilter = null;
		requestData(IAction.FETCH_FILTERS, null);

	}

	@Override
	public void performSearch(String searchText) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("search_criteria", searchText);
		// The typed text replaces the criteria, while the current search and subtitle lists are
		// passed on unchanged.
		data.put("search_string", getArguments().getStringArrayList("search_string"));
		data.put("subtitle_text", getArguments().getStringArrayList("subtitle_text"));
		mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);
	}

	@Override
	public void clearSearch() {
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Filter filter = (Filter) adapterView.getAdapter().getItem(position);
		// Cloned, a shallow copy, so adding the choice does not change the lists held in this
		// fragment's arguments.
		ArrayList<String> subHdrList = (ArrayList<String>) getArguments().getStringArrayList("subtitle_text").clone();
		ArrayList<String> srchStrList = (ArrayList<String>) getArguments().getStringArrayList("search_string").clone();
		// The next screen's search list gets the child's friendly name, and its subtitle gets the
		// child's display name.
		srchStrList.add(filter.getFriendlyName());
		subHdrList.add(filter.getName());
		HashMap<String, Object> data = new HashMap<String, Object>();
		// The criteria name the facet of each attribute in turn, so the picked child's filter name is
		// appended to this screen's criteria.
		data.put("search_criteria", getArguments().getString("search_criteria") + "," + mFilter.getName());
		// Criteria grow by one entry per step. For example, criteria "x" and filter name "y" give
		// "x,y".
		data.put("search_string", srchStrList);
		data.put("subtitle_text", subHdrList);
		mUserActionListener.performUserAction(IAction.PERFORM_SEARCH, null, data);
	}
}
