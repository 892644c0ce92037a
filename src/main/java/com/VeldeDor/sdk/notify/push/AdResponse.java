/*
 * Parses the server's reply to an ad request into stat tasks and ad items. parse reads the ftad
 * object and updates shared SdkConfig state: the session id only if none is set yet, the user id
 * every time. parseBody then fills the click result, tasks, interval and ads. A null body or
 * invalid JSON gives null, while valid JSON without ftad gives an empty response holding the
 * defaults.
 */
package com.VeldeDor.sdk.notify.push;

import android.content.Context;
import android.text.TextUtils;

import com.VeldeDor.sdk.base.config.SdkConfig;
import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.task.StatTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse {

    private static final String TAG = AdResponse.class.getSimpleName();

    /** Interval时间 */
    private int interval;

    /** ft广告 */
    private ArrayList<AdItem> ads;

    /** 版本 */
    private String version;

    /** 任务 */
    private ArrayList<StatTask> tasks;

    /** 广告点击结果 */
    private int adClickResult;

    /**
     * The defaults are an interval of 2 and an empty ad list, so getAds never returns null. tasks
     * stays null unless a task array is present.
     */
    public AdResponse() {
        interval = 2;
        ads = new ArrayList<AdItem>();
    }

    public static final AdResponse parse(Context context, String body) {
        AdResponse response = null;

        if (body != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                Logger.error(TAG, e);
                return response;
            }

            response = new AdResponse();
            JSONObject ftad = json.optJSONObject("ftad");
            if (ftad != null) {
                response.version = ftad.optString("version");

                // Once a session id is set, later responses cannot replace it within the process.
                if (TextUtils.isEmpty(SdkConfig.sessionId)) {
                    SdkConfig.sessionId = ftad.optString("sessionid");
                }
                // This runs even when ftaduserid is absent; optString then passes an empty string.
                SdkConfig.setUserId(context, ftad.optString("ftaduserid"));

                parseBody(response, ftad);
            }
        }

        return response;
    }

    /**
     * Returns null only when an argument is null. Every other path returns the same response
     * object it was given.
     */
    private static final AdResponse parseBody(AdResponse response, JSONObject body) {
        if (response != null && body != null) {

            response.adClickResult = body.optInt("adclickresult");

            JSONObject tasksJson = body.optJSONObject("tasks");
            if (tasksJson != null) {
                JSONArray taskArray = tasksJson.optJSONArray("task");
                if (taskArray != null) {
                    ArrayList<StatTask> tasks = new ArrayList<StatTask>();
                    for (int i = 0; i < taskArray.length(); i++) {
                        // Entries are cast directly, so a non-object entry, or a non-string
                        // tasktype or taskurl, throws ClassCastException. Entries missing either
                        // key are skipped.
                        JSONObject taskJson = (JSONObject) taskArray.opt(i);
                        if (taskJson != null) {
                            String taskType = (String) taskJson.opt("tasktype");
                            String taskUrl = (String) taskJson.opt("taskurl");
                            if (taskType != null && taskUrl != null) {
                                tasks.add(new StatTask(taskType, taskUrl, null, 0));
                            }
                        }
                    }
                    response.tasks = tasks;
                }
            }

            JSONObject adContents = body.optJSONObject("adcontents");
            if (adContents != null) {

                // optInt gives 0 when interval is missing, which replaces the default of 2
                // whenever adcontents exists.
                response.interval = adContents.optInt("interval");

                JSONArray adArray = adContents.optJSONArray("adcontent");
                if (adArray != null) {
                    ArrayList<AdItem> ads = new ArrayList<AdItem>();
                    for (int i = 0; i < adArray.length(); i++) {
                        // optJSONObject gives null for a non-object entry, fromJson then returns
                        // null, and the entry is dropped. Each fromJson call may also update
                        // PushHelper.maxRequests, so the last item with an in-range pushtime sets
                        // the limit.
                        AdItem ad = AdItem.fromJson(adArray.optJSONObject(i));
                        if (ad != null) {
                            ads.add(ad);
                        }
                    }
                    response.ads = ads;
                    return response;
                }
            }
            return response;
        }

        return null;
    }

    public final ArrayList<AdItem> getAds() {
        return ads;
    }
}
