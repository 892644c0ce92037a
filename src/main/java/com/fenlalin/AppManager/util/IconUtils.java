/*
 * Renders drawables into bitmaps through draw, either at a requested size wrapped as a new
 * BitmapDrawable, or at the icon's own size, with a BitmapDrawable's bitmap reused as is.
 */
package com.fenlalin.AppManager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class IconUtils
{
    /**
     * 将图标缩放为指定大小; a size of 0 (DisplayDimens not yet computed) keeps the icon's own size.
     */
    public static BitmapDrawable resizeIcon(Context context, Drawable icon, int w, int h) {
        if (icon == null)
            return null;
        // One non-positive side is enough to fall back to both intrinsic sides.
        if (w <= 0 || h <= 0) {
            w = icon.getIntrinsicWidth();
            h = icon.getIntrinsicHeight();
        }
        return new BitmapDrawable(context.getResources(), draw(icon, w, h));
    }

    /**
     * 将图标转换为位图; null gives null.
     */
    public static Bitmap toBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable)
            return ((BitmapDrawable)icon).getBitmap();
        return icon == null ? null : draw(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
    }

    private static Bitmap draw(Drawable icon, int w, int h) {
        // Intrinsic sizes are -1 for drawables without one, so the floor of 1 turns those into a
        // 1x1 bitmap instead of a createBitmap error.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        // setBounds changes the caller's drawable, and those bounds stay after this returns.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
