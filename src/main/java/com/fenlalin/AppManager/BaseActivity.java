package com.fenlalin.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.fenlalin.AppManager.menu.MainMenu;

/**
 * 所有ACTIVITY的父亲
 */
public class BaseActivity extends Activity{
	protected MainMenu menuHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Paired with unregisterActivity in onDestroy, so every subclass stays registered while
		// alive.
		super.onCreate(savedInstanceState);
		((MyApplication)getApplication()).registerActivity(this);
	}
	
	// 显示菜单选项
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// MainMenu is created lazily and then reused. onPrepareOptionsMenu, which runs right after
    	// this, shows it.
    	if (menuHelper == null) {
			menuHelper = new MainMenu(this);
		}
        return true;
    }
    
	// 切换菜单的显示状态
	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu menu) {
		// Runs each time the options menu is about to open, so the custom menu toggles between
		// shown and dismissed.
		if (menuHelper == null) {
			menuHelper = new MainMenu(this);
		}
		if (!menuHelper.isShowing()) {
			menuHelper.show();
		} else {
			menuHelper.dismiss();
		}
		// false keeps the empty options panel unprepared, so the next MENU press comes here again.
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication)getApplication()).unregisterActivity(this);
	}
	
}
