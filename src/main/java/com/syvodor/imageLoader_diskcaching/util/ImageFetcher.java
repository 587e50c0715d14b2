/*
 * loadImage returns a cached bitmap at once. Otherwise it shows the loading bitmap, records the
 * URL the view wants and queues a fetch on one daemon thread. The fetch waits while work is
 * paused, downloads and samples the image, then posts the result to the main thread. There the
 * bitmap is cached and set only if the view still wants that URL. setPauseWork and
 * setExitTasksEarly control pending work, and closeCache clears memory and stops the thread.
 */
package com.syvodor.imageLoader_diskcaching.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches images over HTTP on a background thread, scaled down to about the requested size, and
 * shows the loading bitmap in the view meanwhile.
 */
public class ImageFetcher {

	private final int mImageWidth;
	private final int mImageHeight;
	private ImageCache mImageCache;
	private Bitmap mLoadingBitmap;
	/**
	 * Volatile because the worker reads it outside the pause lock while another thread sets it.
	 */
	private volatile boolean mExitTasksEarly;
	/**
	 * Guarded by mPauseLock; tasks wait on the lock while it is true.
	 */
	private boolean mPauseWork;
	private final Object mPauseLock = new Object();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The newest URL asked for per view. Weak keys let a discarded view be collected.
	 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
	/**
	 * One thread, so fetches run one at a time in the order they were submitted. Daemon, so it
	 * does not keep the process alive.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageFetcher");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * The context is not used. Width and height are the target size that fetch samples down
	 * toward.
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	/**
	 * The fragment manager is not used. This factory sets mImageCache, which loadImage and
	 * closeCache rely on.
	 */
	public static ImageFetcher createFetcher(Context context, FragmentManager fragmentManager, int imageWidth,
			int imageHeight, ImageCache.ImageCacheParams cacheParams) {
		ImageFetcher fetcher = new ImageFetcher(context, imageWidth, imageHeight);
		fetcher.mImageCache = new ImageCache(cacheParams);
		return fetcher;
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void loadImage(final String url, final ImageView imageView) {
		Bitmap cached = mImageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			// Dropping the view's pending URL keeps an earlier fetch, still running, from
			// overwriting this bitmap when it finishes.
			mViewUrls.remove(imageView);
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageBitmap(mLoadingBitmap);
		// A later loadImage for the same view replaces this entry, so only the newest request is
		// shown.
		mViewUrls.put(imageView, url);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					// Rechecked in a loop because wait can wake spuriously.
					// setExitTasksEarly(true) also releases waiting tasks, because it unpauses.
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							// On interrupt, such as from shutdownNow, the task ends without
							// delivering anything.
							return;
						}
					}
				}
				// When exiting early the download is skipped, and the null result makes the posted
				// step do nothing.
				final Bitmap bitmap = mExitTasksEarly ? null : fetch(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							return;
						}
						// Cached even when no view wants it any more, so the next load of that URL
						// is a hit.
						mImageCache.addBitmapToCache(url, bitmap);
						// Views now bound to another URL, such as recycled rows, are skipped, and
						// so is every view once exit-early is set.
						if (!mExitTasksEarly && url.equals(mViewUrls.get(imageView))) {
							mViewUrls.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Downloads and decodes url, sampled down to the requested size; null on failure. */
	private Bitmap fetch(String url) {
		try {
			InputStream in = new URL(url).openConnection().getInputStream();
			// The whole body is buffered because it is decoded twice: once for bounds and once for
			// pixels.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			// Doubles the sample size while the halved image still covers the target in both
			// dimensions. For a 1000x800 image and a 200x200 target, 2 gives 500x400 and 4 gives
			// 250x200, while 8 would give 125x100, so the result is 4.
			while (options.outWidth / (options.inSampleSize * 2) >= mImageWidth
					&& options.outHeight / (options.inSampleSize * 2) >= mImageHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			// Any exception gives null, and the posted step then leaves the loading bitmap in
			// place.
			return null;
		}
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			// notifyAll wakes every waiting task so that each rechecks the flag.
			mPauseLock.notifyAll();
		}
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing releases waiting tasks so they see the exit flag and end quickly.
		setPauseWork(false);
	}

	/** The cache lives in memory only, so there is nothing to write out. */
	public void flushCache() {
	}

	public void closeCache() {
		mImageCache.clearCache();
		// shutdownNow interrupts the worker and drops queued fetches. After it, the executor
		// rejects new tasks, so the fetcher cannot load again.
		mExecutor.shutdownNow();
	}
}
