/*
 * Settings screen that shows the stored "updatedate" number and two toggles. The toggles write the
 * "wifirefresh" and "mobilerefresh" preferences as soon as they change. The update button shows a
 * progress dialog that cannot be dismissed and starts DbUpdateThread with it.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlalin.AppManager.util.AppPrefs;
import com.umeng.a.a;

/**
 * 数据库的设置界面
 *
 */
public class DbSettingActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {
	final Handler dbHandler = new DbSettingHandler(this);

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle writes straight to its own preference key, so no separate save step exists.
		switch (buttonView.getId()) {
		case R.id.tbtn_wifi:
			AppPrefs.setBooleanPref(this, "wifirefresh", isChecked);
			break;
		case R.id.tbtn_mobile:
			AppPrefs.setBooleanPref(this, "mobilerefresh", isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// Only the update button registers this listener, but the id is still checked.
		if (id != R.id.update) {
			return;
		}
		
		// The arguments give no title, indeterminate set to false and cancelable set to false, so
		// the Back key cannot close the dialog.
		ProgressDialog progressDlg = ProgressDialog.show(this, null, getString(R.string.updating), false, false); 
		progressDlg.setCanceledOnTouchOutside(false);
		// The dialog is passed to the thread, and nothing else here keeps a reference to it.
		new DbUpdateThread(this, progressDlg).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_dbsetting);
		TextView tvUpdate = (TextView) findViewById(R.id.tv_dbVersion);
		ToggleButton tbmobileBtn = (ToggleButton) findViewById(R.id.tbtn_mobile);
		ToggleButton tbwifiBtn = (ToggleButton) findViewById(R.id.tbtn_wifi);
		Button button = (Button) findViewById(R.id.update);
		button.setOnClickListener(this);
		
		// The two toggles use different AppPrefs getters: wifi reads through
		// getBooleanPrefDefaultTrue and mobile through getBooleanPref.
		boolean wifiRefresh = AppPrefs.getBooleanPrefDefaultTrue(this,
				"wifirefresh");
		boolean mobileRefresh = AppPrefs.getBooleanPref(this,
				"mobilerefresh");

		int intVersion = AppPrefs.getIntPref(this, "updatedate");

		// Adding "" turns the int into text; setText(int) would treat the number as a string
		// resource id.
		tvUpdate.setText(intVersion + "");
		tbmobileBtn.setChecked(mobileRefresh);
		tbwifiBtn.setChecked(wifiRefresh);

		// Listeners are attached after setChecked, so restoring the saved states does not trigger
		// onCheckedChanged and rewrite the preferences.
		tbmobileBtn.setOnCheckedChangeListener(this);
		tbwifiBtn.setOnCheckedChangeListener(this);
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
