/*
 * Shows the theme shop layout with no other logic; onResume and onPause make the same paired calls
 * as the other activities here.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.a.a;

public class ThemeShopActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ly_themeshop);

	}

	@Override
	protected void onResume() {
		super.onResume();
		a.b(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.a(this);
	}
}
