/*
 * Builds the URL and form body for the ad push request. buildUrl targets the appadpushreq path on
 * the configured server and adds an ftr query built from four TokenGenerator values. buildParams
 * puts version, publisher id and SDK version first, then the common parameters, then the
 * BaseRequest parameters.
 */
package com.VeldeDor.sdk.notify.push;

import android.content.Context;

import com.VeldeDor.sdk.base.config.SdkConfig;
import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.request.BaseRequest;
import com.VeldeDor.sdk.base.util.TokenGenerator;
import com.VeldeDor.sdk.notify.NotifySettings;
import com.VeldeDor.sdk.tool.StringUtils;

public class AdRequest extends BaseRequest {

    private static final String TAG = AdRequest.class.getSimpleName();

    /** 请求路径 */
    private final String requestPath;

    public AdRequest() {
        requestPath = "appadpushreq";
    }

    public static String buildUrl() {
        // The path is written literally here because this static method has no instance and so
        // cannot read requestPath.
        String url = StringUtils.concat(new Object[]{SdkConfig.getServerUrl(), "appadpushreq"});
        StringBuffer buff = new StringBuffer();
        buff.append(url);
        buff.append("?");
        buff.append("ftr=");
        // The four tokens are joined with no separator into the single ftr value.
        buff.append(TokenGenerator.next());
        buff.append(TokenGenerator.next());
        buff.append(TokenGenerator.next());
        buff.append(TokenGenerator.next());

        url = buff.toString();

        Logger.info(TAG, url);

        return url;
    }

    /**
     * Returns a fresh buffer that starts with "version=" and no leading ampersand, so it must come
     * first in the body. The buildCommonParams output is appended directly, with no separator
     * added here.
     */
    public final static StringBuffer buildBaseParams(Context context) {
        StringBuffer buff = new StringBuffer();

        buff.append("version=");
        buff.append("1.0");
        buff.append("&publisherid=");
        buff.append(NotifySettings.publisherId);
        buff.append("&sdkversion=");
        buff.append("1.2.1");
        buff.append(buildCommonParams(context));

        return buff;
    }

    @Override
    public final StringBuffer buildParams(Context context) {
        StringBuffer buff = new StringBuffer();

        // 基础参数
        buff.append(buildBaseParams(context));

        buff.append(super.buildParams(context));

        Logger.info(TAG, buff.toString());

        return buff;
    }

}
