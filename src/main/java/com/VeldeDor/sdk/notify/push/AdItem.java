/*
 * Holds one pushed ad parsed from a server JSON object and decides whether it is complete enough
 * to show. fromJson copies fourteen string fields by key and, as a side effect, may change the
 * shared PushHelper.maxRequests limit from the pushtime value. isValid then checks which fields
 * the view type and the click type need. The bitmap is not part of the JSON: PushHelper.prepareAd
 * downloads it and stores it with setBitmap before NotifyWorker.showAd reads it.
 */
package com.VeldeDor.sdk.notify.push;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.notify.push2.PushHelper;
import com.VeldeDor.sdk.tool.StringUtils;

import org.json.JSONObject;

public class AdItem {

    private static final String TAG = AdItem.class.getSimpleName();

    public static int pushInterval = -1;

    public static int pushCount = -1;

    /** 广告编号 */
    private String adId;

    /** 广告类型：2：文字 3：图示 10：快捷方式 */
    private String adViewType;

    /** 广告图标图示URL地址 */
    private String adViewUrl;

    /** 广告名称 */
    private String adViewParam1;

    /** 广告文案 */
    private String adViewParam2;

    /** 广告图标图片展示统计URL地址 */
    private String adViewStatUrl;

    /** 广告点击类型：1：点击后打开URL 2:点击后下载应用 */
    private String adClickType;

    /** 广告页面URL地址 */
    private String adClickUrl1;

    /** 展开后的图片URL地址 */
    private String adClickUrl2;

    /** 下载类型 */
    private String adClickParam1;

    /** 下载大小 */
    private String adClickParam2;

    /** 下载内容描述 */
    private String adClickParam3;

    /** Package Name */
    private String adClickParam4;

    /** 点击统计URL */
    private String adClickStatUrl;

    /**
     * Decoded image for adViewUrl, set by PushHelper.prepareAd; it stays null until then and is
     * never filled from JSON.
     */
    private Bitmap bitmap;

    /**
     * Returns null only for a null json. Otherwise it always returns an item holding the optString
     * values, so a missing key gives an empty string rather than null.
     */
    public static final AdItem fromJson(JSONObject json) {
        AdItem item = null;

        if (json == null) {
            return item;
        }

        String adId = null;
        String adViewType = null;
        String adViewUrl = null;
        String adViewParam1 = null;
        String adViewParam2 = null;
        String adViewStatUrl = null;
        String adClickType = null;
        String adClickUrl1 = null;
        String adClickUrl2 = null;
        String adClickParam1 = null;
        String adClickParam2 = null;
        String adClickParam3 = null;
        String adClickParam4 = null;
        String adClickStatUrl = null;

        if (json != null) {
            // 收集pushtime参数
            String pushTime = json.optString("pushtime");
            if (!TextUtils.isEmpty(pushTime)) {
                // The fallback of 2 is used when pushtime is not a number. For example, "abc"
                // makes pt 2, which is in range, so maxRequests becomes 2; "5" sets 5; "0" or "12"
                // leave the current limit as it was.
                int pt = 2;
                try {
                    pt = Integer.parseInt(pushTime);
                } catch (NumberFormatException e) {
                }
                // Only values 1 to 9 are taken. The target is a shared static, so the change
                // affects every later PushHelper.canRequest call in the process.
                if (pt > 0 && pt < 10) {
                    PushHelper.maxRequests = pt;
                }
            }

            adId = json.optString("aoid");
            adViewType = json.optString("adviewtype");
            adViewUrl = json.optString("adviewurl1");
            adViewParam1 = json.optString("adviewparam1");
            adViewParam2 = json.optString("adviewparam2");
            adViewStatUrl = json.optString("adviewstaturl1");
            adClickType = json.optString("adclicktype");
            adClickUrl1 = json.optString("adclickurl1");
            adClickUrl2 = json.optString("adclickurl2");
            adClickParam1 = json.optString("adclickparam1");
            adClickParam2 = json.optString("adclickparam2");
            adClickParam3 = json.optString("adclickparam3");
            adClickParam4 = json.optString("adclickparam4");
            adClickStatUrl = json.optString("adclickstaturl1");
        }

        item = new AdItem();

        item.adId = adId;
        item.adViewType = adViewType;
        item.adViewUrl = adViewUrl;
        item.adViewParam1 = adViewParam1;
        item.adViewParam2 = adViewParam2;
        item.adViewStatUrl = adViewStatUrl;
        item.adClickType = adClickType;
        item.adClickUrl1 = adClickUrl1;
        item.adClickUrl2 = adClickUrl2;
        item.adClickParam1 = adClickParam1;
        item.adClickParam2 = adClickParam2;
        item.adClickParam3 = adClickParam3;
        item.adClickParam4 = adClickParam4;
        item.adClickStatUrl = adClickStatUrl;

        Logger.debug(TAG, "aoid:", item.adId);
        Logger.debug(TAG, "adViewType:", item.adViewType);
        Logger.debug(TAG, "adViewParam1:", item.adViewParam1);
        Logger.debug(TAG, "adViewParam2", item.adViewParam2);

        Logger.debug(TAG, "adViewUrl1:", item.adViewUrl);
        Logger.debug(TAG, "adViewStatUrl1:", item.adViewStatUrl);
        Logger.debug(TAG, "adClickType:", item.adClickType);
        Logger.debug(TAG, "adClickUrl1:", item.adClickUrl1);
        Logger.debug(TAG, "adClickUrl2:", item.adClickUrl2);
        Logger.debug(TAG, "adClickParam1:", item.adClickParam1);
        Logger.debug(TAG, "adClickParam2:", item.adClickParam2);
        Logger.debug(TAG, "adClickParam3:", item.adClickParam3);
        Logger.debug(TAG, "adClickParam4:", item.adClickParam4);
        Logger.debug(TAG, "adClickStatUrl1:", item.adClickStatUrl);

        return item;
    }

    /**
     * An item is valid only when both its view part and its click part pass, and the click part is
     * checked only after the view part passes. Unknown type codes fail, and a null item returns
     * false.
     */
    public static final boolean isValid(AdItem item) {
        boolean valid = false;

        boolean adViewValid = false;
        boolean adClickValid = false;

        if (item == null || TextUtils.isEmpty(item.adViewType)) {
            adViewValid = false;
        } else {
            // Type 2 (text) needs an icon URL plus a name and a text. Type 3 (image) needs only
            // the URL. Type 10 (shortcut) needs the URL and a name, and that name later becomes
            // the shortcut label.
            if (item.adViewType.equals("2")) {
                if (StringUtils.isUrl(item.adViewUrl) && !TextUtils.isEmpty(item.adViewParam1) && !TextUtils
                        .isEmpty(item.adViewParam2)) {
                    adViewValid = true;
                }
            } else if (item.adViewType.equals("3")) {
                if (StringUtils.isUrl(item.adViewUrl)) {
                    adViewValid = true;
                }
            } else if (item.adViewType.equals("10")) {
                if (StringUtils.isUrl(item.adViewUrl) && !TextUtils.isEmpty(item.adViewParam1)) {
                    adViewValid = true;
                }
            }
        }

        if (adViewValid) {

            if (item == null || TextUtils.isEmpty(item.adClickType)) {
                adClickValid = false;
            } else {
                // Click type 2 (download) needs both URLs and all four download params, including
                // the package name that prepareAd uses to check whether the app is installed.
                // Click type 1 (open URL) needs only adClickUrl1.
                if (item.adClickType.equals("2")) {
                    if (StringUtils.isUrl(item.adClickUrl1) && StringUtils.isUrl(item.adClickUrl2) && !TextUtils
                            .isEmpty(item.adClickParam1) && !TextUtils
                            .isEmpty(item.adClickParam2) && !TextUtils
                            .isEmpty(item.adClickParam3) && !TextUtils
                            .isEmpty(item.adClickParam4)) {
                        adClickValid = true;
                    }
                } else if (item.adClickType.equals("1")) {
                    if (StringUtils.isUrl(item.adClickUrl1)) {
                        adClickValid = true;
                    }
                }
            }
            if (adClickValid) {
                valid = true;
            }
        }

        return valid;
    }

    public final String getAdViewType() {
        return adViewType;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final String getAdViewUrl() {
        return adViewUrl;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final String getAdViewParam1() {
        return adViewParam1;
    }

    public final String getAdViewParam2() {
        return adViewParam2;
    }

    public final String getAdClickType() {
        return adClickType;
    }

    public final String getAdClickUrl1() {
        return adClickUrl1;
    }

    public final String getAdClickUrl2() {
        return adClickUrl2;
    }

    public final String getAdViewStatUrl() {
        return adViewStatUrl;
    }

    public final String getAdClickParam1() {
        return adClickParam1;
    }

    public final String getAdClickParam2() {
        return adClickParam2;
    }

    public final String getAdClickParam3() {
        return adClickParam3;
    }

    public final String getAdClickParam4() {
        return adClickParam4;
    }

    public final String getAdClickStatUrl() {
        return adClickStatUrl;
    }

}
