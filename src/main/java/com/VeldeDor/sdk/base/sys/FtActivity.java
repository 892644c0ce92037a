package com.VeldeDor.sdk.base.sys;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.VeldeDor.sdk.base.log.Logger;
import com.VeldeDor.sdk.base.view.FtJumpView;
import com.VeldeDor.sdk.base.view.JumpListener;

/**
 * Shows the view that the JumpViewFactory named in its intent builds from the intent's extras,
 * and finishes when the view is dismissed.
 */
public class FtActivity extends Activity implements JumpListener {
	private static final String TAG = FtActivity.class.getSimpleName();

	/** Intent extra naming the factory class. */
	private static final String EXTRA_FACTORY = "ftfactoryclass";

	private FtJumpView view;

	/**
	 * Returns true if the application's manifest declares this activity.
	 */
	public static final boolean isRegistered(Context context) {
		try {
			context.getPackageManager().getActivityInfo(new ComponentName(context, FtActivity.class), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The params go in as plain extras, so the intent keeps them when a launcher stores it for a
	 * shortcut.
	 */
	public static final Intent createIntent(Context context, Bundle params, Class cls) {
		Intent intent = new Intent(context, FtActivity.class);
		intent.putExtras(params);
		intent.putExtra(EXTRA_FACTORY, cls.getName());
		// Notifications and shortcuts start it from outside any task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			JumpViewFactory factory = (JumpViewFactory) Class.forName(getIntent().getStringExtra(EXTRA_FACTORY))
					.newInstance();
			view = factory.createView(this, getIntent().getExtras());
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		if (view == null) {
			finish();
			return;
		}
		view.setActivity(this);
		view.setJumpListener(this);
		view.show();
	}

	@Override
	public final void close() {
		view.dismiss();
	}

	@Override
	public final void onDismissed() {
		finish();
	}
}
