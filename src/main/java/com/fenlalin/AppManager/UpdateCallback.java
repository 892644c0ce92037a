/*
 * Turns an update-check status into feedback on the settings screen: 0 passes the response to b.a
 * with the activity, 1 to 3 each show a short toast from its own string resource, and any other
 * status does nothing.
 */
package com.fenlalin.AppManager;

import android.widget.Toast;

import com.umeng.b.b;
import com.umeng.b.e;
import com.umeng.b.f;

final class UpdateCallback implements
		e {
	final SettingActivity activity;

	UpdateCallback(SettingActivity activity) {
		this.activity = activity;
	}

	public final void a(int status,
			f response) {
		switch (status) {
		case 0: // has update
			b.a(this.activity,
					response);
			break;
		case 1: // has no update
			Toast.makeText(this.activity, R.string.update_nonew,
					Toast.LENGTH_SHORT).show();
			break;
		case 2: // none wifi
			Toast.makeText(this.activity, R.string.update_nowifi,
					Toast.LENGTH_SHORT).show();
			break;
		case 3: // time out
			Toast.makeText(this.activity, R.string.update_timeout,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
