/*
 * Settings screen that routes every row through one onClick switch on view ids. The rows open the
 * category database, theme shop and more-apps screens, start feedback, or start an update check. A
 * toggle switches the floating window on and off and keeps its state in the floatenable
 * preference. The screen also shows the app's version name and the stored update date.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.util.AppPrefs;
import com.umeng.a.a;
import com.umeng.b.b;

public class SettingActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    private TextView versionView;
    private TextView dbVersionView;
    private ToggleButton floatToggle;

    @Override
    public void onClick(View v)
    {
        // A null view is ignored, and ids not listed in the switch do nothing.
        if (v != null)
        {
            switch (v.getId())
            {
            case R.id.categorydbsetting:
                startActivity(new Intent(SettingActivity.this,
                        DbSettingActivity.class));
                break;
            case R.id.shop:
                startActivity(new Intent(SettingActivity.this,
                        ThemeShopActivity.class));
                break;
            case R.id.myapp:
                startActivity(new Intent(SettingActivity.this,
                        MoreAppActivity.class));
                break;
            case R.id.feedback:
                com.umeng.fb.a_2.a(SettingActivity.this);
                break;
            case R.id.update:
                // The update row makes these calls in this order, and the callback and listener
                // are both bound to this activity.
                b.a(SettingActivity.this);
                b.a();
                b.a(new UpdateCallback(
                        SettingActivity.this));
                b.a(new UpdateDownloadListener(
                        SettingActivity.this));
                break;
            default:
                break;
            }
        }
    }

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
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked)
    {
        switch (buttonView.getId())
        {
        case R.id.tbtn_float:

            // The choice is saved first so onCreate can restore the toggle on the next visit.
            AppPrefs.setBooleanPref(this, "floatenable", isChecked);

            // Enabling starts the window service and then schedules the alarm. Disabling undoes
            // these in reverse order, cancelling the alarm before stopping the service.
            if (isChecked) {
                // 开启
                a.a(this, "float_open");
                FloatWindowService.start(this);
                AppPrefs.startFloatAlarm(this);
            } else {
                // 关闭
                a.a(this, "float_close");
                AppPrefs.cancelFloatAlarm(this);
                FloatWindowService.stop(this);
            }
            break;
        default:
            break;
        }
    }

    public void onCreate(Bundle bundle)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        setContentView(R.layout.ly_setting);

        View shopView = findViewById(R.id.shop);
        if (shopView != null)
            shopView.setOnClickListener(this);

        View appView = findViewById(R.id.myapp);
        if (appView != null)
            appView.setOnClickListener(this);

        View feedbackView = findViewById(R.id.feedback);
        if (feedbackView != null)
            feedbackView.setOnClickListener(this);

        View updateView = findViewById(R.id.update);
        if (updateView != null)
            updateView.setOnClickListener(this);

        View categoryDbSettingView = findViewById(R.id.categorydbsetting);
        if (categoryDbSettingView != null)
            categoryDbSettingView.setOnClickListener(this);

        View view = findViewById(R.id.version);
        if (view instanceof TextView)
            versionView = (TextView) view;

        view = findViewById(R.id.tv_cDbVersion);
        if (view instanceof TextView)
            dbVersionView = (TextView) view;
        
        view = findViewById(R.id.tbtn_float);
        if (view instanceof ToggleButton)
            floatToggle = (ToggleButton) view;
        
        if (floatToggle != null) {
            // The listener is attached before setChecked. When the saved value is true, setChecked
            // fires onCheckedChanged, which saves it again, starts the service and schedules the
            // alarm each time this screen opens.
            floatToggle.setOnCheckedChangeListener(this);
            boolean status = AppPrefs.getBooleanPrefDefaultTrue(this, "floatenable");
            floatToggle.setChecked(status);
        }
        
        
        // The update date is stored as an int and shown as a bare number with no formatting.
        int updateDate = AppPrefs.getIntPref(this, "updatedate");
        dbVersionView.setText(updateDate + "");

        if (versionView != null)
        {
            PackageInfo pkgInfo = null;
            try
            {
                // Flag 0 asks for basic package info, which is enough for versionName; the lookup
                // is for this app's own package, and NameNotFoundException is only printed.
                pkgInfo = getPackageManager().getPackageInfo(getPackageName(),
                        0);

                if (pkgInfo != null)
                    versionView.setText(pkgInfo.versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
            }

        }
    }
}
