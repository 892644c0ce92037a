/*
 * Filters the installed apps as the user types and lists the matches; tapping one launches it.
 * Letter-only queries match the pinyin initials or the full pinyin of each label, and other
 * queries match the label text. afterTextChanged fills filteredApps on the UI thread and then
 * posts message 0 to SearchResultHandler. A right-to-left fling wider than a quarter of the screen
 * opens MainActivity.
 */
package com.fenlalin.AppManager;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenlalin.AppManager.data.AppInfoAdapter;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppInfoUtil;
import com.fenlalin.AppManager.util.PinyinUtil;
import com.umeng.a.a;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchActivity extends FlingActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener
{
    private EditText searchInput;
    private ImageView clearButton;
    private ListView resultList;

    AppInfoAdapter resultAdapter;
    /**
     * Snapshot of installed applications taken once in onCreate; apps installed later are not
     * searched until the activity is created again.
     */
    private List installedApps;
    /**
     * Reused result list, cleared and refilled for every non-empty query; it is created at the end
     * of onCreate.
     */
    List filteredApps;
    /**
     * Last text seen by afterTextChanged; only that method writes it.
     */
    private String query;
    /**
     * Created with the activity; it receives message 0 once filtering is complete.
     */
    private Handler handler = new SearchResultHandler(this);

    @Override
    protected void onResume()
    {
        super.onResume();
        a.b(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        a.a(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == clearButton)
        {
            if (searchInput != null)
            {
                Editable editable = searchInput.getEditableText();
                if (editable != null)
                {
                    editable.clear();

                    // Clearing the text calls afterTextChanged with an empty query, which leaves
                    // the results untouched, so the adapter is emptied here instead.
                    resultAdapter.setApps(null);
                    resultAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Filtering needs the list, the installed-app snapshot and the adapter from onCreate. If
        // the list view was not found, none of them exist and typing does nothing.
        if (s != null && resultList != null && installedApps != null
                && resultAdapter != null)
        {
            query = s.toString();
            // An empty query keeps the previous results; only the clear button empties them.
            if (!TextUtils.isEmpty(query))
            {
                filteredApps.clear();
                // Example: for the query "wx" an app is added when toInitials of its label
                // contains "wx". Otherwise it is added when toPinyin of the label contains it.
                // Either way it is added at most once.
                if (PinyinUtil.isLetterString(query))
                {
                    Iterator installedAppIterator = installedApps.iterator();
                    while (installedAppIterator.hasNext())
                    {
                        ApplicationInfo info = (ApplicationInfo) installedAppIterator
                                .next();
                        String title = AppInfoUtil.getAppLabel(this, info);
                        // Apps whose label is empty are skipped in both branches.
                        if (TextUtils.isEmpty(title))
                            continue;

                        String initials = PinyinUtil.toInitials(title);
                        if (initials.contains(query))
                        {
                            filteredApps.add(info);
                        }
                        else
                        {
                            String pinyin = PinyinUtil.toPinyin(title);
                            if (pinyin.contains(query))
                            {
                                filteredApps.add(info);
                            }
                        }
                    }
                }
                else
                {
                    Iterator iterator = installedApps.iterator();
                    while (iterator.hasNext())
                    {
                        ApplicationInfo info = (ApplicationInfo) iterator.next();
                        String title = AppInfoUtil.getAppLabel(this, info);
                        if (TextUtils.isEmpty(title))
                            continue;
                        // Plain substring match with String.contains, so letter case must match
                        // exactly.
                        if (title.contains(query))
                        {
                            filteredApps.add(info);
                        }
                    }
                }

                // Sent only for a non-empty query, after filteredApps holds every match.
                handler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before setContentView, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_search);

        View view = findViewById(R.id.search_input);
        if (view instanceof EditText)
            searchInput = (EditText) view;

        if (searchInput != null)
            searchInput.addTextChangedListener(this);

        view = findViewById(R.id.clear);
        if (view instanceof ImageView)
            clearButton = (ImageView) view;

        if (clearButton != null)
            clearButton.setOnClickListener(this);

        view = findViewById(R.id.list);
        if (view instanceof ListView)
            resultList = (ListView) view;

        if (resultList != null)
        {
            // Flag 0 asks only for the basic info of each installed application visible to this
            // app, read once here.
            installedApps = getPackageManager().getInstalledApplications(0);
            resultAdapter = new AppInfoAdapter(this);

            resultList.setAdapter(resultAdapter);
            resultList.setOnItemClickListener(this);
            SearchTouchListener listener = new SearchTouchListener(this);
            resultList.setOnTouchListener(listener);
        }

        filteredApps = new ArrayList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        if (resultAdapter != null)
        {
            ApplicationInfo item = resultAdapter.getApp(position);
            if (item != null)
            {
                ActivityLauncher.launchApp(this, item.packageName);
            }
        }

    }

    @Override
    public final boolean handleFling(MotionEvent e1, MotionEvent e2)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int screenWidth = metrics.widthPixels;
        // Only a leftward drag counts, since e1's x minus e2's x must exceed a quarter of the
        // width. On a 1080-pixel-wide screen the finger must travel more than 270 pixels right to
        // left.
        if (e1.getX() - e2.getX() > screenWidth / 4)
        {
            // right to left swipe
            startActivity(new Intent(SearchActivity.this, MainActivity.class));
            return true;
        }

        // Rightward and shorter flings are not handled here.
        return false;
    }

}
