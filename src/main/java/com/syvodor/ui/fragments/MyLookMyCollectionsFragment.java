/*
 * Lists the active user's own looks or collections, chosen by the "LOOK_COLLECTION_ITEM_TYPE"
 * argument, which defaults to collections. Every requestData call fetches the whole list for that
 * type, and each reply replaces the contents of arrayList, which the adapter shares. Like and
 * comment replies update the matching entries in place. Delete taps open a confirmation dialog
 * whose numeric type picks the removal method. A removal drops the entry locally, sends the
 * delete, and refetches the list once the server confirms. Users without an account are sent to
 * sign in, and guest users are sent to their profile.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.FashbookLandingPageControler;
import com.syvodor.controller.LooksController;
import com.syvodor.controller.UserLikeController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CommentListModel;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbookCollectionListModel;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.Product;
import com.syvodor.model.UserLikeParams;
import com.syvodor.params.CommentFetchParams;
import com.syvodor.params.CommentSaveParams;
import com.syvodor.ui.activity.HomeActivity;
import com.syvodor.ui.adapters.FashBookHorizontalItemsAdapter;
import com.syvodor.ui.adapters.MyLookMyCollectionListAdapter;
import com.syvodor.ui.adapters.SearchResultsAdapter2;
import com.syvodor.ui.dialog.ConfirmationDialogSyvodor;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SocialActivitiesUtility;

import java.util.ArrayList;

public class MyLookMyCollectionsFragment extends BaseFragment implements
		FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener, AbsListView.OnScrollListener,
		ConfirmationDialogSyvodor.SyvodorConfirmationDialogInterface {
	public static final String TAG = "MyLookMyCollectionsFragment";
	/**
	 * Fixed in onCreate and read by the fetch, the layout and the delete dialogs.
	 */
	private int mItemType;
	private ListView listView;
	private SearchResultsAdapter2.AnimateFirstDisplayListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * Non-null once a list reply has arrived; isDataExists relies on this.
	 */
	private MyLookMyCollectionListAdapter fmFashbookFeedAdapter;
	private FashbookLandingPageControler mLandingController;
	/**
	 * The same instance is given to the adapter, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<FashBookCollectionModel> arrayList;
	private UserLikeController mLikeController;
	private LooksController mLookControler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mLandingController = new FashbookLandingPageControler(this, getActivity());
		mLikeController = new UserLikeController(this, getActivity());
		mLookControler = new LooksController(this, getActivity());
		if (getArguments() != null) {
			mItemType = getArguments().getInt("LOOK_COLLECTION_ITEM_TYPE");
		} else {
			mItemType = Constants.ITEM_TYPES.COLLECTION;
		}
		// Issued before super.onCreate and before any view exists, which is why the reply handler
		// checks listView for null.
		requestData(IAction.FASHBOOK_LOOK_ITEMS, null);

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
		animateFirstListener = new SearchResultsAdapter2.AnimateFirstDisplayListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void requestData(int action, Object data) {
		// The loading flag stops onScroll from triggering end-of-list handling while a fetch is
		// pending; a list reply clears it.
		if (fmFashbookFeedAdapter != null)
			fmFashbookFeedAdapter.setIsLoadingData(true);
		// The request depends only on mItemType, not on action; for example,
		// requestData(GET_MY_LOOKS) on a collections screen fetches collections.
		if(mItemType==Constants.ITEM_TYPES.COLLECTION)
			mLandingController.getData(IAction.GET_MY_COLLECTIONS, SyvodorApplication.getActiveUser().getId());
		else if(mItemType==Constants.ITEM_TYPES.LOOK)
			mLandingController.getData(IAction.GET_MY_LOOKS, SyvodorApplication.getActiveUser().getId());
		super.requestData(action, data);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fashbook_fragment_layout_container, container, false);
		listView = (ListView) root.findViewById(R.id.fashbook_items_list);
		listView.setOnScrollListener(this);

		// Only the looks screen shows the filter bar and the create-new-look button.
		if(mItemType==Constants.ITEM_TYPES.LOOK)
		{
			root.findViewById(R.id.ll_fashbook_filter_container).setVisibility(View.VISIBLE);
			root.findViewById(R.id.tv_create_new_look).setVisibility(View.VISIBLE);
			root.findViewById(R.id.tv_create_new_look).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mUserActionListener.performUserAction(IAction.CREATE_NEW_LOOK, null, null);
				}
			});
		}
		
		// The list survives a view re-creation and a list response that arrives before the view
		// exists: the adapter holds it, and likes and comments update it.
		if (arrayList == null)
			arrayList = new ArrayList<FashBookCollectionModel>();
		if (fmFashbookFeedAdapter != null)
			listView.setAdapter(fmFashbookFeedAdapter);
		// The loading view stays up until a reply arrives; onRequestProcessed hides it first.
		toggleInterestialView(true, root);

		return root;
	}

	@Override
	protected void toggleContentView(boolean isVisible) {
		// Showing content means hiding the loading view, and the reverse.
		toggleInterestialView(!isVisible, getView());
	}

	@Override
	public void refreshData(View root) {
		super.refreshData(root);
		// The empty message is shown before the refetch and hidden again if the reply has items.
		if (mItemType == Constants.ITEM_TYPES.LOOK)
			toggleEmptyView("No Looks Found", true, root);
		else toggleEmptyView("No Collections Found", true, root);
		requestData(IAction.FASHBOOK_LOOK_ITEMS, null);
	}

	@Override
	protected boolean isDataExists() {
		return fmFashbookFeedAdapter != null;
	}

	@Override
	protected void populateViews(final View root) {
		// While this argument is true, each populateViews call refetches instead of drawing.
		if (getArguments() != null && getArguments().getBoolean("refresh_data")) {
			refreshData(root);
		} else {
			// The adapter must already exist here; it is created only by a list reply.
			listView.setAdapter(fmFashbookFeedAdapter);
			toggleInterestialView(false, getView());
			if (fmFashbookFeedAdapter.getCount() > 0) {
				toggleContentView(true);
			} else {
				if (mItemType == Constants.ITEM_TYPES.LOOK)
					toggleEmptyView("No Looks Found", true, root);
				else toggleEmptyView("No Collections Found", true, root);
			}
		}
	}

	@Override
	public void onRequestProcessed(final Response response) {
		toggleInterestialView(false, getView());
		if (response.isSuccess()) {
			final BaseJSONResponse jsonResp = (BaseJSONResponse) response.getResponseObject();
			if (jsonResp.isSuccess()) {
				if (response.getDataType() == IAction.GET_MY_LOOKS
						|| response.getDataType() == IAction.GET_MY_COLLECTIONS) {
					final ArrayList<FashBookCollectionModel> receivedList = new ArrayList<FashBookCollectionModel>();
					receivedList.addAll(((FashbookCollectionListModel) response.getResponseObject()).getCollectionList());
					// A list reply can arrive before onCreateView has created the list.
					if (arrayList == null)
						arrayList = new ArrayList<FashBookCollectionModel>();
					// Clearing first drops the entries from the previous fetch, including any
					// removed locally.
					arrayList.clear();
					arrayList.addAll(receivedList);
					// The adapter is created only once; later fetches pass the refilled list
					// through updateData.
					if (fmFashbookFeedAdapter == null) {
						fmFashbookFeedAdapter = new MyLookMyCollectionListAdapter(arrayList, getActivity(), listView,
								this);
						if (listView != null)
							listView.setAdapter(fmFashbookFeedAdapter);
					}
					fmFashbookFeedAdapter.updateData(arrayList);
					fmFashbookFeedAdapter.setIsLoadingData(false);
					if (fmFashbookFeedAdapter.getCount() > 0) {
						// Any item at all hides the empty view, whatever the type.
						toggleEmptyView("No Looks Found", false, getView());
					} else {
						if (mItemType == Constants.ITEM_TYPES.LOOK)
							toggleEmptyView("No Looks Found", true, getView());
						else toggleEmptyView("No Collections Found", true, getView());
					}
				}

				// Each entry whose id matches the liked item gains one like; for example, a count
				// of 4 becomes 5 and the entry is marked liked.
				if (response.getDataType() == IAction.LIKE_BTN_CLICKED) {
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i).getCollectionID() == ((UserLikeParams) response.getRequestData())
								.getmItemId()) {
							arrayList.get(i).setLikeCount(arrayList.get(i).getLikeCount() + 1);
							arrayList.get(i).setmIsLiked(true);
						}
					}
					fmFashbookFeedAdapter.notifyDataSetChanged();
				}
				// The matching entry's comments are replaced and its count set to the size of the
				// fetched page, and it is marked expanded so the adapter shows them.
				if (response.getDataType() == IAction.FASHBOOK_GET_COMMENTS) {
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i).getCollectionID() == ((CommentFetchParams) response.getRequestData())
								.getmItemId()) {
							arrayList.get(i).setmComment(((CommentListModel) response.getResponseObject()).getCommentList());
							arrayList.get(i).setCommentCount(
									((CommentListModel) response.getResponseObject()).getCommentList().size());
							arrayList.get(i).setmIsExpendedComment(true);
						}
					}
					fmFashbookFeedAdapter.notifyDataSetChanged();
				} else if (response.getDataType() == IAction.FASHBOOK_SAVE_COMMENT) {
					for (int i = 0; i < arrayList.size(); i++) {
						if (arrayList.get(i).getCollectionID() == ((CommentSaveParams) response.getRequestData())
								.getItemId()) {
							getComments(i);
						}
					}
				} else if (response.getDataType() == IAction.DELETE_ITEM_FROM_LOOK) {
					// Because requestData ignores its action, each of these delete replies
					// refetches the list for this screen's type.
					requestData(IAction.GET_MY_LOOKS, null);
				} else if (response.getDataType() == IAction.DELETE_ITEM_FROM_COLLECTION) {
					requestData(IAction.GET_MY_COLLECTIONS, null);
				} else if (response.getDataType() == IAction.DELETE_LOOK
						|| response.getDataType() == IAction.DELETE_COLLECTION) {
					if (mItemType == Constants.ITEM_TYPES.LOOK)
						requestData(IAction.GET_MY_LOOKS, null);
					else
						requestData(IAction.GET_MY_COLLECTIONS, null);
				}
			} else {
				// The transport succeeded but the server reported failure.
				handleError(response.getErrorMsg(), null, false, false);
			}
		} else if ((response.getDataType() == IAction.DELETE_ITEM_FROM_LOOK)
				|| (response.getDataType() == IAction.DELETE_ITEM_FROM_COLLECTION)
				|| (response.getDataType() == IAction.DELETE_LOOK)) {
			ToastUtils.showToast(getActivity(), "Unable to remove Item", Toast.LENGTH_LONG);
		} else if (response.getDataType() == IAction.GET_MY_LOOKS) {
			toggleEmptyView("No Looks Found", true, getView());
		} else {
			if (response.getDataType() == IAction.GET_MY_COLLECTIONS) {
				toggleEmptyView("No Collections Found", true, getView());
			}
		}
	}

	@Override
	public void doComment(final String text, final int position) {
		// The position indexes the adapter's data list.
		final FashBookCollectionModel model = fmFashbookFeedAdapter.getData().get(position);
		SocialActivitiesUtility.doComment(model, text, model.getItemTypeID(), mLandingController, getActivity());
	}

	@Override
	public void doLike(final FashBookCollectionModel model) {
		SocialActivitiesUtility.doLike(model, model.getItemTypeID(), mLikeController, getActivity());
	}

	@Override
	public void getComments(final int position) {
		final CommentFetchParams commentFetchParams = new CommentFetchParams();
		commentFetchParams.setmItemId(fmFashbookFeedAdapter.getData().get(position).getCollectionID());
		commentFetchParams.setmItemTypeId(fmFashbookFeedAdapter.getData().get(position).getItemTypeID());
		// Asks for the first page of up to 30 comments; the user and vendor ids fall back to "0"
		// when absent.
		commentFetchParams.setmPageNo(1);
		commentFetchParams.setmPageSize(30);
		commentFetchParams.setmUserId(
				SyvodorApplication.getActiveUser() == null ? "0" : SyvodorApplication.getActiveUser().getId());
		commentFetchParams.setmVendorId(fmFashbookFeedAdapter.getData().get(position).getVendor() == null ? "0"
				: fmFashbookFeedAdapter.getData().get(position).getVendor().getVendorId());
		mLandingController.getData(IAction.FASHBOOK_GET_COMMENTS, commentFetchParams);
	}

	@Override
	public void onItemClick(final int position) {
		// A product entry is converted to Product objects and opened with a throwaway View tagged
		// 0; any other entry is opened as a collection, with the model as the tag.
		if (fmFashbookFeedAdapter.getData().get(position).getItemTypeID() == Constants.ITEM_TYPES.PRODUCT) {
			final ArrayList<Product> products = ProjectUtils
					.getFashbookToSyvodorProducts(fmFashbookFeedAdapter.getData().get(position));
			final View view = new View(getActivity());
			view.setTag(0);
			mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED, view, products);
		} else {
			final View view = new View(getActivity());
			view.setTag(fmFashbookFeedAdapter.getData().get(position));
			mUserActionListener.performUserAction(IAction.COLLECION_VIEW_CLICKED, view, null);
		}
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Fires when the last visible row reaches the next-to-last item; for example, first 8 and
		// visible 4 with total 13 gives 12 >= 12. It needs more than one item and no fetch in
		// progress.
		if (fmFashbookFeedAdapter != null)
			if ((visibleItemCount + firstVisibleItem >= totalItemCount - 1 && totalItemCount > 1
					&& !fmFashbookFeedAdapter.isLoadingData()))
				onEndOfListReached();
	}

	/**
	 * Protected with an empty body, so a subclass can override it.
	 */
	protected void onEndOfListReached() {
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	/**
	 * Handles removing a whole look or collection. The user name, or the first name when the user
	 * name is null, is checked case-insensitively for "guest". Otherwise the entry leaves the
	 * adapter before the server answers, and the delete action follows the entry's own type.
	 */
	private void removeFashbookItem(final FashBookCollectionModel model) {
		if (SyvodorApplication.getActiveUser() != null) {
			String userName = SyvodorApplication.getActiveUser().getUserName() == null
					? SyvodorApplication.getActiveUser().getFirstName() : SyvodorApplication.getActiveUser().getUserName();
			if (userName.toLowerCase().contains("guest")) {
				ToastUtils.showToast(getActivity(), "You are Login As Guest Please Update Your Profile first",
						Toast.LENGTH_LONG);
				((HomeActivity) getActivity()).performUserAction(IAction.USER_PROFILE_DETAIL, null, null);
			} else {
				fmFashbookFeedAdapter.getData().remove(model);
				if (model.getItemTypeID() == Constants.ITEM_TYPES.LOOK) 
					mLookControler.getData(IAction.DELETE_LOOK, model.getCollectionID());
				else
					mLookControler.getData(IAction.DELETE_COLLECTION, model.getCollectionID());
				fmFashbookFeedAdapter.notifyDataSetChanged();
			}

		} else {
			((HomeActivity) getActivity()).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
		}
	}

	/**
	 * Like removeLookItem, but sends the collection-item delete action.
	 */
	private void removeCollectionItem(final LooksItemModel model) {
		if (SyvodorApplication.getActiveUser() != null) {
			String userName = SyvodorApplication.getActiveUser().getUserName() == null
					? SyvodorApplication.getActiveUser().getFirstName() : SyvodorApplication.getActiveUser().getUserName();
			if (userName.toLowerCase().contains("guest")) {
				ToastUtils.showToast(getActivity(), "You are Login As Guest Please Update Your Profile first",
						Toast.LENGTH_LONG);
				((HomeActivity) getActivity()).performUserAction(IAction.USER_PROFILE_DETAIL, null, null);
			} else {
				for (FashBookCollectionModel collectionModel : fmFashbookFeedAdapter.getData()) {
					// The owning entry is found by comparing its id with the item's look id,
					// ignoring case.
					if (collectionModel.getCollectionID().equalsIgnoreCase(model.getmLookID())) {
						collectionModel.getmCollectionItems().remove(model);
					}
				}
				mLookControler.getData(IAction.DELETE_ITEM_FROM_COLLECTION, model);
				fmFashbookFeedAdapter.notifyDataSetChanged();
			}

		} else {
			((HomeActivity) getActivity()).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
		}
	}

	/**
	 * Removes one product from its look locally, then asks the server to delete it; the success
	 * reply refetches the list.
	 */
	public void removeLookItem(final LooksItemModel model) {
		if (SyvodorApplication.getActiveUser() != null) {
			String userName = SyvodorApplication.getActiveUser().getUserName() == null
					? SyvodorApplication.getActiveUser().getFirstName() : SyvodorApplication.getActiveUser().getUserName();
			if (userName.toLowerCase().contains("guest")) {
				ToastUtils.showToast(getActivity(), "You are Login As Guest Please Update Your Profile first",
						Toast.LENGTH_LONG);
				((HomeActivity) getActivity()).performUserAction(IAction.USER_PROFILE_DETAIL, null, null);
			} else {
				for (FashBookCollectionModel collectionModel : fmFashbookFeedAdapter.getData()) {
					if (collectionModel.getCollectionID().equalsIgnoreCase(model.getmLookID())) {
						collectionModel.getmCollectionItems().remove(model);
					}
				}
				mLookControler.getData(IAction.DELETE_ITEM_FROM_LOOK, model);
				fmFashbookFeedAdapter.notifyDataSetChanged();
			}

		} else {
			((HomeActivity) getActivity()).onActionPerformed(IAction.SIGN_IN_BTN_CLICKED, null);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_add_item:
			FashBookCollectionModel addModel = (FashBookCollectionModel) v.getTag();
			mUserActionListener.performUserAction(IAction.ADD_PRODUCT_TO_LOOK, null,
					addModel);
			break;
		case R.id.img_delete_item:
			FashBookCollectionModel bookCollectionModel = (FashBookCollectionModel) v.getTag();
			// Codes 1 and 2 delete a whole look or collection; they travel through the dialog and
			// come back in onPositiveButtonClick.
			if (bookCollectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK) 
				new ConfirmationDialogSyvodor("Delete LOOK", "Are you sure you would like to delete your look "
						+ bookCollectionModel.getmCollectionName() + "?", this, 1, bookCollectionModel, true)
								.show(getChildFragmentManager(), "ConfirmationDialogSyvodor");
			else new ConfirmationDialogSyvodor("Delete COLLECTION", "Are you sure you would like to delete your collection "
						+ bookCollectionModel.getmCollectionName() + "?", this, 2, bookCollectionModel, true)
								.show(getChildFragmentManager(), "ConfirmationDialogSyvodor");
			break;
		case R.id.img_remove_item:
			LooksItemModel itemModel=(LooksItemModel) v.getTag();
			// The item's dialog is chosen by this screen's type, not by the item: 3 for a look
			// item, 4 for a collection item.
			if(mItemType==Constants.ITEM_TYPES.LOOK)
				new ConfirmationDialogSyvodor("Delete LOOK Item", "Are you sure you would like to delete this product from your look "
						+ itemModel.getmLookName() + "?", this, 3, itemModel, true)
								.show(getChildFragmentManager(), "ConfirmationDialogSyvodor");
			else
				new ConfirmationDialogSyvodor("Delete COLLECTION Item", "Are you sure you would like to delete this product from your collection "
						+ itemModel.getmLookName() + "?", this, 4, itemModel, true)
								.show(getChildFragmentManager(), "ConfirmationDialogSyvodor");
			break;
		default:
			break;
		}
	}

	@Override
	public void onPositiveButtonClick(Object data, int type) {
		switch (type) {
		case 1:
			removeFashbookItem((FashBookCollectionModel) data);
			break;
		case 2:
			removeFashbookItem((FashBookCollectionModel) data);
			break;
		case 3:
			removeLookItem((LooksItemModel) data);
			break;
		case 4:
			removeCollectionItem((LooksItemModel) data);
			break;

		default:
			break;
		}

	}
}
