/*
 * bind answers at once from the cache or the error map. Otherwise it records the URL the view
 * wants and queues the URL once, however many views wait for it. Three daemon threads take URLs
 * from a deque, download through BitmapContentHandler and post the outcome to the main thread.
 * deliver then caches the bitmap or the error, sets the bitmap on each waiting view still bound to
 * that URL, runs callbacks and notifies each adapter once. mPending, mErrors and mViewUrls are
 * plain maps touched only in bind and deliver.
 */
package com.syvodor.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads images over HTTP on a few background threads and keeps them in a memory cache. Binding
 * and delivery happen on the UI thread; a view gets a loaded bitmap only if it still wants that
 * URL.
 */
public final class ImageLoader {

	/**
	 * OK means the bitmap is already set and LOADING means a load is pending. ERROR means the URL
	 * was null or has already failed.
	 */
	public enum BindResult {
		OK, LOADING, ERROR
	}

	public interface Callback {
		void onImageLoaded(ImageView view, String url);

		void onImageError(ImageView view, String url, Throwable error);
	}

	/** A view waiting for a URL, with whom to tell when it arrives. */
	private static class Request {
		/**
		 * The adapter is null for bindWithEnqueuedAtFront, and the callback is null for a plain
		 * bind.
		 */
		final BaseAdapter adapter;
		final ImageView view;
		final Callback callback;

		Request(BaseAdapter adapter, ImageView view, Callback callback) {
			this.adapter = adapter;
			this.view = view;
			this.callback = callback;
		}
	}

	private static final int THREADS = 3;

	private final BitmapContentHandler mContentHandler = new BitmapContentHandler();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedBlockingDeque<String> mQueue = new LinkedBlockingDeque<String>();
	/**
	 * The byte budget is one eighth of the maximum heap, capped to fit an int. For example, 256 MB
	 * gives 32 MB.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Entries are never removed here, so a failed URL is not retried; bind answers ERROR for it at
	 * once.
	 */
	private final Map<String, Throwable> mErrors = new HashMap<String, Throwable>();
	/**
	 * One list per URL in flight. Its presence means the URL is already queued, which keeps
	 * repeated binds from queuing it again.
	 */
	private final Map<String, ArrayList<Request>> mPending = new HashMap<String, ArrayList<Request>>();
	/**
	 * Weak keys so a discarded view is not kept alive. The value is the newest URL the view asked
	 * for.
	 */
	private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();

	public ImageLoader() {
		for (int i = 0; i < THREADS; i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							// take blocks while the deque is empty, and an interrupt ends this
							// worker. load catches everything else, so a failed load does not stop
							// the thread.
							load(mQueue.take());
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "ImageLoader-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	/**
	 * Binds url to view; when a load finishes the adapter is notified so its rows bind again.
	 */
	public BindResult bind(BaseAdapter adapter, ImageView view, String url) {
		return bind(adapter, view, url, null, false);
	}

	/**
	 * Like bind, but the load goes ahead of those already queued and the callback hears the end.
	 */
	public BindResult bindWithEnqueuedAtFront(ImageView view, String url, Callback callback) {
		return bind(null, view, url, callback, true);
	}

	private BindResult bind(BaseAdapter adapter, ImageView view, String url, Callback callback, boolean front) {
		if (url == null) {
			// Clearing the entry keeps a pending load from later overwriting what the caller shows
			// instead.
			mViewUrls.remove(view);
			return BindResult.ERROR;
		}
		Bitmap bitmap = mCache.get(url);
		if (bitmap != null) {
			mViewUrls.remove(view);
			view.setImageBitmap(bitmap);
			return BindResult.OK;
		}
		if (mErrors.containsKey(url)) {
			mViewUrls.remove(view);
			return BindResult.ERROR;
		}
		mViewUrls.put(view, url);
		ArrayList<Request> waiting = mPending.get(url);
		if (waiting == null) {
			waiting = new ArrayList<Request>();
			mPending.put(url, waiting);
			// Only the first bind of a URL queues it. A front bind for a URL that is already
			// pending does not move it forward.
			if (front) {
				mQueue.offerFirst(url);
			} else {
				mQueue.offerLast(url);
			}
		}
		// Added even when the same view is already waiting. deliver checks mViewUrls, so a view
		// rebound since then is skipped.
		waiting.add(new Request(adapter, view, callback));
		return BindResult.LOADING;
	}

	/** Runs on a worker thread. */
	private void load(final String url) {
		Bitmap bitmap = null;
		Throwable error = null;
		try {
			// Any throwable, not only an I/O error, becomes the error delivered to the waiters.
			bitmap = mContentHandler.getContent(new URL(url).openConnection());
		} catch (Throwable t) {
			error = t;
		}
		final Bitmap result = bitmap;
		final Throwable failure = error;
		// Posting keeps all map updates and view changes on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(url, result, failure);
			}
		});
	}

	private void deliver(String url, Bitmap bitmap, Throwable error) {
		if (bitmap != null) {
			mCache.put(url, bitmap);
		} else {
			// error is not null here, because bitmap is null only when getContent threw.
			mErrors.put(url, error);
		}
		// Removing the list lets a later bind start afresh, though the cache or the error map now
		// answers it first.
		ArrayList<Request> waiting = mPending.remove(url);
		ArrayList<BaseAdapter> notified = new ArrayList<BaseAdapter>();
		for (Request request : waiting) {
			// A view rebound to a different URL since it asked is skipped, so a recycled row keeps
			// its newer image.
			if (url.equals(mViewUrls.get(request.view))) {
				mViewUrls.remove(request.view);
				if (bitmap != null) {
					request.view.setImageBitmap(bitmap);
				}
				if (request.callback != null) {
					if (bitmap != null) {
						request.callback.onImageLoaded(request.view, url);
					} else {
						request.callback.onImageError(request.view, url, error);
					}
				}
			}
			// Adapters are notified even when their view was skipped, once per adapter per
			// delivery. For example, three waiting rows of one adapter cause one
			// notifyDataSetChanged.
			if (request.adapter != null && !notified.contains(request.adapter)) {
				notified.add(request.adapter);
				request.adapter.notifyDataSetChanged();
			}
		}
	}
}
