/*
 * Full-screen gallery that shows one image at a time from the URL list passed in the launching
 * intent, along with a position label. onCreate sizes an ImageFetcher to the visible window. The
 * next and previous handlers and horizontal flings move a wrapping index, which loadBitmap passes
 * to the fetcher. onPause stops the fetcher's tasks early and flushes its cache, onResume clears
 * that flag, and onDestroy closes the cache.
 */
package com.syvodor.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldabex.network.Response;
import com.syvodor.R;
import com.syvodor.imageLoader_diskcaching.util.ImageCache;
import com.syvodor.imageLoader_diskcaching.util.ImageFetcher;
import com.syvodor.ui.widgets.ScaleImageView;
import com.syvodor.util.AnalyticsUtil;
import com.syvodor.util.SyvodorLog;

import java.util.ArrayList;

public class ImageGalleryActivity extends MyBaseActivity
{
	public static final String TAG = "ImageGallery";
	private ArrayList<String> mImagesUrlList;
	private int mCurrentIndex = 0;
	private ScaleImageView mImageView;
	private ImageFetcher centreImageFetcher;
	private Bitmap mLoadingBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras must hold an "image_url_list" string list; if the extras are missing, this
		// throws before the activity is set up.
		this.mImagesUrlList = getIntent().getExtras().getStringArrayList(
				"image_url_list");
		super.onCreate(savedInstanceState);
		mLoadingBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.loading_image);

		this.setContentView(R.layout.image_gallery_activity_root_view);
		mImageView = (ScaleImageView) this.findViewById(R.id.image);

		// Finding Display area
		Rect r = new Rect();
		Window w = getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(r);
		int width = r.right ;
		int height = r.height();
		SyvodorLog.d(TAG,width + " " + height);

		ImageCache.ImageCacheParams centreImageCaheParams = new ImageCache.ImageCacheParams(
				this, "image");
		centreImageCaheParams.memoryCacheEnabled = false;
		// Images are requested at the visible frame's width and at its height less 50.
		centreImageFetcher = ImageFetcher.createFetcher(this,
				this.getSupportFragmentManager(), r.width(), r.height()-50,
				centreImageCaheParams);
		centreImageFetcher.setLoadingImage(mLoadingBitmap);
		GestureDetector.SimpleOnGestureListener gesture = new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY)
			{
				boolean result = false;

				// Flings with a horizontal speed under 1000 are consumed without changing the
				// image. Faster ones move only when they are mostly horizontal: a leftward fling,
				// with negative velocityX, goes to the next image. Mostly vertical flings return
				// false.
				if (!(Math.abs(velocityX) < 1000))
				{
					if (Math.abs(velocityX) > Math.abs(velocityY))
					{
						if (velocityX < 0)
						{
							onNextClicked(null);
						} else
						{
							onPrevClicked(null);
						}
						result = true;
					} else
					{
						result = false;
					}
				}

				else
				{
					result = true;
				}
				return result;
			}

		};
		loadBitmap();

		mImageView.setGestureListener(gesture);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		centreImageFetcher.closeCache();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		centreImageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Pending fetch work exits early while paused, and the cache is written out; onResume
		// clears the exit flag again.
		centreImageFetcher.setPauseWork(false);
		centreImageFetcher.setExitTasksEarly(true);
		centreImageFetcher.flushCache();
	}

	@Override
	public void onRequestProcessed(Response response)
	{
	}

	public void onNextClicked(View view)
	{
		int size = mImagesUrlList.size();
		if (size != 0)
		{
			mCurrentIndex++;
			// Wraps forward: with 5 images, index 4 becomes 5 and then 0.
			mCurrentIndex %= size;
			loadBitmap();
		}
	}

	public void onPrevClicked(View view)
	{
		int size = mImagesUrlList.size();
		if (size != 0)
		{
			mCurrentIndex--;
			// Adding size before the modulo keeps the index non-negative: with 5 images, index 0
			// becomes -1, then 4, and stays 4.
			mCurrentIndex += size;
			mCurrentIndex %= size;
		}
		// Runs even for an empty list; loadBitmap then skips the fetch and only updates the label.
		loadBitmap();
	}

	private void loadBitmap()
	{
		if (mImagesUrlList.size() > mCurrentIndex)
		{
			centreImageFetcher.loadImage(mImagesUrlList.get(mCurrentIndex),
					mImageView);
		}
		updateCountLabel();
	}

	private void updateCountLabel()
	{
		TextView tv = (TextView) this.findViewById(R.id.text_view);
		// Shows the 1-based position, e.g. index 0 of 5 images reads "1", the lbl_of string, then
		// "5".
		tv.setText((mCurrentIndex + 1) + " " + getString(R.string.lbl_of)
				+ " " + mImagesUrlList.size());
	}

	public void onCloseClicked(View view)
	{
		finish();
	}

	@Override
	public void onStart()
	{
		AnalyticsUtil.logPageView(TAG);
		super.onStart();
	}
}
