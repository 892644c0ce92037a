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

/**
 * Copies records read through the paged catalogue URLs into AppClassDao.
 */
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
     * Page bounds are appended to the URL as "start,end". Returns an empty list when the response
     * is empty or has a nonzero state. If parsing fails midway, the records read so far are
     * returned.
     */
    private List fetchPage(int paramInt1, int paramInt2)
    {
        // 分页获取
        List localList = new ArrayList();
        try
        {
            StringBuffer localStringBuffer = new StringBuffer();
            String str1 = "http://catalog.example/ftadapps/apps/eam/findpkn/findbypage/";
            localStringBuffer.append(str1).append(paramInt1).append(",").append(paramInt2);
            String str2 = localStringBuffer.toString();
            str2 = com.VeldeDor.sdk.tool.net.HttpHelper.getString(this.context, str2);
            if (!TextUtils.isEmpty(str2))
            {
                JSONObject localJSONObject1 = new JSONObject(str2);
                int i = localJSONObject1.getInt("state");
                if (i == 0)
                {
                    JSONArray localJSONArray = localJSONObject1.getJSONArray("items");
                    int j = 0;
                    JSONObject localJSONObject;
                    long L3;
                    long L4;
                    String str3;
                    String str4;
                    String str5;
                    String str6;
                    for (int k = localJSONArray.length(); j < k; j++)
                    {
                        localJSONObject = localJSONArray.getJSONObject(j);
                        // Null entries are skipped, so the list can be shorter than the items
                        // array.
                        if (localJSONObject == null)
                            continue;
                        long L1 = localJSONObject.getLong("id");
                        long L2 = localJSONObject.getLong("parentId");
                        L3 = L2;
                        L4 = L1;
                        str3 = localJSONObject.getString("appName");
                        str4 = localJSONObject.getString("packageName");
                        str5 = localJSONObject.getString("categoryName");
                        str6 = localJSONObject.getString("parentName");
                        // Fields are stored as follows: id goes to size, parentId to time, appName
                        // to path, packageName to name, parentName to folder and categoryName to
                        // category.
                        AppRecord localAppRecord = new AppRecord();
                        localAppRecord.setSize(L4);
                        localAppRecord.setTime(L3);
                        localAppRecord.setPath(str3);
                        localAppRecord.setName(str4);
                        localAppRecord.setFolder(str6);
                        localAppRecord.setCategory(str5);
                        localList.add(localAppRecord);
                    }
                    return localList;
                }
                return localList;
            }
            return localList;
        }
        catch (Exception localException1)
        {
            localException1.printStackTrace();
        }
        return localList;
    }
	
    /**
     * 获取服务器中的数据记录总数.
     * 
     * @return -1 表示数据获取失败，否则返回数据总数.
     */
    private int fetchTotalCount()
    {
        // A failed request, unparseable JSON and a nonzero state all end in -1.
        String str = null;
        try
        {
            str = com.VeldeDor.sdk.tool.net.HttpHelper.getString(this.context, "http://catalog.example/ftadapps/apps/eam/findpkn/count");
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        if (!TextUtils.isEmpty(str))
        {
            try
            {
                JSONObject localJSONObject = new JSONObject(str);
                int i = localJSONObject.getInt("state");
                if (i == 0)
                {
                    int j = localJSONObject.getInt("totalcount");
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
        int localCount1 = fetchTotalCount();
        int localCount2 = -1;
        if (this.appDatabase != null)
        {
            localCount2 = this.appDatabase.countAppClasses();
        }
        // Only the difference is requested, starting at the local count: 120 remote and 100 local
        // give Pager(100, 20).
        int localCount3 = localCount1 - localCount2;
        // A -1 remote total never exceeds a local count of zero or more, so a failed count request
        // syncs nothing.
        if (localCount1 > localCount2)
        {
            Pager localPager = new Pager(localCount2,localCount3);
            int i = 0;
            while (true)
            {
                int j = localPager.getPageCount();
                if (i >= j)
                {
                    return true;
                }
                int k = localPager.getPageStart();
                int l = localPager.getPageEnd();
                List localList = fetchPage(k, l);
                if ((localList != null) && (localList != null) && (this.appDatabase != null))
                {
                    this.appDatabase.addAppClasses(localList);
                }
                // A page short of its window (failed or cut short) ends the run, so the next sync
                // starts at the rows held and leaves no gap.
                if (localList.size() < l - k)
                {
                    return true;
                }
                localPager.nextPage();
                i++;
            }
        }
        else
        {
            return false;
        }
    }

}
