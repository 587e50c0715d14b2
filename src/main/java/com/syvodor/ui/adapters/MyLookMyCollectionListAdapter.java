/*
 * Shows a list of products, collections and looks, each row with an image, a type label, a name,
 * like and comment counts, a block of comments, a comment box and a horizontal strip of the item's
 * collection items. Rows are recycled through a ViewHolder, and their click and text listeners are
 * created only when a row is first inflated. Those listeners therefore read the row's current
 * position or model from view tags that every bind rewrites. User actions go to the
 * FashbookUserInterfaceListener for likes, comments, comment fetches and item clicks. Per-row
 * state such as typed comment text and whether comments are expanded lives on the model, so it
 * survives recycling, and notifyDataSetChanged redraws rows from it.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvodor.R;
import com.syvodor.constants.Constants;
import com.syvodor.model.CommentModel;
import com.syvodor.model.FashBookCollectionModel;
import com.syvodor.model.ImageModel;
import com.syvodor.model.Product;
import com.syvodor.ui.widgets.HorizontalListView;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MyLookMyCollectionListAdapter extends ListAdapterWithProgress<FashBookCollectionModel>{
	/**
	 * One listener is shared by every row. It fades an image in the first time its URI finishes
	 * loading.
	 */
	private ImageLoadingListener animateFirstListener;
	/**
	 * Universal Image Loader options: the loading drawable is shown while loading, for an empty
	 * URI and on failure. Images are cached in memory and on disk, and EXIF orientation is
	 * applied.
	 */
	private DisplayImageOptions options;
	private Context context;
	private DisplayMetrics displayMetrics;
	/**
	 * Receives every user action raised by the rows, including add, delete, like, comment,
	 * fetching comments and item clicks.
	 */
	private FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener mClickListener; 
	
	/**
	 * Returns the adapter's own backing list reference, so changes made to it show after the next
	 * notifyDataSetChanged.
	 */
	public ArrayList<FashBookCollectionModel> getList() {
		return data;
	}
	/**
	 * Adopts the given list reference as the backing data. The context must be an Activity because
	 * the display metrics are filled in from its window manager.
	 */
	public MyLookMyCollectionListAdapter(ArrayList<FashBookCollectionModel> products,Activity context,ListView listView, FashBookHorizontalItemsAdapter.FashbookUserInterfaceListener mClickListener) {
		super(context, listView, R.layout.progress_view);
		this.data = products;

		this.context = context;
		this.mClickListener = mClickListener;

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading_image)
		.showImageForEmptyUri(R.drawable.loading_image)
		.showImageOnFail(R.drawable.loading_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

		animateFirstListener = new AnimateFirstDisplayListener();
		
		// Metrics are first taken from the resources and then overwritten with the default
		// display's metrics.
		displayMetrics = context.getResources().getDisplayMetrics();
		(context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
	}
	
	@Override
	public FashBookCollectionModel getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids move with the items whenever the list changes.
		return pos;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	public void removeItem(Product pro){
		data.remove(pro);
	}
	
	
	/**
	 * Swaps in the new list reference and redraws every visible row from it.
	 */
	public void updateData(ArrayList<FashBookCollectionModel> lookCollections){
		data =  lookCollections;
		notifyDataSetChanged();
	}
	
	@Override
	public ArrayList<FashBookCollectionModel> getData() {
		return data;
	}
	
	@Override
	protected View doGetView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled row already carries its holder and listeners in its tag, so only the binding
		// below runs.
		if (convertView != null) {
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = ViewGroup.inflate(parent.getContext(), R.layout.my_look_my_collection_item_root_container, null);
			holder = new ViewHolder();
			holder.imageItem = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.mCollectionItems = (HorizontalListView)convertView.findViewById(R.id.hl_collection_items);
			holder.mCollectionType = (TextView)convertView.findViewById(R.id.tv_item_type_text);
			holder.mCollectionName = (TextView)convertView.findViewById(R.id.tv_collection_name);

			holder.mAddIcon = convertView.findViewById(R.id.img_add_item);
			// The add and delete icons both forward the raw view. The row's model is in that
			// view's tag, which is set during binding.
			holder.mAddIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickListener.onClick(v);
				}
			});
			holder.mCommentCount = (TextView)convertView.findViewById(R.id.tv_comment_count);
			holder.mLikeCount = (TextView)convertView.findViewById(R.id.like_count);
			holder.mDeleteIcon = convertView.findViewById(R.id.img_delete_item);
			holder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mClickListener.onClick(v);
				}
			});
			holder.mDoneComment = convertView.findViewById(R.id.img_collection_item_comment);
			holder.mCommentRootContainer = (FrameLayout)convertView.findViewById(R.id.fashbook_comment_container_root);
			holder.mCommentContainer = (LinearLayout)convertView.findViewById(R.id.fashbook_comment_container);


			// A like is forwarded only when the tagged model is not liked yet, so repeated taps on
			// a liked row do nothing.
			holder.mLikeCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!((FashBookCollectionModel)v.getTag()).ismIsLiked()){
						mClickListener.doLike(((FashBookCollectionModel)v.getTag()));
					}
				}
			});

			// This listener outlives any one position, so it reads the position currently stored
			// on the comment box's tag.
			holder.imageItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickListener.onItemClick((Integer)holder.commentBox.getTag());
				}
			});

			// Tapping the count toggles the model's expanded flag. Collapsing also scrolls the
			// list by one pixel. Expanding asks the listener to fetch comments for this position.
			// Either way notifyDataSetChanged rebuilds the comment block from the flag.
			holder.mCommentCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(data.get(((Integer)holder.commentBox.getTag())).ismIsExpendedComment()){
						data.get(((Integer)holder.commentBox.getTag())).setmIsExpendedComment(false);
						MyLookMyCollectionListAdapter.this.getListView().scrollBy(0, 1);
					}else{
						data.get(((Integer)holder.commentBox.getTag())).setmIsExpendedComment(true);
						mClickListener.getComments((Integer)holder.commentBox.getTag());
					}
					notifyDataSetChanged();
				}
			});

			// The listeners above refer to holder.commentBox only when clicked, so assigning it
			// after them is fine.
			holder.commentBox = (EditText)convertView.findViewById(R.id.et_collection_item_comment_text);
			holder.commentBox.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// This also fires when binding calls setText. A null cached value makes the
					// box empty, so the cache then holds an empty string.
					if(s != null){
						// cache the typed text on the row's model so it survives view recycling
						data.get(((Integer)holder.commentBox.getTag())).setmEditBoxCaching(s.toString());
						// The done button is shown only while the box holds any text, including
						// whitespace alone.
						if(s.toString().length() > 0){
							holder.mDoneComment.setVisibility(View.VISIBLE);
						}else{
							holder.mDoneComment.setVisibility(View.GONE);
						}
					}
				}
			});
			// Comment text must be non-blank after trimming; otherwise a toast is shown. The
			// position comes from the done button's own tag. The box is cleared in both cases,
			// which through the watcher empties the cache and hides the button.
			holder.mDoneComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(holder.commentBox != null && holder.commentBox.getText() != null && holder.commentBox.getText().toString().trim().length() > 0){
						mClickListener.doComment(holder.commentBox.getText().toString(), (Integer)v.getTag());
					}else{
						ToastUtils.showToast(context, "Comment text should not be blank", Toast.LENGTH_LONG);
					}
					holder.commentBox.setText(null);
				}
			});
			convertView.setTag(holder);
		}
		// Any exception during binding is logged, and the row is returned with whatever parts were
		// already bound.
		try{
			// A product hides the type label and shows its product name. A collection or a look
			// shows a label and "name By author" with "By" in bold. Any other type only clears the
			// label text.
			switch (getItem(position).getItemTypeID()) {
			case Constants.ITEM_TYPES.PRODUCT:
				holder.mCollectionType.setText("");
				holder.mCollectionType.setVisibility(View.INVISIBLE);
				holder.mCollectionName.setText(getItem(position).getProductName());
				break;
			case Constants.ITEM_TYPES.COLLECTION:
				holder.mCollectionType.setVisibility(View.VISIBLE);
				holder.mCollectionType.setText("Collection");
				holder.mCollectionName.setText(Html.fromHtml(getItem(position).getmCollectionName()+" <b> By </b> "+ getItem(position).getCollectionBy()));
				break;
			case Constants.ITEM_TYPES.LOOK:
				holder.mCollectionType.setVisibility(View.VISIBLE);
				holder.mCollectionType.setText("Buy This Look");
				holder.mCollectionName.setText(Html.fromHtml(getItem(position).getmCollectionName()+" <b> By </b> "+ getItem(position).getCollectionBy()));
				break;
			default:
				holder.mCollectionType.setText("");
				break;
			}
			// The delete icon is shown for every type, and the add icon only for looks.
			if(getItem(position).getItemTypeID() == Constants.ITEM_TYPES.LOOK){
				holder.mDeleteIcon.setVisibility(View.VISIBLE);
				holder.mAddIcon.setVisibility(View.VISIBLE);
			}else{
				holder.mDeleteIcon.setVisibility(View.VISIBLE);
				holder.mAddIcon.setVisibility(View.GONE);
			}
			// Tags are rewritten on every bind so the listeners made at inflation act on this
			// row's current item and position.
			holder.mAddIcon.setTag(getItem(position));
			holder.mDeleteIcon.setTag(getItem(position));
			holder.mLikeCount.setTag(getItem(position));
			holder.commentBox.setId(position);
			holder.commentBox.setTag(position);
			holder.mDoneComment.setTag(position);


			holder.commentBox.setText(data.get(position).getmEditBoxCaching());
			// A recycled row still holds the previous item's comment views, so the container is
			// emptied before being rebuilt.
			holder.mCommentContainer.removeAllViews();
			// Loaded comments take precedence. When expanded, every comment is shown in reverse
			// list order, so three comments appear as indexes 2, 1, 0. When collapsed, only index
			// 0 is shown.
			if(getItem(position).getmComment()!=null && getItem(position).getmComment().size() > 0){
				holder.mCommentContainer.setVisibility(View.VISIBLE);
				if(getItem(position).ismIsExpendedComment()){
					int length = getItem(position).getmComment().size();
					for (int i = length-1;i>=0; i--) {
						CommentModel commentModel = getItem(position).getmComment().get(i);

						View convertViewChild = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_comment_view_item, null, false);
						((TextView)convertViewChild.findViewById(R.id.tv_commented_text)).setText(Html.fromHtml("<font color='#ff0000'>"+commentModel.getmCommentedUserName()+"</font>"+"  :  "+commentModel.getmCommentText()));
						holder.mCommentContainer.addView(convertViewChild);
					}
				}
				else{
					holder.mCommentContainer.removeAllViews();
					CommentModel commentModel = getItem(position).getmComment().get(0);

					View convertViewChild = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_comment_view_item, null, false);
					((TextView)convertViewChild.findViewById(R.id.tv_commented_text)).setText(Html.fromHtml("<font color='#ff0000'>"+commentModel.getmCommentedUserName()+"</font>"+"  :  "+commentModel.getmCommentText()));
					holder.mCommentContainer.addView(convertViewChild);
				}
			}
			else if(getItem(position).getTopComment()!=null){
				// Without loaded comments, a single top comment is shown under the item's user
				// name.
				holder.mCommentContainer.setVisibility(View.VISIBLE);

				View convertViewChild = LayoutInflater.from(parent.getContext()).inflate(R.layout.collection_comment_view_item, null, false);
				((TextView)convertViewChild.findViewById(R.id.tv_commented_text)).setText(Html.fromHtml("<font color='#ff0000'>"+getItem(position).getUserName()+"</font>"+"  :  "+getItem(position).getTopComment()));
				holder.mCommentContainer.addView(convertViewChild);
			}
			else{
				// With neither loaded comments nor a top comment, the block is hidden.
				holder.mCommentContainer.setVisibility(View.GONE);
			}
			// Counts are concatenated onto an empty string to make text; a numeric setText would
			// be read as a resource id.
			holder.mCommentCount.setText(""+getItem(position).getCommentCount());
			holder.mLikeCount.setText(""+getItem(position).getLikeCount());
			// The filled heart is shown for liked items and the outline heart for the rest, on the
			// left of the like count.
			if(getItem(position).ismIsLiked()){
				holder.mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favourite_onclick, 0, 0, 0);
			}
			else{
				holder.mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favourite_normal, 0, 0, 0);
			}

			FashBookCollectionModel product = getItem(position);
			// The image view's tag holds the image URL. The click listener takes its position from
			// the comment box instead.
			holder.imageItem.setTag(product.getProductImgURL());
			// Loads asynchronously using the shared options. The fade-in listener animates the
			// image only on the first load of each URI.
			ImageLoader.getInstance().displayImage(product.getProductImgURL(), holder.imageItem, options, animateFirstListener);

			ArrayList<ImageModel> collectionImages = product.getCollectionImages();
			if(collectionImages == null){
				collectionImages = new ArrayList<ImageModel>();
			} 
			// The strip is shown only when the item has at least one collection item.
			if(product.getmCollectionItems()!=null && product.getmCollectionItems().size() > 0){
				holder.mCollectionItems.setVisibility(View.VISIBLE);
			}else{
				holder.mCollectionItems.setVisibility(View.GONE);
			}
			int collectionSize = collectionImages.size();
			// A new gallery adapter is made on every bind. Its list may be null when the strip is
			// hidden.
			CollectionItemsGalleryAdapter adapter = new CollectionItemsGalleryAdapter(getItem(position).getmCollectionItems(),true,mClickListener);
			holder.mCollectionItems.setAdapter(adapter);
		}catch(Exception e){
			SyvodorLog.e("Category List Adapter", ""+e);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	protected static class ViewHolder {

		public ImageView imageItem;
		private View collectionItemContainer;

		private View collectionItem1;
		private View collectionItem2;
		private View collectionItem3;
		private View collectionItem4;

		private HorizontalListView mCollectionItems;
		private TextView mCollectionType;
		private TextView mCollectionName;
		private TextView mCommentCount;
		private View mAddIcon;
		private TextView mLikeCount;
		private View mDeleteIcon;
		private EditText commentBox;
		private View mDoneComment;
		public LinearLayout mCommentContainer;
		public FrameLayout mCommentRootContainer;
	}


	/**
	 * displayedImages is static and synchronized, so it is shared by every instance and thread in
	 * the process. A URI fades in over 800 ms on its first completed load, and later loads of it
	 * appear without animation. A null bitmap is ignored.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
