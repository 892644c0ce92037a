/*
 * Shows one folder's apps in a grid inside a popup window that the service adds through
 * WindowManager. The service sets the folder name and then adds the view. Attaching registers a
 * broadcast receiver and fills the grid from the saved app config, and detaching undoes the
 * receiver and the adapter listener. Tapping an app launches it and closes this popup along with
 * the main popup, and releasing the back key closes only this popup.
 */
package com.fenlalin.AppManager.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalin.AppManager.MyApplication;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.FolderAdapter;
import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppPrefs;

public class FloatFolderView extends LinearLayout implements
        View.OnClickListener, View.OnKeyListener,
        android.widget.AdapterView.OnItemClickListener {
    private Context context;
    private WindowManager windowManager;

    private GridView gridView;
    private TextView titleView;

    private BroadcastReceiver receiver;

    FolderAdapter appAdapter;

    FloatWindowService service;

    String folderName;

    /**
     * Only initializes the layout; context, service and child references stay null, so attach and
     * key handling rely on the other constructor.
     */
    public FloatFolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatFolderView(Context context, FloatWindowService service) {
        super(context);
        this.context = context;

        this.service = service;

        LayoutInflater.from(context).inflate(R.layout.ly_float_showfolder, this);

        this.windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // Focus is requested so the popup receives key events and the back key can close it.
        setFocusableInTouchMode(true);
        setFocusable(true);
        setOnKeyListener(this);

        // Title and grid are optional: each stays null if the inflated layout lacks its id, or for
        // the grid if the view is not a GridView, and later code checks before use.
        View v = findViewById(R.id.float_text);
        if (v != null) {
            titleView = (TextView) v;
        }

        View grid = findViewById(R.id.float_grid);

        if (grid instanceof GridView) {
            gridView = (GridView) grid;
        }
    }

    public final void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new receiver is registered on each attach and unregistered in onDetachedFromWindow, so
        // the pair stays balanced when the popup is reopened.
        this.receiver = new FloatFolderReceiver(this);
        this.context.registerReceiver(this.receiver, new IntentFilter(
                "com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));

        if (gridView != null) {
            appAdapter = new FolderAdapter(context);

            AppListManager appListManager = AppPrefs.getAppConfig(service);
            // When no config is stored yet, the app is asked to reload its data, and the grid
            // starts with an adapter that has no folder set.
            if (appListManager != null) {
                Folder folder = appListManager.findItem(folderName);
                appAdapter.enableCompact();
                appAdapter.setFolder(folder);
            } else {
                ((MyApplication) service.getApplication()).reloadData();
            }
            if (titleView != null) {
                titleView.setText(folderName);
            }

            gridView.setAdapter(appAdapter);
            appAdapter.notifyDataSetChanged();

            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if ((this.context != null) && (this.receiver != null)) {
                this.context.unregisterReceiver(this.receiver);
            }

            // The adapter is removed from the folder's listeners here, and a failure in either
            // step is printed rather than thrown.
            if ((this.appAdapter != null)
                    && (this.appAdapter.getFolder() != null)) {
                this.appAdapter.getFolder().removeListener(this.appAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (appAdapter != null) {
            // The position maps to an app key through the adapter; after the launch, both this
            // popup and the main popup are closed.
            ActivityLauncher.launchApp(this.context,
                    appAdapter.getAppKey(position));
            if (windowManager != null) {
                windowManager.removeView(this);
            }
            if (service != null) {
                service.hideMainView();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The popup closes when the back key is released. Returning false lets the event continue.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (windowManager != null) {
                        windowManager.removeView(this);
                    }
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.GONE) {

        } else if (visibility == View.VISIBLE) {
            // Focus and the key listener are set again whenever the window becomes visible, which
            // keeps back-key handling working.
            setFocusableInTouchMode(true);
            setFocusable(true);
            setOnKeyListener(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

            }
            break;

            case MotionEvent.ACTION_MOVE: {

            }
            break;
            case MotionEvent.ACTION_UP: {

            }
            break;
        }
        // Returning true consumes every touch on the popup, so none falls through to the views
        // beneath.
        return true;
    }

}
