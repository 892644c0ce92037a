package com.VeldeDor.sdk.base.cache;

import android.graphics.Bitmap;

import com.VeldeDor.sdk.tool.image.BitmapUtils;

import java.util.HashMap;

/**
 * Process-wide cache of downloaded images by url. The encoded bytes are kept, and every get
 * decodes a bitmap of its own, so a caller may recycle what it got.
 */
public final class BitmapCache {
	private static final HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

	/**
	 * Returns null if the url is not cached.
	 */
	public static final synchronized Bitmap get(String url) {
		return BitmapUtils.decode(cache.get(url));
	}

	public static final synchronized void put(String url, byte[] data) {
		cache.put(url, data);
	}
}
