/*
 * Settings panel shown as an overlay window for FloatWindowService. The constructor inflates the
 * layout, wires the clickable rows to onClick, and restores the float toggle and the
 * database-version text from AppPrefs. It also shows the app's own versionName. Rows that open an
 * activity start it in a new task and then remove this panel from WindowManager. The Back key
 * release does the same removal. The toggle persists its state and starts or stops the ball
 * service and its alarm.
 */
package com.fenlalin.AppManager.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenlalin.AppManager.DbSettingActivity;
import com.fenlalin.AppManager.MoreAppActivity;
import com.fenlalin.AppManager.R;
import com.fenlalin.AppManager.ThemeShopActivity;
import com.fenlalin.AppManager.service.FloatWindowService;
import com.fenlalin.AppManager.util.AppPrefs;

/**
 * 悬浮层设置组件
 */
public class FloatSettingView extends LinearLayout implements View.OnClickListener, View.OnKeyListener,
		CompoundButton.OnCheckedChangeListener {

	private WindowManager windowManager = null;
	private TextView versionView;
	private TextView dbVersionView;
	private ToggleButton floatToggle;
	/**
	 * Package-private so the update and download listeners can show toasts with it.
	 */
	Context context;
	private FloatWindowService service;

	/**
	 * This layout constructor sets neither context, service nor windowManager, so only the service
	 * constructor gives a working panel.
	 */
	public FloatSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 构造函数
	 */
	public FloatSettingView(Context context, FloatWindowService service) {
		super(context);

		this.context = context;
		this.service = service;

		// 加载view主体
		inflate(context, R.layout.ly_floatsetting, this);

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 设置可获取焦点，以便接收按键
		this.setFocusableInTouchMode(true);
		this.setFocusable(true);
		this.setOnKeyListener(this);

		// 单击更多栏目
		View shop = this.findViewById(R.id.shop);
		if (shop != null) {
			shop.setOnClickListener(this);
		}

		// 单击应用导航
		View myApp = this.findViewById(R.id.myapp);
		if (myApp != null) {
			myApp.setOnClickListener(this);
		}

		// 意见反馈
		this.findViewById(R.id.feedback);

		// 单击检测更新
		View update = this.findViewById(R.id.update);
		if (update != null) {
			update.setOnClickListener(this);
		}

		// 单击数据库设置
		View categoryDbSetting = this.findViewById(R.id.categorydbsetting);
		if (categoryDbSetting != null) {
			categoryDbSetting.setOnClickListener(this);
		}

		// 版本信息
		View view = this.findViewById(R.id.version);
		if (view instanceof TextView) {
			versionView = (TextView) view;
		}

		// 分类库版本信息
		View cdbVersionView = this.findViewById(R.id.tv_cDbVersion);
		if (cdbVersionView instanceof TextView) {
			dbVersionView = (TextView) cdbVersionView;
		}

		// 悬浮球开关
		View tbtnFloat = findViewById(R.id.tbtn_float);
		if (tbtnFloat instanceof ToggleButton) {
			floatToggle = (ToggleButton) tbtnFloat;
		}
		// The listener is attached before setChecked, so restoring a saved value that differs from
		// the toggle's current state runs onCheckedChanged, which rewrites the preference and
		// starts or stops the service.
		if (floatToggle != null) {
			floatToggle.setOnCheckedChangeListener(this);

			// With no stored value the preference reads as true, so the ball starts enabled.
			boolean floatenable = AppPrefs.getBooleanPrefDefaultTrue(context,
					"floatenable");
			floatToggle.setChecked(floatenable);
		}

		int cDBVersion = AppPrefs.getIntPref(context, "updatedate");
		dbVersionView.setText("" + cDBVersion);

		// 设置当前应用版本信息
		if (versionView != null) {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo;
			try {
				packageInfo = packageManager.getPackageInfo(context
						.getPackageName(), 0);
				if (packageInfo != null) {
					versionView.setText(packageInfo.versionName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.tbtn_float:
			// 保存悬浮球开关状态
			AppPrefs.setBooleanPref(context, "floatenable", isChecked);

			// Enabling starts the service and the alarm; disabling removes this panel first, then
			// stops the service passed to the constructor, then cancels the alarm.
			if (isChecked) {
				// 启动悬浮球服务
				FloatWindowService.start(context);

				AppPrefs.startFloatAlarm(context);
			} else {
				if (windowManager != null) {
					windowManager.removeView(this);
				}
				service.stopSelf();

				AppPrefs.cancelFloatAlarm(context);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.shop: {
				Intent intent = new Intent(context, ThemeShopActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
				// non-Activity context such as a service.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// 关闭悬浮层
				if (windowManager != null) {
					windowManager.removeView(this);
				}
			}
				break;
			case R.id.myapp: {
				// 打开本应用的应用导航的Activity
				Intent intent = new Intent(context, MoreAppActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// 关闭悬浮层
				if (windowManager != null) {
					windowManager.removeView(this);
				}
			}
				break;
			case R.id.update: {
				// 检查更新
				com.umeng.b.b.a(context);
				com.umeng.b.b.a();
				com.umeng.b.b.a(new FloatSettingUpdateListener(this));
				com.umeng.b.b.a(new FloatSettingDownloadListener(this));
			}
				break;
			case R.id.categorydbsetting: {
				Intent intent = new Intent(context, DbSettingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// 关闭悬浮层
				if (windowManager != null) {
					windowManager.removeView(this);
				}
			}
				break;
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Removal only on ACTION_UP keeps the key-down half of the same press from acting;
		// returning false leaves the event unconsumed.
		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			// 关闭悬浮层
			if (windowManager != null) {
				windowManager.removeView(this);
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch keeps taps on empty areas of the panel from reaching anything
		// beneath it.
		return true;
	}

}
