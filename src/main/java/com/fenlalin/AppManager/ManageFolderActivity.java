/*
 * Moves the item named by the "foldername" intent extra into a category picked from a grid, or
 * adds a new category. onCreate gives a MainAdapter the AppListManager from AppPrefs.getAppConfig
 * and binds it to the grid. A Divider tile opens the add bar, whose confirm button adds a group
 * with the typed name; a Category tile moves the item there through moveItem and closes the
 * screen. onDestroy removes the adapter from the listeners of the manager it holds.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalin.AppManager.data.Divider;
import com.fenlalin.AppManager.data.Category;
import com.fenlalin.AppManager.data.AppListManager;
import com.fenlalin.AppManager.data.MainAdapter;
import com.fenlalin.AppManager.data.Node;
import com.fenlalin.AppManager.util.AppPrefs;
import com.umeng.a.a;

public class ManageFolderActivity extends Activity implements OnClickListener,
        OnItemClickListener {
    private LinearLayout addFolderBar;
    private EditText addFolderInput;
    private TextView addFolderConfirm;
    private String folderName;
    private MainAdapter folderAdapter;
    private GridView gridView;

    /**
     * Only the confirm button is handled. The bar hides before the name is checked, so an empty
     * name just closes it with no group added, and the typed text stays in the input.
     */
    @Override
    public void onClick(View v) {
        if (v == addFolderConfirm) {
            if (addFolderBar != null && addFolderInput != null
                    && addFolderConfirm != null) {
                // 隐藏添加新的分类区域
                addFolderBar.setVisibility(View.GONE);
                final AppListManager mgr = AppPrefs.getAppConfig(this);
                if (mgr != null) {
                    final Editable text = addFolderInput.getEditableText();
                    if (text != null) {
                        final String name = text.toString();
                        if (!TextUtils.isEmpty(name)) {
                            // 添加新的分类
                            mgr.addGroup(name);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate but before setContentView below, which the window feature
        // requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Intent intent = this.getIntent();
        if (intent != null) {
            folderName = intent.getStringExtra("foldername");
        }
        // Without a folder name there is nothing to move, so the screen closes before any layout
        // is set.
        if (TextUtils.isEmpty(folderName)) {
            finish();
            return;
        }
        setContentView(R.layout.ly_managefolder);
        final View addBarObj = this.findViewById(R.id.addfolderBar);
        if (addBarObj instanceof LinearLayout) {
            addFolderBar = (LinearLayout) addBarObj;
        }
        final View nameObj = this.findViewById(R.id.addfolderInput);
        if (nameObj instanceof EditText) {
            addFolderInput = (EditText) nameObj;
        }
        final View cObj = this.findViewById(R.id.addfolderConfirm);
        if (cObj instanceof TextView) {
            addFolderConfirm = (TextView) cObj;
        }
        if (addFolderConfirm != null) {
            addFolderConfirm.setOnClickListener(this);
        }
        final View gridCandidate = findViewById(R.id.grid);
        if (gridCandidate instanceof GridView) {
            gridView = (GridView) gridCandidate;
        }
        // The adapter exists only when the grid is found; onItemClick and onDestroy check for
        // null.
        if (gridView != null) {
            folderAdapter = new MainAdapter(
                    this.getApplicationContext());
            folderAdapter.setManager(AppPrefs.getAppConfig(this));
            gridView.setAdapter(folderAdapter);
            gridView.setOnItemClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (folderAdapter != null) {
            final AppListManager mgr = folderAdapter.getManager();
            if (mgr != null) {
                mgr.removeListener(folderAdapter);
            }
        }
    }

    /**
     * Asks the adapter for the node at the tapped position; any node that is neither a Divider nor
     * a Category is ignored.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (folderAdapter != null) {
            final Node node = folderAdapter.getNodeAt(position);
            if (node != null) {
                if (node instanceof Divider) {
                    if (addFolderBar != null) {
                        addFolderBar.setVisibility(View.VISIBLE);
                    }
                } else if (node instanceof Category) {
                    final AppListManager mgr = folderAdapter.getManager();
                    if (mgr != null) {
                        // 将该项移动到所选分类中
                        mgr.moveItem(
                                mgr.findItem(this.folderName),
                                ((Category) node).getName());
                        // Closes only after the move, so a tap with no manager leaves the screen
                        // open.
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        a.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        a.b(this);
    }
}
