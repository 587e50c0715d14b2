/*
 * Wraps an LruCache sized in bytes. Each method checks for a null cache, so a disabled cache
 * misses on get and drops puts.
 */
package com.syvodor.imageLoader_diskcaching.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of fetched bitmaps, keyed by URL. With memoryCacheEnabled off it keeps nothing.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		// The limit is one eighth of the maximum heap, capped at Integer.MAX_VALUE for the int
		// constructor. For example, a 256 MB heap gives 32 MB.
		mMemoryCache = !params.memoryCacheEnabled ? null : new LruCache<String, Bitmap>(
				(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bytes rather than entries makes the limit a byte budget. The least
				// recently used bitmaps are evicted once the budget is exceeded.
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache == null ? null : mMemoryCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (mMemoryCache != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public void clearCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}

	/**
	 * Settings of one cache; the name is the cache's unique name.
	 */
	public static class ImageCacheParams {
		public boolean memoryCacheEnabled = true;

		/**
		 * Both arguments are ignored; only memoryCacheEnabled affects the cache.
		 */
		public ImageCacheParams(Context context, String uniqueName) {
		}
	}
}
