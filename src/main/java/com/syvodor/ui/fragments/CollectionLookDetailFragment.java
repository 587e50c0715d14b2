/*
 * Shows one look or collection with its image, name, description, like count, comments and a
 * horizontal strip of its items, and lets the user like it, comment on it and share it to
 * WhatsApp. The item comes in as a serializable argument, and onCreate sends comment and detail
 * requests through controllers. Every answer comes back through onRequestProcessed, which updates
 * the model and redraws through populateViews and showComments. The collectionModel field is the
 * state all methods share: detail answers replace it, while like and comment answers change it in
 * place only when the answer's item id matches. onRequestProcessed uses views bound in
 * onCreateView, so answers must arrive after the view exists.
 */
package com.syvodor.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.network.Response;
import com.beldabex.utils.ToastUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvodor.R;
import com.syvodor.application.SyvodorApplication;
import com.syvodor.constants.Constants;
import com.syvodor.constants.IAction;
import com.syvodor.controller.FashbookLandingPageControler;
import com.syvodor.controller.LooksController;
import com.syvodor.controller.UserLikeController;
import com.syvodor.model.BaseJSONResponse;
import com.syvodor.model.CommentListModel;
import com.syvodor.model.CommentModel;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.FashbookSaveCommentResponceModel;
import com.syvodor.model.LookItemResponseModel;
import com.syvodor.model.LooksItemModel;
import com.syvodor.model.LooksItemsListModel;
import com.syvodor.model.Product;
import com.syvodor.model.UserLikeParams;
import com.syvodor.params.CommentFetchParams;
import com.syvodor.params.CommentSaveParams;
import com.syvodor.ui.adapters.CollectionItemsGalleryAdapter;
import com.syvodor.ui.adapters.FashBookHorizontalItemsAdapter;
import com.syvodor.ui.dialog.WhatsAppDialog;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.util.ProjectUtils;
import com.syvodor.util.SocialActivitiesUtility;

import java.util.ArrayList;

/**
 * The Class CollectionLookDetailFragment. This class will show the look/collection
 * detail view. it also handles comment on any look/collection and viewing the
 * comment and likes on that look/collection with whatsapp sharing.
 * 
 */
public class CollectionLookDetailFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "CollectionLookDetailFragment";
	private DisplayMetrics displayMetrics;
	private TextView mLikeTextView;
	private UserLikeController mLikeController;
	private FashbookLandingPageControler mLandingController;
	private LinearLayout mCommentContainer;
	private EditText mCommentBox;
	/**
	 * Send button for the comment box; the text watcher keeps it visible only while the box holds
	 * text.
	 */
	private View mDoneComment;
	/**
	 * Starts as the argument passed in, is replaced wholesale by detail answers, and is changed in
	 * place by like and comment answers.
	 */
	private FashBookCollectionModel collectionModel;

	private ImageLoadingListener animateFirstListener;
	private HorizontalListView listView;
	/**
	 * Built over the model's own item list, and given a new list with updateList whenever items or
	 * details arrive.
	 */
	private CollectionItemsGalleryAdapter adapter;
	private LooksController looksController;
	private DisplayImageOptions options;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreate(android.os.Bundle)
	 * 
	 * Fires the requests for the current collection or look. When it was opened
	 * from a link, its details are requested by the model; otherwise the top 30
	 * comments are fetched. The result arrives in onRequestProcessed(@link
	 * #onRequestProcessed(Response response)), which updates the views.
	 * 
	 * Also configures universal image loader for the image loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The arguments must carry a FashBookCollectionModel under "COLLECTION_ITEM"; every later
		// method dereferences this model without a null check.
		collectionModel = (FashBookCollectionModel) getArguments()
				.getSerializable("COLLECTION_ITEM");
		mLikeController = new UserLikeController(this, getActivity());
		mLandingController = new FashbookLandingPageControler(this,
				getActivity());

		looksController = new LooksController(this, getActivity());
		// A model that did not come from a link already carries its details, so only its comments
		// are requested; a link model is first filled in by a detail request chosen by item type.
		if (!collectionModel.isFromLink()) {
			getComments();
		} else {
			if (collectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK) {
				looksController.getData(IAction.GET_LOOK_DETAIL_BY_ID, collectionModel);
			} else {
				looksController.getData(IAction.GET_COLLECTION_DETAIL_BY_ID, collectionModel);
			}
		}
		
		// The same drawable stands in while loading, for an empty URL and on failure; images are
		// cached in memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image).showImageForEmptyUri(R.drawable.loading_image).showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();

		animateFirstListener = new FashBookHorizontalItemsAdapter.AnimateFirstDisplayListener();
		// getMetrics writes the default display's measurements into the resources' metrics object
		// kept in displayMetrics.
		displayMetrics = getActivity().getResources().getDisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		// Regardless of the branch above, a detail request keyed by the collection id is sent for
		// either item type; its answer reaches onRequestProcessed like the others.
		if (collectionModel.getItemTypeID() == Constants.ITEM_TYPES.COLLECTION) {
			looksController.getData(IAction.GET_COLLECTION_DETAIL_BY_ID, collectionModel.getCollectionID());
			
		} else if (collectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK) {
			looksController.getData(IAction.GET_LOOK_DETAIL_BY_ID, collectionModel.getCollectionID());
		}
		// The base class's onCreate runs only after the requests are sent and the loader options
		// are set.
		super.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.look_or_collection_detail_view,
				container, false);
		// The argument model's image is shown at once, before any detail answer arrives.
		ImageLoader.getInstance().displayImage(collectionModel.getProductImgURL(),
				((ImageView) rootView
				.findViewById(R.id.img_collection_default)), options, animateFirstListener);
		mDoneComment = rootView.findViewById(R.id.img_collection_item_comment);
		mDoneComment.setOnClickListener(this);
		mCommentContainer = (LinearLayout) rootView
				.findViewById(R.id.fashbook_comment_container);
		mCommentBox = (EditText) rootView
				.findViewById(R.id.et_collection_item_comment_text);
		mLikeTextView = (TextView) rootView.findViewById(R.id.like_count);
		listView = (HorizontalListView) rootView
				.findViewById(R.id.hl_collection_items);

		rootView.findViewById(R.id.like_count).setOnClickListener(this);
		// The item strip stays hidden until a detail answer arrives or populateViews finds at
		// least one item.
		listView.setVisibility(View.GONE);

		listView.setOnItemClickListener(this);

		// A missing item list is replaced by an empty one, so the adapter and later updateList
		// calls always get a non-null list.
		if (collectionModel.getmCollectionItems() == null) {
			collectionModel.setmCollectionItems(new ArrayList<LooksItemModel>());

		}
		adapter = new CollectionItemsGalleryAdapter(
				collectionModel.getmCollectionItems(), false, null);
		listView.setAdapter(adapter);
		showComments();
		// Only afterTextChanged does work; it sees the final text after each edit, including the
		// clear done after sending a comment.
		mCommentBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					mDoneComment.setVisibility(View.VISIBLE);
				} else {
					mDoneComment.setVisibility(View.GONE);
				}

			}
		});
		
		Tracker t = SyvodorApplication.getTracker();
		// The screen name joins the type and the item id: for example, a look with item id 42 is
		// reported as "LookDetail id:42".
		if (t != null) {
			// Set screen name.
			t.setScreenName((collectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK ? "Look"
					: "Collection")
					+ "Detail id:"
					+ collectionModel.getItemID());

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		}
		// The interstitial stays up until the first answer reaches onRequestProcessed or
		// isDataExists runs.
		toggleInterestialView(true, rootView);
		// Asks the application to enable WhatsApp sharing while this detail screen is shown.
		SyvodorApplication.broadCastToToggleWhatsAppShare(true);
		return rootView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvodor.ui.fragments.BaseFragment#onRequestProcessed(com.beldabex.network
	 * .Response)
	 * 
	 * Main callback for processing data and after completetion of async calls.
	 * handles all response here. All the views should be updated after receiving
	 * this callback.
	 * 
	 */
	@Override
	public void onRequestProcessed(Response response) {
		// Any answer, failed or not, first hides the interstitial.
		toggleInterestialView(false, getView());
		if (response.isSuccess()) {
			BaseJSONResponse jsonResp = (BaseJSONResponse) response
					.getResponseObject();
			// When the transport succeeds but the JSON envelope reports failure, nothing is
			// updated and no message is shown.
			if (jsonResp.isSuccess()) {
				// This like check stands apart from the else-if chain below, so a like answer
				// falls through to the populateViews call at the end, which redraws the new count
				// and icon.
				if (response.getDataType() == IAction.LIKE_BTN_CLICKED) {
					// The item id of the request is compared, so an answer about another item
					// leaves this model unchanged; a match adds one to the count, for example 7
					// becomes 8.
					if (collectionModel.getCollectionID() == ((UserLikeParams) response
							.getRequestData()).getmItemId()) {
						collectionModel.setLikeCount(collectionModel
								.getLikeCount() + 1);
						collectionModel.setmIsLiked(true);
					}

				}

				if (response.getDataType() == IAction.FASHBOOK_GET_COMMENTS) {

					if (collectionModel.getCollectionID() == ((CommentFetchParams) response
							.getRequestData()).getmItemId()) {
						collectionModel
								.setmComment(((CommentListModel) response
										.getResponseObject()).getCommentList());
						// The count is the size of the fetched page, so it reflects at most the 30
						// comments that getComments asks for.
						collectionModel
								.setCommentCount(((CommentListModel) response
										.getResponseObject()).getCommentList()
										.size());
						showComments();
					}

				} else if (response.getDataType() == IAction.FASHBOOK_SAVE_COMMENT) {
					if (collectionModel.getCollectionID() == ((CommentSaveParams) response
							.getRequestData()).getItemId()) {
						// The saved comment is placed in front of the current list, if any, so it
						// shows first. The full list is then fetched again, and that fetch replaces
						// this list when 1064 arrives.
						ArrayList<CommentModel> list = new ArrayList<CommentModel>();
						list.add(((FashbookSaveCommentResponceModel) response
								.getResponseObject()).getCommentModel());
						if (collectionModel.getmComment() != null)
							list.addAll(collectionModel.getmComment());
						collectionModel.setmComment(list);
						// Re-fetches the first page, whose answer replaces the prepended list with
						// the server's order.
						getComments();
					}

				} else if (response.getDataType() == IAction.FASHBOOK_LOOK_ITEMS) {
					// Item answers are applied without an id check; the adapter then shows the
					// model's new list.
					collectionModel
							.setmCollectionItems(((LooksItemsListModel) response
									.getResponseObject()).getItemList());
					adapter.updateList(collectionModel
							.getmCollectionItems());
				} else if (response.getDataType() == IAction.GET_COLLECTION_DETAIL_BY_ID) {
					listView.setVisibility(View.VISIBLE);
					// The server's copy replaces the model, so its fields are used by all later
					// requests, id checks and redraws.
					collectionModel = ((LookItemResponseModel) response
							.getResponseObject()).getmDataItem();
					adapter.updateList(collectionModel
							.getmCollectionItems());
					populateViews(getView());
				} else if (response.getDataType() == IAction.GET_LOOK_DETAIL_BY_ID) {
					listView.setVisibility(View.VISIBLE);
					collectionModel = ((LookItemResponseModel) response
							.getResponseObject()).getmDataItem();
					adapter.updateList(collectionModel.getmCollectionItems());
				}
				
				// Every successful answer ends with a full redraw from the current model.
				populateViews(getView());
			}
		} else {
			// Only failed detail requests show a message; its wording follows the current model's
			// item type, and any other failure is silent.
			if (response.getDataType() == IAction.GET_COLLECTION_DETAIL_BY_ID
					|| response.getDataType() == IAction.GET_LOOK_DETAIL_BY_ID) {
				ToastUtils
						.showToast(getActivity(),
								"Not A Valid "
										+ (collectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK ? "Look Url."
												: "Collection URL."),
								Toast.LENGTH_LONG);

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvodor.ui.fragments.BaseFragment#toggleContentView(boolean) for
	 * showing the error view. Does nothing here.
	 */
	@Override
	protected void toggleContentView(boolean isVisible) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvodor.ui.fragments.BaseFragment#isDataExists()
	 * 
	 * Check for the data at any point of using. this is helper method to
	 * determine if there is any data to show or not
	 */
	@Override
	protected boolean isDataExists() {
		// Besides answering, this also hides the interstitial. A model from a link holds only the
		// link's id until 1067/1068 answers.
		toggleInterestialView(false, getView());
		return collectionModel != null && !collectionModel.isFromLink();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * populates the look/collection view from the collection item model
	 * and loads its image
	 * @see
	 * com.syvodor.ui.fragments.BaseFragment#populateViews(android.view.View)
	 */
	@Override
	protected void populateViews(View root) {
		// Does nothing until a model exists.
		if (collectionModel != null) {

			TextView textView = ((TextView) root
					.findViewById(R.id.tv_collection_name));
			// Both the name and the author must be non-null because toUpperCase is called on them;
			// for example "Denim" by "Studio" shows as DENIM BY STUDIO, with BY in bold through
			// the HTML tags.
			textView.setText(Html.fromHtml(collectionModel.getmCollectionName()
					.toUpperCase()
					+ "<b> BY </b>"
					+ collectionModel.getCollectionBy().toUpperCase()));

			// Only looks show a description; collections hide the field.
			if (collectionModel.getItemTypeID() == Constants.ITEM_TYPES.LOOK) {
				root.findViewById(R.id.tv_collection_description)
						.setVisibility(View.VISIBLE);
				((TextView) root
						.findViewById(R.id.tv_collection_description))
						.setText(collectionModel.getmCollectionDescription());
			} else {
				root.findViewById(R.id.tv_collection_description)
						.setVisibility(View.GONE);
			}
			// The strip is shown only when the model has at least one item, so an empty list hides
			// it again.
			if (collectionModel.getmCollectionItems() != null
					&& collectionModel.getmCollectionItems().size() > 0) {
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
			}
			// Reloads the image because a detail answer may have replaced the model and its URL.
			ImageLoader
					.getInstance()
					.displayImage(
							collectionModel.getProductImgURL(),
							((ImageView) root
									.findViewById(R.id.img_collection_default)),
							options, animateFirstListener);

			// Skipped until onCreateView has bound the like view.
			if (mLikeTextView != null) {
				mLikeTextView.setText("" + collectionModel.getLikeCount());
				// The icon shows whether the user already liked the item, and onClick uses the
				// same flag to block a second like.
				if (collectionModel.ismIsLiked()) {
					mLikeTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.favourite_onclick, 0, 0, 0);
				} else {
					mLikeTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.fashbook_favourite_normal, 0, 0, 0);
				}
			}

			showComments();
		}
	}

	/**
	 * shows all the comments on the particular look/collection, or its top
	 * comment when no comments have been fetched
	 */
	protected void showComments() {
		// Clearing first lets this run on every redraw without stacking duplicate rows.
		mCommentContainer.removeAllViews();
		if (collectionModel.getmComment() != null
				&& collectionModel.getmComment().size() > 0) {
			mCommentContainer.setVisibility(View.VISIBLE);
			// One row per comment in list order, so a comment saved just now, placed first, is
			// shown at the top.
			for (int count = 0; count < collectionModel.getmComment().size(); count++) {

				CommentModel model = collectionModel.getmComment().get(count);
				View view = LayoutInflater.from(
						getActivity()).inflate(
						R.layout.collection_comment_view_item, null, false);

				((TextView) view.findViewById(R.id.tv_commented_text))
						.setText(Html.fromHtml("<font color='#ff0000'>"
								+ model.getmCommentedUserName()
								+ "</font>"
								+ "  :  "
								+ model.getmCommentText()));
				mCommentContainer.addView(view);
			}

		} else{
			// With no fetched comments, the model's single top comment is shown, credited to the
			// model's user name.
			if (collectionModel.getTopComment() != null) {
				mCommentContainer.setVisibility(View.VISIBLE);
				View view = LayoutInflater.from(
						getActivity()).inflate(
						R.layout.collection_comment_view_item, null, false);

				((TextView) view.findViewById(R.id.tv_commented_text))
						.setText(Html.fromHtml("<font color='#ff0000'>"
								+ collectionModel.getUserName()
								+ "</font>"
								+ "  :  "
								+ collectionModel.getTopComment()));
				mCommentContainer.addView(view);
			}

		}

	}

	/**
	 * @param text
	 * 
	 *            Do comment on any look/collection.
	 */

	private void doComment(String text) {
		// Hands the text, item type and landing controller to the shared utility, which performs
		// the comment request.
		SocialActivitiesUtility.doComment(collectionModel, text, collectionModel.getItemTypeID(),
				mLandingController, getActivity());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 
	 * handles click on the view based on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.like_count:
			// Taps on an item already marked liked send no request.
			if (!collectionModel.ismIsLiked())
				doLike();
			break;
		case R.id.img_collection_item_comment:
			// Empty text sends nothing; after sending, clearing the box makes the watcher hide the
			// send button.
			if (mCommentBox.getText().toString().length() > 0) {
				doComment(mCommentBox.getText().toString());
				mCommentBox.setText("");
			}
			break;
		case R.id.tv_whatsapp_text_share:
			SocialActivitiesUtility.shareTextWhatsApp(collectionModel,
					getActivity());
			break;
		case R.id.tv_whatsapp_image_share:
			// The share image is drawn from the ll_collection_whatsapp_share view, so the
			// fragment's view must exist when this runs.
			SocialActivitiesUtility.shareImageWhatsApp(getActivity(),
					collectionModel, ProjectUtils
							.getBitmapFromView(getView().findViewById(
									R.id.ll_collection_whatsapp_share)));
			break;
		}
	}

	/**
	 * get the look/collection comment fetch call
	 */
	private void getComments() {
		CommentFetchParams commentFetchParams = new CommentFetchParams();
		commentFetchParams.setmItemId(collectionModel.getCollectionID());
		commentFetchParams.setmItemTypeId(collectionModel.getItemTypeID());
		// Always asks for page 1 with 30 entries, so at most 30 comments are shown after a fetch.
		commentFetchParams.setmPageNo(1);
		commentFetchParams.setmPageSize(30);
		// "0" stands for the user id when nobody is signed in.
		commentFetchParams.setmUserId(SyvodorApplication.getActiveUser() == null ? "0"
				: SyvodorApplication.getActiveUser().getId());
		// A model without a vendor sends "0" as the vendor id.
		if (collectionModel.getVendor() == null) {
			commentFetchParams.setmVendorId("0");
		} else {
			commentFetchParams.setmVendorId(collectionModel.getVendor()
					.getVendorId());
		}

		// The answer is handled in the FASHBOOK_GET_COMMENTS branch of onRequestProcessed.
		mLandingController.getData(IAction.FASHBOOK_GET_COMMENTS,
				commentFetchParams);

	}

	/**
	 * Make A like on that perticular look or collection
	 */
	public void doLike() {
		// Passes the model, its item type and the like controller to the shared utility.
		SocialActivitiesUtility.doLike(collectionModel, collectionModel.getItemTypeID(), mLikeController, getActivity());

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 * 
	 * handles click of the item clicked on the look or collection list then it
	 * fires up the look detail view.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every item in the adapter is converted, so the receiver gets the whole strip, not just
		// the tapped item.
		ArrayList<Product> products = new ArrayList<Product>();
		for (LooksItemModel itemModel : adapter.getData()) {
			products.add(ProjectUtils.getLookItemToSyvodorProduct(itemModel));
		}
		// A fresh view carries only the tapped position in its tag; for example tapping the third
		// item sends tag 2 together with all products.
		view = new View(getActivity());
		view.setTag(position);
		mUserActionListener.performUserAction(IAction.PRODUCT_CLICKED,
				view, products);
	}

	public void shareOnWhatsApp() {
	
		// The dialog receives this fragment and is shown under the tag "WHATS_APP".
		WhatsAppDialog dialog = new WhatsAppDialog(this);
		dialog.show(getFragmentManager(), "WHATS_APP");
	}
}
