/*
 * Replaces its layout with a full-screen WebView that runs JavaScript and loads a fixed page
 * listing more apps.
 */
package com.fenlalin.AppManager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.umeng.a.a;

public class MoreAppActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ly_about);
		WebView myWebView = new WebView(this);
		// Swaps out the layout set just above, so only the WebView is shown.
		setContentView(myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView
				.loadUrl("https://www.moreapps.example/index.html");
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
