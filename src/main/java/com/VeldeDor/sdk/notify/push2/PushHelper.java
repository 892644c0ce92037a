/*
 * Static checks and I/O steps for the push flow: request limits, host setup, network, sending the
 * request and preparing an ad's images. maxRequests is shared static state: AdItem.fromJson may
 * change it from server data, and canRequest reads it. prepareAd must succeed before an ad is
 * shown, because it downloads the bitmap that NotifyWorker.showAd puts in the notification or
 * shortcut.
 */
package com.VeldeDor.sdk.notify.push2;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.cache.BitmapCache;
import com.VeldeDor.sdk.base.config.SdkConfig;
import com.VeldeDor.sdk.base.sys.FtActivity;
import com.VeldeDor.sdk.base.sys.FtService;
import com.VeldeDor.sdk.notify.NotifySettings;
import com.VeldeDor.sdk.notify.push.AdItem;
import com.VeldeDor.sdk.notify.push.RequestCallback;
import com.VeldeDor.sdk.notify.store.NotifyHelper;
import com.VeldeDor.sdk.tool.StringUtils;
import com.VeldeDor.sdk.tool.app.PackageHelper;
import com.VeldeDor.sdk.tool.device.DeviceInfo;
import com.VeldeDor.sdk.tool.device.NetworkState;
import com.VeldeDor.sdk.tool.image.BitmapUtils;
import com.VeldeDor.sdk.tool.net.Downloader;
import com.VeldeDor.sdk.tool.net.HttpHelper;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public final class PushHelper {

    /**
     * Upper bound on the stored request count. It starts at 2 and AdItem.fromJson may set it to a
     * value from 1 to 9.
     */
    public static int maxRequests = 2;

    /**
     * Returns the response body, or null if the post cannot be built or executed. release runs in
     * every case, even for a null post.
     */
    public static final String postRequest(Context context, RequestCallback callback, String url,
            String body) {
        String respBody = null;

        HttpPost post = HttpHelper.createPost(url, body);
        if (post != null) {
            HttpResponse response = HttpHelper.execute(context, post);
            if (response != null) {
                respBody = HttpHelper.readBody(response);
            }
        }
        HttpHelper.release(post);

        return respBody;
    }

    public static final boolean canRequest(Context context) {
        // Debug mode lifts the limit. Otherwise, with maxRequests at 2, a stored count of 2 blocks
        // further requests.
        return NotifyHelper.getRequestCount(context) < maxRequests || NotifySettings.debugMode;
    }

    /**
     * Returns true only when the ad is valid, a download ad's package is not installed yet, and
     * every image URL present yields a decodable bitmap. Bitmaps come from BitmapCache by URL
     * first. On a miss, the raw bytes are downloaded and decoded, and they are cached only if
     * decoding worked.
     */
    public static final boolean prepareAd(Context context, AdItem ad, RequestCallback callback) {
        // Check Ad item.
        if (!AdItem.isValid(ad)) {
            return false;
        }

        // Check Application exist.
        if (ad.getAdClickType().equals("2") && PackageHelper.isPackageInstalled(context, ad.getAdClickParam4())) {
            return false;
        }

        // Download and cache Ad View Bitmap.
        if (StringUtils.isUrl(ad.getAdViewUrl())) {
            Bitmap b = BitmapCache.get(ad.getAdViewUrl());
            if (b == null) {
                byte[] buff = Downloader.download(context, ad.getAdViewUrl());
                b = BitmapUtils.decode(buff);
                if (b != null) {
                    BitmapCache.put(ad.getAdViewUrl(), buff);
                }
            }

            if (b == null) {
                return false;
            } else {
                if (ad.getAdViewType().equals("2")) {
                    // Text ads scale the icon to 3/20 of the screen width: a 720-pixel screen
                    // gives 108 pixels, and 1080 gives 162. Integer math multiplies first, so no
                    // precision is lost to an early division.
                    if (b.getWidth() != DeviceInfo.getScreenWidth(context) * 3 / 20) {
                        b = BitmapUtils.scaleToWidth(b,
                                DeviceInfo.getScreenWidth(context) * 3 / 20);
                    }
                }
                // Ads of other types keep the decoded size.
                ad.setBitmap(b);
            }
        }

        // Download and cache the expanded bitmap.
        if (StringUtils.isUrl(ad.getAdClickUrl2())) {
            // The expanded image is fetched and cached here but not stored on the ad; the in-app
            // view receives its URL through buildIntent.
            Bitmap b = BitmapCache.get(ad.getAdClickUrl2());
            if (b == null) {
                byte[] buff = Downloader.download(context, ad.getAdClickUrl2());
                b = BitmapUtils.decode(buff);
                if (b != null) {
                    BitmapCache.put(ad.getAdClickUrl2(), buff);
                }
            }

            if (b == null) {
                return false;
            } else {
                BitmapUtils.prepare(b);
            }
        }

        return true;
    }

    /**
     * Fails when no network is available or no publisher id is set, since a request needs both.
     */
    public static final boolean checkNetwork(Context context, RequestCallback callback) {
        // Network not available.
        if (!NetworkState.isAvailable(context)) {
            return false;
        }

        // PublisherId is empty.
        if (TextUtils.isEmpty(NotifySettings.publisherId)) {
            return false;
        }

        return true;
    }

    /**
     * Confirms that the host app ships the ftnotification layout, declares FtActivity and
     * FtService, and holds the INTERNET and ACCESS_NETWORK_STATE permissions. The first missing
     * item returns false.
     */
    public static final boolean checkLayoutAndPermissions(Context context,
            RequestCallback callback) {
        if (context == null) {
            return false;
        }

        Resources res = context.getResources();
        int id = res.getIdentifier("ftnotification", "layout",
                SdkConfig.getPackageName(context));
        if (id == 0) {
            return false;
        }

        if (!FtActivity.isRegistered(context)) {
            return false;
        }

        if (!FtService.isRegistered(context)) {
            return false;
        }

        if (!StringUtils.hasPermission(context, Manifest.permission.INTERNET)) {
            return false;
        }

        if (!StringUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }

        return true;
    }

}
