/*
 * Binds a list of feed entries to recycled row views. Each entry is a single product, a collection
 * or a look, and its row shows a main image, a title, like and comment counters, an optional grid
 * of up to four collection images and an expandable comment list. Each row's click and text
 * listeners are attached once, when the row is inflated. They find the current item through tags
 * that doGetView sets on the holder's views at every bind, so they act on the item the row shows
 * now. User actions go to the FashbookUserInterfaceListener, while comment expansion and the draft
 * comment text are kept on the model objects and redrawn through notifyDataSetChanged.
 */
package com.syvodor.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvodor.R;
import com.syvodor.constants.Constants;
import com.syvodor.model.CommentModel;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.ImageModel;
import com.syvodor.model.Product;
import com.syvodor.util.FontLoader;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FashBookHorizontalItemsAdapter extends ListAdapterWithProgress<FashBookCollectionModel> {

	private Context context;
	private com.nostra13.universalimageloader.core.DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	private DisplayMetrics displayMetrics;

	/**
	 * Callbacks for actions a row can't finish by itself; the positions passed are indexes into
	 * the adapter's list as bound when the tap happened.
	 */
	public static interface FashbookUserInterfaceListener {
		public void doLike(FashBookCollectionModel collectionItem);

		public void doComment(String commentText, int pos);

		public void onClick(View view);

		public void onItemClick(int pos);

		public void getComments(int pos);
	};

	private FashbookUserInterfaceListener mClickListener;

	public FashBookHorizontalItemsAdapter(
			ArrayList<FashBookCollectionModel> list, Activity context,
			ListView mListView, FashbookUserInterfaceListener mListener) {
		super(context, mListView, R.layout.progress_view);
		this.data = list;
		this.context = context;
		this.mClickListener = mListener;

		// Shared by every image load in this adapter: the loading placeholder also stands in for
		// empty URLs and failed loads, and results are cached both in memory and on disk.
		options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_image)
				.showImageForEmptyUri(R.drawable.loading_image)
				.showImageOnFail(R.drawable.loading_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// One listener for all loads here; its record of already-shown URLs is static, so it is
		// also shared with every other instance.
		animateFirstListener = new AnimateFirstDisplayListener();

		// Fills displayMetrics with the current display's size and density; the cast needs the
		// context to be an Activity, which the constructor's parameter type guarantees.
		displayMetrics = context.getResources().getDisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

	}

	/**
	 * Returns the live list, not a copy, so a caller's changes reach the rows at the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<FashBookCollectionModel> getList() {
		return this.data;
	}

	@Override
	public FashBookCollectionModel getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	/**
	 * Removes the first element equal to the argument by equals and does not notify the list, so
	 * the row stays on screen until the next notifyDataSetChanged.
	 */
	public void removeItem(Product mExcludedProduct) {
		this.data.remove(mExcludedProduct);
	}

	/**
	 * Swaps in the given list by reference and rebinds every visible row.
	 */
	public void updateData(ArrayList<FashBookCollectionModel> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<FashBookCollectionModel> getData() {
		return this.data;
	}

	@Override
	protected View doGetView(int position, View convertView, final ViewGroup parent) {

		ViewHolder holder;

		// A recycled row already carries its holder and listeners in its tag; only a new row is
		// inflated and wired up in the else branch.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = ViewGroup.inflate(parent.getContext(),
					R.layout.fashbook_item_layout_container, null);
			holder = new ViewHolder();
			holder.imageItem = (ImageView) convertView.findViewById(R.id.imageView1);

			/* Collection Items */

			holder.collectionItemContainer = convertView
					.findViewById(R.id.ll_items_container);

			// Fields and layout ids cross over here: collectionItem4 holds collection_item_2 and
			// collectionItem2 holds collection_item_4, which decides the slot each collection
			// image lands in further down.
			holder.collectionItem1 = convertView.findViewById(R.id.collection_item_1);
			holder.collectionItem4 = convertView.findViewById(R.id.collection_item_2);
			holder.collectionItem3 = convertView.findViewById(R.id.collection_item_3);
			holder.collectionItem2 = convertView.findViewById(R.id.collection_item_4);

			/* Collection type, name and counters */

			holder.mCollectionType = (TextView) convertView
					.findViewById(R.id.tv_item_type_text);
			holder.mCollectionName = (TextView) convertView
					.findViewById(R.id.tv_collection_name);
			holder.mCommentCount = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.mLikeCount = (TextView) convertView.findViewById(R.id.like_count);

			holder.mDoneComment = convertView
					.findViewById(R.id.img_collection_item_comment);

			holder.likeDrawable = (ImageView) convertView
					.findViewById(R.id.img_like_drawable);
			holder.commentDrable = (ImageView) convertView
					.findViewById(R.id.img_comment_resource);
			holder.whatsappShare = convertView.findViewById(R.id.whatsapp_share_btn);

			holder.mCommentRootContainer = (LinearLayout) convertView
					.findViewById(R.id.fashbook_comment_container_root);
			holder.mCommentContainer = (LinearLayout) convertView
					.findViewById(R.id.fashbook_comment_container);

			// Listeners are created only here, once per inflated row, so they must not capture
			// position; they read it from tags that every bind overwrites, which keeps them
			// correct after the row is recycled for another item.
			final ViewHolder hold = holder;
			convertView.findViewById(R.id.like_image_view).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The like counter's tag holds the model itself; an item already liked
							// ignores the tap, so doLike is sent only for one not yet liked.
							if (!((FashBookCollectionModel) hold.mLikeCount.getTag()).ismIsLiked()) {
								mClickListener.doLike((FashBookCollectionModel) hold.mLikeCount
										.getTag());
							}
						}
					});
			convertView.findViewById(R.id.ll_items_container).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The comment box's tag is the position set at the latest bind.
							mClickListener.onItemClick((Integer) hold.commentBox
									.getTag());

						}
					});

			holder.imageItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mClickListener.onItemClick((Integer) hold.commentBox.getTag());
				}
			});

			convertView.findViewById(R.id.wishlist_btn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Flips the item's expanded flag on the model. Collapsing scrolls the
							// list by one pixel, while expanding asks the listener to fetch
							// comments for that position; either way notifyDataSetChanged then
							// rebinds so the comment area and icon follow the new flag.
							if (data.get((Integer) hold.mCommentCount.getTag()).ismIsExpendedComment()) {
								data.get((Integer) hold.mCommentCount.getTag()).setmIsExpendedComment(false);
								getListView().scrollBy(0, 1);
							} else {
								data.get((Integer) hold.mCommentCount.getTag()).setmIsExpendedComment(true);
								mClickListener.getComments((Integer) hold.mCommentCount.getTag());
							}

							notifyDataSetChanged();
						}
					});

			/* Add Comment Box Here */
			holder.commentBox = (EditText) convertView
					.findViewById(R.id.et_collection_item_comment_text);

			holder.commentBox.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (s != null) {
						// Keeps the typed draft on the model so it survives recycling; this also
						// runs when a bind calls setText, which is why the box's tag must already
						// hold the new position by then.
						data.get((Integer) hold.commentBox.getTag()).setmEditBoxCaching(s.toString());
						// The send control is shown only while the draft is non-empty.
						if (s.toString().length() > 0) {
							hold.mDoneComment.setVisibility(View.VISIBLE);
						} else {
							hold.mDoneComment.setVisibility(View.GONE);
						}
					}
				}
			});

			holder.whatsappShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mClickListener.onClick(v);
				}
			});

			holder.mDoneComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Blank or whitespace-only text gives a toast instead of a callback; the text
					// sent is not trimmed, and the position comes from this control's own tag.
					if (hold.commentBox != null
							&& hold.commentBox.getText() != null
							&& hold.commentBox.getText().toString().trim().length() > 0) {
						mClickListener.doComment(hold.commentBox.getText().toString(),
								(Integer) v.getTag());
					} else {
						ToastUtils.showToast(context, "Comment text should not be blank", Toast.LENGTH_LONG);
					}

					// Clears the box after either outcome; the text watcher then empties the
					// cached draft and hides the send control.
					hold.commentBox.setText(null);
				}
			});

			convertView.setTag(holder);

		}

		holder.mCommentCount.setText(getItem(position).getCommentCount() + "");

		/* Collection name with its author */

		try {
			// PRODUCT hides the type label and shows only the product name; COLLECTION and LOOK
			// show a label and the name followed by a bold By and the author, so a collection
			// "summer" by "studio" reads SUMMER By STUDIO. Any other type only clears the label
			// text, leaving its visibility and the name as the recycled row had them.
			switch (getItem(position).getItemTypeID()) {

			case Constants.ITEM_TYPES.PRODUCT: // Single Product

				holder.mCollectionType.setText("");
				holder.mCollectionType.setVisibility(View.INVISIBLE);
				holder.mCollectionName.setText(upper(getItem(position).getProductName()));
				break;
			case Constants.ITEM_TYPES.COLLECTION: // Collection
				holder.mCollectionType.setVisibility(View.VISIBLE);
				holder.mCollectionType.setText("Collection");
				holder.mCollectionType.setTypeface(FontLoader.getTypeface(FontLoader.TYPE_INDEX_PLAY_BALL));
				holder.mCollectionName
						.setText(Html.fromHtml(upper(getItem(position).getmCollectionName())
								+ " <b> By </b> "
								+ upper(getItem(position).getCollectionBy())));
				break;
			case Constants.ITEM_TYPES.LOOK: // Buy This Look
				holder.mCollectionType.setVisibility(View.VISIBLE);
				holder.mCollectionType.setText("Buy This Look");
				holder.mCollectionType.setTypeface(FontLoader.getTypeface(FontLoader.TYPE_INDEX_PLAY_BALL));
				holder.mCollectionName.setText(Html.fromHtml(upper(getItem(position).getmCollectionName())
						+ " <b> By </b> "
						+ upper(getItem(position).getCollectionBy())));
				break;
			default:
				holder.mCollectionType.setText("");
				break;
			}

			/* like count Here */
			holder.mLikeCount.setTag(getItem(position));

			holder.commentBox.setId(position);
			holder.commentBox.setTag(position);

			holder.mCommentCount.setTag(position);
			holder.mDoneComment.setTag(position);
			holder.whatsappShare.setTag(position);

			// Restores this item's draft; because the commentBox tag was set just above, the text
			// watcher writes it back to this same item and not to the row's previous one.
			holder.commentBox.setText(data.get(position).getmEditBoxCaching());
			// clear all the data here
			holder.mCommentContainer.removeAllViews();

			// Comment views are rebuilt on every bind; when there are comments and the item is
			// expanded, one view is inflated per comment, walking from the last index to the first
			// so the list's last element appears at the top.
			if (getItem(position).getmComment() != null
					&& getItem(position).getmComment().size() > 0) {

				if (getItem(position).ismIsExpendedComment()) {

					holder.mCommentRootContainer.setVisibility(View.VISIBLE);
					holder.mCommentContainer.setVisibility(View.VISIBLE);

					for (int count = getItem(position).getmComment().size() - 1; count >= 0; count--) {

						CommentModel mCommentMode = getItem(position)
								.getmComment().get(count);
						// Each line shows the user name in red, then a colon and the comment text,
						// all passed through Html.fromHtml so markup inside the name or text is
						// rendered too.
						View v = LayoutInflater
								.from(parent.getContext())
								.inflate(
										R.layout.collection_comment_view_item,
										null, false);
						((TextView) v.findViewById(R.id.tv_commented_text))
								.setText(Html.fromHtml("<font color='#ff0000'>"
										+ mCommentMode
												.getmCommentedUserName()
										+ "</font>  :  "
										+ mCommentMode.getmCommentText()));

						holder.mCommentContainer.addView(v);
					}
				} else {
					holder.mCommentRootContainer.setVisibility(View.GONE);
				}
			} else {

				// Expanded with no comments still shows the root container, with the inner list
				// left empty by the removeAllViews call above.
				if (getItem(position).ismIsExpendedComment()) {

					holder.mCommentRootContainer.setVisibility(View.VISIBLE);
				} else {
					holder.mCommentRootContainer.setVisibility(View.GONE);
				}
			}

			holder.mCommentCount.setText(getItem(position).getCommentCount()
					+ "");
			holder.mLikeCount.setText(getItem(position).getLikeCount() + "");

			holder.mLikeCount.setText(getItem(position).getLikeCount() + "");

			// The icons follow the model flags, so a tap that changes a flag shows here only after
			// the next bind.
			if (getItem(position).ismIsLiked()) {

				holder.likeDrawable.setImageResource(R.drawable.favourite_onclick);
			} else {

				holder.likeDrawable.setImageResource(R.drawable.favourite_normal);
			}

			if (getItem(position).ismIsExpendedComment()) {
				holder.commentDrable
						.setImageResource(R.drawable.comment_selected);
			} else {
				holder.commentDrable.setImageResource(R.drawable.comment_normal);
			}

			FashBookCollectionModel fashModel = getItem(position);
			holder.imageItem.setTag(fashModel.getProductImgURL());
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
					fashModel.getProductImgURL(), holder.imageItem, options,
					animateFirstListener);

			/*
			 * Load the images of the collection
			 */
			if (getItem(position).getItemTypeID() == Constants.ITEM_TYPES.COLLECTION) {

				ArrayList<ImageModel> collectionImages = fashModel
						.getCollectionImages();
				// A missing image list counts as empty, which hides the grid.
				if (collectionImages == null) {
					collectionImages = new ArrayList<ImageModel>();
				}
				// Chooses which slots show from the image count, and the checks below load image i
				// into each visible slot by field name. Two images fill collectionItem1 and
				// collectionItem2, three add collectionItem3, and with five or more only the first
				// four are shown.
				switch (collectionImages.size()) {
				case 0:
					holder.collectionItemContainer.setVisibility(View.GONE);
					break;
				case 1:
					holder.collectionItemContainer.setVisibility(View.VISIBLE);
					holder.collectionItem1.setVisibility(View.VISIBLE);
					holder.collectionItem4.setVisibility(View.INVISIBLE);
					holder.collectionItem3.setVisibility(View.INVISIBLE);
					holder.collectionItem2.setVisibility(View.INVISIBLE);
					break;
				case 2:
					holder.collectionItemContainer.setVisibility(View.VISIBLE);
					holder.collectionItem1.setVisibility(View.VISIBLE);
					holder.collectionItem4.setVisibility(View.INVISIBLE);
					holder.collectionItem3.setVisibility(View.INVISIBLE);
					holder.collectionItem2.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.collectionItemContainer.setVisibility(View.VISIBLE);
					holder.collectionItem1.setVisibility(View.VISIBLE);
					holder.collectionItem3.setVisibility(View.VISIBLE);
					holder.collectionItem2.setVisibility(View.VISIBLE);
					holder.collectionItem4.setVisibility(View.INVISIBLE);
					break;
				case 4:
					holder.collectionItemContainer.setVisibility(View.VISIBLE);
					holder.collectionItem1.setVisibility(View.VISIBLE);
					holder.collectionItem4.setVisibility(View.VISIBLE);
					holder.collectionItem3.setVisibility(View.VISIBLE);
					holder.collectionItem2.setVisibility(View.VISIBLE);
					break;

				default:
					holder.collectionItemContainer.setVisibility(View.VISIBLE);
					holder.collectionItem1.setVisibility(View.VISIBLE);
					holder.collectionItem4.setVisibility(View.VISIBLE);
					holder.collectionItem3.setVisibility(View.VISIBLE);
					holder.collectionItem2.setVisibility(View.VISIBLE);
					break;
				}

				// These checks read the visibility set by the switch just above, so they must stay
				// after it.
				if (holder.collectionItemContainer.getVisibility() == View.VISIBLE) {

					// Setting the image in the images View
					if (holder.collectionItem1.getVisibility() == View.VISIBLE) {
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(
										collectionImages.get(0).getImageUrl(),
										((ImageView) holder.collectionItem1),
										options, animateFirstListener);
					}

					if (holder.collectionItem2.getVisibility() == View.VISIBLE) {
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(
										collectionImages.get(1).getImageUrl(),
										((ImageView) holder.collectionItem2),
										options, animateFirstListener);
					}

					if (holder.collectionItem3.getVisibility() == View.VISIBLE) {
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(
										collectionImages.get(2).getImageUrl(),
										((ImageView) holder.collectionItem3),
										options, animateFirstListener);
					}

					if (holder.collectionItem4.getVisibility() == View.VISIBLE) {
						com.nostra13.universalimageloader.core.ImageLoader
								.getInstance().displayImage(
										collectionImages.get(3).getImageUrl(),
										((ImageView) holder.collectionItem4),
										options, animateFirstListener);
					}
				}
			} else {
				holder.collectionItemContainer.setVisibility(View.GONE);
			}

		} catch (Exception ex) {
			// Any exception while binding is only logged, and the row is returned bound up to the
			// failing step, with later views keeping what the recycled row showed.
			SyvodorLog.e("Category List Adapter", "" + ex);
		}

		return convertView;
	}

	/**
	 * The name in upper case, or "" when it is missing, so a row without a name still binds its tags.
	 */
	private static String upper(String name) {
		return name == null ? "" : name.toUpperCase();
	}

	/**
	 * Stored as the row's tag so binding reuses the looked-up views instead of searching the
	 * layout again.
	 */
	protected static class ViewHolder {
		public ImageView imageItem;

		private View collectionItem1;
		private View collectionItem2;
		private View collectionItem3;
		private View collectionItem4;

		private View collectionItemContainer;

		private TextView mCollectionType;
		private TextView mCollectionName;

		private TextView mCommentCount;
		private TextView mLikeCount;

		private View mDoneComment;
		private View whatsappShare;

		private EditText commentBox;

		public LinearLayout mCommentContainer;
		public LinearLayout mCommentRootContainer;

		public ImageView likeDrawable;
		public ImageView commentDrable;

	}

	/**
	 * Fades an image in over 800 ms the first time its URI finishes loading, and shows later loads
	 * of the same URI at once.
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and loader thread share one record;
		 * nothing here removes entries, so it holds each distinct URI for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			// A null bitmap is skipped; the cast needs the loader to have been given an ImageView,
			// as every call in this adapter does.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 800);

					displayedImages.add(imageUri);
				}
			}
		}
	}
}
