/*
 * Decodes bitmaps from assets or bytes and rescales them. Both scale methods go through resize, so
 * the recycle-on-replace rule lives in one place, and every decode failure comes back as null
 * instead of an exception.
 */
package com.VeldeDor.sdk.tool.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.VeldeDor.sdk.base.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helper. The scaling methods recycle the bitmap they were given when they return a new
 * one, so callers keep only the result.
 */
public final class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * Decodes assets/&lt;dir&gt;/&lt;name&gt;; null if it is missing or not an image.
	 */
	public static final Bitmap loadAssetBitmap(Context context, String dir, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(dir + "/" + name);
			// decodeStream returns null for data that is not an image; an IOException, such as a
			// missing asset, is logged and also gives null.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Logger.error(TAG, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Scales both sides by the ratio; a null bitmap gives null.
	 */
	public static final Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
		if (bitmap == null) {
			return null;
		}
		// Sides round to the nearest pixel, e.g. 101x51 at 0.5 becomes 51x26 (50.5 and 25.5 both
		// round up).
		return resize(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio));
	}

	/**
	 * Scales the bitmap to the width, keeping its aspect ratio; a null bitmap gives null.
	 */
	public static final Bitmap scaleToWidth(Bitmap bitmap, int width) {
		if (bitmap == null) {
			return null;
		}
		// Height keeps the aspect ratio: 400x300 to width 200 gives 300 * 200 / 400 = 150.
		return resize(bitmap, width, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
	}

	private static Bitmap resize(Bitmap bitmap, int width, int height) {
		// Sizes are floored at 1 because createScaledBitmap rejects zero, so a ratio of 0.001 on a
		// 100-pixel side yields 1 pixel.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
		// createScaledBitmap can return the same instance when the size is unchanged; recycling it
		// then would destroy the result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	public static final void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Null data, or data that is not an image, gives null.
	 */
	public static final Bitmap decode(byte[] data) {
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Builds the bitmap's drawing caches ahead of its first draw.
	 */
	public static final void prepare(Bitmap bitmap) {
		bitmap.prepareToDraw();
	}
}
