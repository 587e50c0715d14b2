/*
 * Lets the user add products from a paged search result list to a look passed in the arguments
 * under "LOOK_ITEM", and shows the look's current items in a horizontal strip. The arguments
 * bundle is shared state: requestData builds every search from it, while onEndOfListReached,
 * refreshData and the filter click write page number, search terms and criteria into it. Search
 * replies arrive in onRequestProcessed, which builds the list adapter on the first page and
 * appends later pages. Adding or removing an item changes mLook's item list at once, then sends a
 * save or delete request through the looks controller.
 */
package com.syvodor.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvodor.R;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.LooksController;
import com.syvodor.controller.SearchResultsController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.Product;
import com.syvodor.model.SearchResultsList;
import com.syvodor.model.SearchResultsRequestParams;
import com.syvodor.params.SaveItemToLookParam;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.HorizontalAddItemToLookAdapter;
import com.syvodor.ui.adapters.LokkAddItemSearchResultAdapter;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.util.ProjectUtils;

import java.util.ArrayList;

public class AddItemToLookFragment extends BaseFragment implements
		View.OnClickListener, HorizontalAddItemToLookAdapter.ItemRemoveListener,
		AbsListView.OnScrollListener {
	public static final String TAG = "AddItemToLookFragment";

	/**
	 * Kept in step with the "page_no" argument: raised in onEndOfListReached, lowered again when a
	 * next page fails, and reset to 1 in refreshData.
	 */
	private int pageNo = 1; // current page for pagination
	private HorizontalListView mItemsList;
	private HorizontalAddItemToLookAdapter mItemAdapter;
	private View mItemListContainer;

	private ListView mListView;
	private LokkAddItemSearchResultAdapter mSearchResultsListAdapter;
	private SearchResultsController mController;
	private DisplayImageOptions options;
	private FashBookCollectionModel mLook;
	private ImageLoadingListener animateFirstListener;
	private LooksController mLookControler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must hold a serialized look here, because onCreateView reads its name,
		// description and image without a null check.
		mLook = (FashBookCollectionModel) getArguments().getSerializable(
				"LOOK_ITEM");
		mController = new SearchResultsController(this, getActivity());
		mLookControler = new LooksController(this, getActivity());
		// The first page is requested before any view exists. It uses whatever "page_no" the
		// arguments already carry.
		requestData(IAction.FETCH_SEARCH_RESULTS, null);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.loading_image)
				// resource or drawable
				.showImageOnFail(R.drawable.loading_image)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		super.onCreate(savedInstanceState);
		animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.add_item_in_look_fragment_root,
				container, false);

		((TextView) root.findViewById(R.id.tv_look_name)).setText(mLook
				.getmCollectionName());
		((TextView) root.findViewById(R.id.tv_look_hash_tags)).setText(mLook
				.getmCollectionDescription());

		ImageLoader.getInstance().displayImage(mLook.getProductImgURL(),
				(ImageView) root.findViewById(R.id.img_look_image), options,
				animateFirstListener);

		mItemsList = (HorizontalListView) root
				.findViewById(R.id.hlv_looks_items);
		mListView = (ListView) root.findViewById(R.id.lv_look_items);

		root.findViewById(R.id.tv_look_done_btn).setOnClickListener(this);
		mListView.setOnScrollListener(this);
		root.findViewById(R.id.tv_look_filter).setOnClickListener(this);

		mItemListContainer = root.findViewById(R.id.ll_items_list);

		// The strip adapter is built here only for a look that already has items. For an empty
		// look, the first add in onClick builds it.
		if (mLook.getmCollectionItems() != null
				&& mLook.getmCollectionItems().size() > 0) {
			mItemAdapter = new HorizontalAddItemToLookAdapter(
					mLook.getmCollectionItems(), getActivity(), this);
			mItemsList.setAdapter(mItemAdapter);

			showLookItems(true);
		}

		return root;
	}

	@Override
	public void onRequestProcessed(Response response) {
		// The loading overlay is hidden for every reply, whether it succeeds or fails.
		toggleInterestialView(false, getView());
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			if (jsonResp.isSuccess()) {
				if (response.getDataType() == IAction.FETCH_SEARCH_RESULTS) {

					// A null adapter means this is the first page, either the initial one or the
					// first after refreshData. So it creates the adapter and picks the empty or
					// content view. Later replies take the else branch and are appended.
					if (mSearchResultsListAdapter == null) {
						mSearchResultsListAdapter = new LokkAddItemSearchResultAdapter(
								((SearchResultsList) jsonResp)
										.getSearchResultsList(), getActivity(),
								mListView);
						if ((((SearchResultsList) jsonResp)
								.getSearchResultsList().size() == 0)) {

							toggleEmptyView("No Data Found", true, getView());
						} else {
							toggleEmptyView("No Content", false, getView());
							toggleContentView(true);
						}
						mSearchResultsListAdapter.setOnClickListener(this);
						mListView.setAdapter(mSearchResultsListAdapter);
					} else {

						toggleEmptyView("No Content", false,
								getView());
						toggleContentView(true);
						mSearchResultsListAdapter
								.appendData(((SearchResultsList) jsonResp)
										.getSearchResultsList());
					}

				}
			} else if (response.getDataType() == IAction.FETCH_SEARCH_RESULTS && mSearchResultsListAdapter != null) {
				// A failed next page is told and its number given back, so scrolling asks for it
				// again.
				pageNo--;
				mSearchResultsListAdapter.setError(true, null);
				ToastUtils.showToast(getActivity(), jsonResp.getResponseMsg(), Toast.LENGTH_LONG);
			}
		} else if (response.getDataType() == IAction.FETCH_SEARCH_RESULTS && mSearchResultsListAdapter != null) {
			// A transport failure is handled like a rejected reply. When no adapter exists yet,
			// that is a failed first page, so there is no toast and pageNo is left as it is.
			pageNo--;
			mSearchResultsListAdapter.setError(true, null);
			ToastUtils.showToast(getActivity(), response.getErrorMsg(), Toast.LENGTH_LONG);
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
	protected boolean isDataExists() {
		// True once any first page has arrived, even an empty one.
		return mSearchResultsListAdapter != null;
	}

	@Override
	protected void requestData(int action, Object data) {
		// Every request rebuilds its parameters from the arguments, so callers must write
		// "page_no" first. For example, starting from pageNo 1, two end-of-list triggers leave
		// "page_no" at 3 for the second request.
		super.requestData(action, data);
		Bundle args = getArguments();
		SearchResultsRequestParams params = new SearchResultsRequestParams();
		params.setPageNo(args.getInt("page_no"));
		params.setSearchStringList(args.getStringArrayList("search_string"));
		params.setPageSize(args.getInt("page_size"));
		params.setIsFromBanner(args.getBoolean("IS_FROM_BANNER", false));
		params.setSortParam(args.getInt("sort_param"));
		params.setSearchCriteria(args.getString("search_criteria"));
		mController.getData(action, params);

	}

	@Override
	protected void populateViews(View root) {
		// The "refresh_data" flag forces a new fetch. The other branch reuses the adapter from an
		// earlier reply and calls getCount on it, so it needs that adapter to exist.
		if (getArguments().getBoolean("refresh_data")) {
			refreshData(root);
		} else {
			mListView.setAdapter(mSearchResultsListAdapter);
			toggleInterestialView(false, root);
			if (mSearchResultsListAdapter.getCount() > 0) {
				toggleContentView(true);
			} else {
				toggleEmptyView(null, true, root);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_look_done_btn:
			mUserActionListener.performUserAction(IAction.GET_MY_LOOKS, null,
					Constants.ITEM_TYPES.LOOK);
			break;

		case R.id.tv_look_filter:
			// When the current search returned nothing, the search terms are replaced by the
			// look's gender before the filter opens. "Men" is used when the gender is null, and
			// the criteria becomes "For".
			if(mSearchResultsListAdapter != null && mSearchResultsListAdapter.getData().size() == 0){
				ArrayList<String> list = new ArrayList<String>();
				list.add(mLook.getGender() == null ? "Men" : mLook.getGender());
				getArguments().putStringArrayList("search_string", list);
				getArguments().putStringArrayList("subtitle_text", list);
				getArguments().putString("search_criteria", "For");
			}
			 
			((HomeActivity) getActivity()).showFilter();
			break;

		case R.id.img_add_item_left:
		case R.id.img_add_item_right:
			Product product = (Product) v.getTag();
			// Similar products are rejected first. At eight items the toast shows and break leaves
			// the switch, so the strip is not touched.
			if (!ProjectUtils.isCOntainSimilarProducts(mLook, product)) {
				if (mLook.getmCollectionItems().size() >= 8) {
					ToastUtils.showToast(getActivity(),
							"You Can Add Only Eight Items", Toast.LENGTH_LONG);
					break;
				} else {
					// The item is added to the look before the server replies, so the strip and
					// the eight-item limit see it at once.
					LooksItemModel added = ProjectUtils.getSyvodorProductToLookItem(product);
					added.setmLookID(mLook.getCollectionID());
					mLook.getmCollectionItems().add(added);

					SaveItemToLookParam lookParam = new SaveItemToLookParam();
					lookParam.setProduct(product);
					lookParam.setLook(mLook);
					mLookControler.getData(IAction.SAVE_ITEM_IN_LOOK,
							lookParam);

				}

				// On the first add to a look that started empty, this builds the adapter and
				// selects the last position. Later adds hand the same list to the existing
				// adapter.
				if (mItemAdapter == null) {
					mItemAdapter = new HorizontalAddItemToLookAdapter(
							mLook.getmCollectionItems(), getActivity(), this);
					mItemsList.setAdapter(mItemAdapter);
					mItemsList.setSelection(mItemAdapter.getCount() - 1);
				} else {
					mItemAdapter.updateData(mLook.getmCollectionItems());
				}

				showLookItems(true);
			} else {
				ToastUtils.showToast(getActivity(),
						"You Can't Add two Similar Items", Toast.LENGTH_LONG);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Showing needs a non-empty adapter, and the show animation only runs when the container is
	 * not already visible. Every other case runs the hide animation, even when the container is
	 * already gone.
	 */
	public void showLookItems(boolean isShow) {
		Animation hyperspaceJumpAnimation;
		if (isShow && mItemAdapter != null && mItemAdapter.getData() != null
				&& mItemAdapter.getData().size() > 0) {
			if (mItemListContainer.getVisibility() != View.VISIBLE) {
				hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.look_item_list_show_animation);
				mItemListContainer.startAnimation(hyperspaceJumpAnimation);
				mItemListContainer.setVisibility(View.VISIBLE);
			}
		} else {
			hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.look_item_list_hide_animation);
			mItemListContainer.startAnimation(hyperspaceJumpAnimation);
			mItemListContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemRemoveClick(View view) {
		// The tag carries the model, which is removed from the look's list before the delete
		// request goes out. Removing the last item keeps the strip visible until the next
		// showLookItems call, which then hides it because the list is empty.
		LooksItemModel itemModel = (LooksItemModel) view.getTag();
		mLook.getmCollectionItems().remove(itemModel);
		mLookControler.getData(IAction.DELETE_ITEM_FROM_LOOK,
				itemModel);
		mItemAdapter.updateData(mLook.getmCollectionItems());
	}

	/**
	 * Holds the first visible position from the previous onScroll callback.
	 */
	private int mInitialScroll;

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mSearchResultsListAdapter != null) {
			// This fires when the visible rows reach the last or next-to-last row. For example,
			// first 10 plus visible 8 gives 18, which is at least 19 minus 1. The total over 1
			// check skips empty or single-row lists, and the loading flag stops repeat requests.
			if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1)
					&& totalItemCount > 1
					&& !mSearchResultsListAdapter.isLoadingData()) {
				onEndOfListReached();
			}

			final int currentFirstVisibleItem = firstVisibleItem;
			if (currentFirstVisibleItem != mInitialScroll) {
				if (currentFirstVisibleItem - mInitialScroll > 0) {
				}
				mInitialScroll = currentFirstVisibleItem;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Idle shows the strip and a fling hides it. Touch scrolling leaves it as it is.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			showLookItems(true);
			
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			showLookItems(false);
		}
	}

	protected void onEndOfListReached() {
		Bundle args = getArguments();
		// The loading flag is set before the request so further onScroll callbacks do not ask for
		// the same page again; the reply, a failed one too, clears it.
		mSearchResultsListAdapter.setIsLoadingData(true);
		// requestData reads the page number from the arguments, not from the field, so both must
		// change together.
		pageNo++;
		args.putInt("page_no", pageNo);
		requestData(IAction.FETCH_SEARCH_RESULTS, null);
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// Clearing the adapter sends the next search reply down the first-page branch, which
		// installs a fresh adapter. Removing "refresh_data" keeps populateViews from fetching
		// again.
		mSearchResultsListAdapter = null;
		pageNo = 1;
		Bundle args = getArguments();
		args.remove("refresh_data");
		args.putInt("page_no", 1);
		args.remove("total_records");
		requestData(IAction.FETCH_SEARCH_RESULTS, null);
		// These placeholders stay until the reply hides the overlay and picks the empty or content
		// view.
		toggleInterestialView(true, getView());
		toggleContentView(false);
		toggleEmptyView("Fetching Data...", true, getView());

	}

}
