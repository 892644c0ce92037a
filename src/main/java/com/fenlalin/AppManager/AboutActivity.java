/*
 * Shows an about page as a full-window WebView with no title bar, with JavaScript enabled and the
 * page address taken from the abouturl string resource.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.umeng.a.a;

/**
 * 应用程序的的关于面板
 *
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any setContentView call, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_about);
		WebView cView = new WebView(this);
		// The WebView replaces the layout set just above as the whole content view.
		setContentView(cView);
		cView.getSettings().setJavaScriptEnabled(true);
		cView.loadUrl(getString(R.string.abouturl));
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
