/*
 * Copies the remote app category catalogue into the local AppClassDao store in pages. syncAll
 * compares the server's total with the local row count and, when the server has more, steps a
 * Pager across the missing range, fetching each window as JSON records and adding them locally.
 * fetchTotalCount and fetchPage report failure by returning -1 or a possibly partial list rather
 * than throwing.
 */
package com.fenlalin.AppManager.remote;

import android.content.Context;
import android.text.TextUtils;

import com.fenlalin.AppManager.database.AppClassDao;
import com.fenlalin.AppManager.database.Pager;
import com.fenlalin.AppManager.model.AppRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppListFetcher
{

	private Context	context;
	private AppClassDao appDatabase;

	public AppListFetcher(Context context)
	{
		this.context = context;
		this.appDatabase = new AppClassDao(this.context);
	}

    /**
     * Requests the window by appending start and end, comma-separated, to the page address; a
     * missing or empty body or a nonzero state gives an empty list, and an exception midway
     * returns the records built so far.
     */
    private List fetchPage(int start, int end)
    {
        // 分页获取
        List records = new ArrayList();
        try
        {
            StringBuffer urlBuffer = new StringBuffer();
            String baseUrl = "http://catalog.example/ftadapps/apps/eam/findpkn/findbypage/";
            urlBuffer.append(baseUrl).append(start).append(",").append(end);
            String url = urlBuffer.toString();
            String response = com.VeldeDor.sdk.tool.net.HttpHelper.getString(this.context, url);
            if (!TextUtils.isEmpty(response))
            {
                JSONObject json = new JSONObject(response);
                int i = json.getInt("state");
                if (i == 0)
                {
                    JSONArray items = json.getJSONArray("items");
                    int j = 0;
                    JSONObject item;
                    String appName;
                    String packageName;
                    String categoryName;
                    String parentName;
                    for (int k = items.length(); j < k; j++)
                    {
                        item = items.getJSONObject(j);
                        if (item == null)
                            continue;
                        // The JSON fields go into AppRecord setters with different names: id to
                        // setSize, parentId to setTime, appName to setPath, packageName to
                        // setName, parentName to setFolder and categoryName to setCategory. A
                        // missing field throws and cuts the page short.
                        long id = item.getLong("id");
                        long parentId = item.getLong("parentId");
                        appName = item.getString("appName");
                        packageName = item.getString("packageName");
                        categoryName = item.getString("categoryName");
                        parentName = item.getString("parentName");
                        AppRecord record = new AppRecord();
                        record.setSize(id);
                        record.setTime(parentId);
                        record.setPath(appName);
                        record.setName(packageName);
                        record.setFolder(parentName);
                        record.setCategory(categoryName);
                        records.add(record);
                    }
                    return records;
                }
                return records;
            }
            return records;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return records;
    }
	
    /**
     * 获取服务器中的数据记录总数.
     * 
     * @return -1 表示数据获取失败，否则返回数据总数.
     */
    private int fetchTotalCount()
    {
        String response = null;
        try
        {
            response = com.VeldeDor.sdk.tool.net.HttpHelper.getString(this.context, "http://catalog.example/ftadapps/apps/eam/findpkn/count");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A failed request leaves response null, which TextUtils.isEmpty treats as empty, so the
        // result is -1.
        if (!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject json = new JSONObject(response);
                int i = json.getInt("state");
                if (i == 0)
                {
                    int j = json.getInt("totalcount");
                    return j;
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return -1;
    }
    
    
    /**
     * Returns true only when the remote total exceeds the local count, even if some pages came
     * back empty. Otherwise returns false.
     */
    public final boolean syncAll()    
    {
        // localCount stays -1 without a DAO. A failed remote count of -1 never exceeds a local
        // count of 0 or more, so nothing is fetched and false is returned; e.g. remote 250 and
        // local 100 instead give missingCount 150 and a Pager built from 100 and 150.
        int remoteCount = fetchTotalCount();
        int localCount = -1;
        if (this.appDatabase != null)
        {
            localCount = this.appDatabase.countAppClasses();
        }
        int missingCount = remoteCount - localCount;
        if (remoteCount > localCount)
        {
            Pager pager = new Pager(localCount,missingCount);
            int i = 0;
            while (true)
            {
                // The page count is read again on every pass, and start and end are taken from the
                // pager after each nextPage call.
                int j = pager.getPageCount();
                if (i >= j)
                {
                    return true;
                }
                int start = pager.getPageStart();
                int end = pager.getPageEnd();
                List records = fetchPage(start, end);
                // Records from a short page are stored before the check below ends the run.
                if ((records != null) && (this.appDatabase != null))
                {
                    this.appDatabase.addAppClasses(records);
                }
                // A page short of its window (failed or cut short) ends the run, so the next sync
                // starts at the rows held and leaves no gap.
                if (records.size() < end - start)
                {
                    return true;
                }
                pager.nextPage();
                i++;
            }
        }
        else
        {
            // Also reached when both counts are equal, so nothing is fetched.
            return false;
        }
    }

}
