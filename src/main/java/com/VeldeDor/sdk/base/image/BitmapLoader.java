package com.VeldeDor.sdk.base.image;

import android.graphics.Bitmap;

import com.VeldeDor.sdk.base.cache.BitmapCache;
import com.VeldeDor.sdk.tool.image.BitmapUtils;
import com.VeldeDor.sdk.tool.net.Downloader;

public final class BitmapLoader {
	/**
	 * Returns the image at the url from BitmapCache, or downloads it and caches it; null if it
	 * cannot be had.
	 */
	public static final Bitmap load(String url) {
		Bitmap bitmap = BitmapCache.get(url);
		if (bitmap == null) {
			byte[] data = Downloader.download(null, url);
			bitmap = BitmapUtils.decode(data);
			if (bitmap != null) {
				BitmapCache.put(url, data);
			}
		}
		return bitmap;
	}
}
