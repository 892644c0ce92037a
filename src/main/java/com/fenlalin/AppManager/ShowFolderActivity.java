/*
 * Folder screen with three modes chosen by the operatemethod extra. Create shows a name bar for a
 * new folder in the intent's category, rename prefills that bar with the current name, and show
 * lists the folder's apps in a grid. Folder data comes from the shared AppListManager. If it is
 * not loaded yet, MyApplication is asked to reload, and the FolderDataReceiver registered in
 * onCreate listens for the data-loaded broadcast. Tapping an app launches it and a long press
 * opens an AppMenu for it. onDestroy releases the receiver and the adapter's folder listener.
 */
package com.fenlalin.AppManager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlalin.AppManager.data.AppItem;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.Folder;
import com.fenlalin.AppManager.data.FolderAdapter;
import com.fenlalin.AppManager.menu.AppMenu;
import com.fenlalin.AppManager.util.ActivityLauncher;
import com.fenlalin.AppManager.util.AppPrefs;
import com.umeng.a.a;

/**
 * 文件夹Activity
 */
public class ShowFolderActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    /**
     * Registered in onCreate whenever an intent is present and unregistered in onDestroy.
     */
    private BroadcastReceiver folderReceiver;
    private TextView titleView;
    private LinearLayout addFolderBar;
    private EditText folderNameInput;
    private Button confirmButton;
    private GridView folderGrid;

    /**
     * Created only when the grid view exists; onDestroy detaches it from the folder it holds.
     */
    FolderAdapter gridAdapter;

    /**
     * One of create, rename or show. Any other non-empty value dismisses the dialog and closes the
     * screen.
     */
    private String operateMethod;
    /**
     * Folder being renamed or shown. It is also passed to findItem for the grid in create mode,
     * where the intent may not carry it.
     */
    String folderName;
    private String categoryName;

    private AppMenu folderMenu;
    /**
     * Cannot be cancelled by the user. onCreate dismisses it once folder data is found or the mode
     * is rejected; otherwise it stays up after onCreate.
     */
    ProgressDialog progressDialog;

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

    // 确认创建文件夹或修改文件夹名称
    @Override
    public void onClick(View v)
    {
        // Only the confirm button is handled. Every path through this block ends the activity,
        // including an empty or already used name.
        if (v == confirmButton)
        {
            if (addFolderBar != null)
            {
                addFolderBar.setVisibility(View.GONE);

                if (folderNameInput.getEditableText() != null)
                {
                    String input = folderNameInput.getEditableText().toString();
                    if (!TextUtils.isEmpty(input))
                    {
                        AppListManager appList = AppPrefs
                                .getAppConfig(ShowFolderActivity.this);
                        if (appList != null)
                        {
                            // The lookup by the typed name doubles as a duplicate check. An
                            // existing folder with that name only raises a toast, and neither
                            // create nor rename happens.
                            Folder folder = appList.findItem(input);
                            if (folder == null)
                            {
                                if ("create".equals(operateMethod))
                                {
                                    appList.addShortcut(input, categoryName);
                                    finish();
                                }
                                else if ("rename".equals(operateMethod))
                                {
                                    appList.renameItem(folderName, input);
                                    finish();
                                }
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(),
                                        R.string.folder_created,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

            }

            finish();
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
        // The title follows the text as typed, so the header previews the new folder name in
        // create and rename mode.
        if (s != null)
        {
            String name = s.toString();
            if (titleView != null)
                titleView.setText(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        if (intent != null)
        {
            // 注册广播接收器
            folderReceiver = new FolderDataReceiver(this);
            // Registered before any data check, so the broadcast from a reload requested further
            // down is not missed.
            registerReceiver(folderReceiver, new IntentFilter(
                    "com.fractalist.EasyAppManager.GET_APP_DATA_OVER"));

            operateMethod = intent.getStringExtra("operatemethod");// 操作类型
            folderName = intent.getStringExtra("foldername");// 文件夹名称
            categoryName = intent.getStringExtra("categoryname");// 类别名称

            // An intent without operatemethod never sets a layout and falls through to finish at
            // the end.
            if (!TextUtils.isEmpty(operateMethod))
            {
                setContentView(R.layout.ly_showfolder);

                // Passing false for cancelable and disabling outside touch means only code can
                // dismiss this dialog.
                progressDialog = ProgressDialog.show(ShowFolderActivity.this,
                        null, getString(R.string.updating), false, false);
                progressDialog.setCanceledOnTouchOutside(false);

                View view = findViewById(R.id.text);// 标题
                if (view != null)
                    titleView = (TextView) view;

                view = findViewById(R.id.addfolderBar);
                if (view instanceof LinearLayout)
                    addFolderBar = (LinearLayout) view;

                view = findViewById(R.id.addfolderInput);
                if (view instanceof EditText)
                    folderNameInput = (EditText) view;

                if (folderNameInput != null)
                    folderNameInput.addTextChangedListener(this);

                view = findViewById(R.id.addfolderConfirm);// 确定或取消
                if (view instanceof Button)
                {
                    confirmButton = (Button) view;
                }

                if (confirmButton != null)
                    confirmButton.setOnClickListener(this);

                view = findViewById(R.id.grid);// 文件夹内成员列表
                if (view instanceof GridView)
                    folderGrid = (GridView) view;

                if (operateMethod.equals("create"))// 创建
                {
                    if (addFolderBar != null)
                        addFolderBar.setVisibility(View.VISIBLE);
                    if (titleView != null)
                        titleView.setText(R.string.item_addfolder);
                }
                else if (operateMethod.equals("rename"))// 重命名
                {
                    if (addFolderBar != null)
                        addFolderBar.setVisibility(View.VISIBLE);
                    if (folderName != null)
                    {
                        if (titleView != null)
                            titleView.setText(folderName);
                        if (folderNameInput != null)
                            folderNameInput.setText(folderName);
                    }
                }
                else if (operateMethod.equals("show"))// 显示
                {
                    if (folderName != null)
                    {
                        if (titleView != null)
                            titleView.setText(folderName);
                    }
                }
                else
                {
                    // finish only schedules the close, so the grid setup below still runs for this
                    // instance.
                    if (progressDialog != null)
                    {
                        progressDialog.dismiss();
                    }
                    finish();
                }

                // Without a grid view the method falls through to finish; with one it returns
                // after wiring the grid.
                if (folderGrid != null)
                {
                    gridAdapter = new FolderAdapter(getApplicationContext());
                    AppListManager appList = AppPrefs
                            .getAppConfig(ShowFolderActivity.this);
                    if (appList != null)
                    {
                        // The folder is looked up by the name from the intent and handed to the
                        // adapter.
                        Folder folder = appList.findItem(folderName);
                        gridAdapter.setFolder(folder);
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                    }
                    else
                    {
                        // 通知Application重载数据
                        ((MyApplication) getApplication()).reloadData();
                    }

                    // The adapter is attached even when no folder was set because data is still
                    // loading.
                    folderGrid.setAdapter(gridAdapter);
                    gridAdapter.notifyDataSetChanged();

                    folderGrid.setOnItemClickListener(this);
                    folderGrid.setOnItemLongClickListener(this);

                    return;
                }
            }
        }

        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Cleanup runs after super.onDestroy, and the folder listener is removed only when the
        // adapter holds a folder.
        super.onDestroy();

        // 注销广播接收器
        if (folderReceiver != null)
            unregisterReceiver(folderReceiver);

        // 注销监听器
        if (gridAdapter != null && gridAdapter.getFolder() != null)
            gridAdapter.getFolder().removeListener(gridAdapter);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open app menu; only the next press leaves the screen.
        if (folderMenu != null && folderMenu.isShowing())
            folderMenu.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id)
    {
        if (gridAdapter != null)
        {
            // The adapter maps the position to the app key that ActivityLauncher launches.
            ActivityLauncher.launchApp(this,
                    gridAdapter.getAppKey(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id)
    {
        if (gridAdapter != null)
        {
            AppItem item = gridAdapter.getAppItem(position);
            if (item != null)
            {
                // A single AppMenu is created on first use and reused, retargeted to the pressed
                // app each time.
                if (folderMenu == null)
                    folderMenu = new AppMenu(this);

                folderMenu.setPackageName(item.getKey());

                if (!folderMenu.isShowing())
                    folderMenu.show();

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        }

        // Positions without an app item leave the long press unhandled.
        return false;
    }

}
