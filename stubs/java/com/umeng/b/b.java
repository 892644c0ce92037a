/*
 * Stand-in for an outside app-update service that can't be had here. The check asks the stand-in
 * update server (http://update.example/update.json, served on this machine) for the newest
 * version, compares its versionCode with the app's own and answers the listener on the main
 * thread; an offered version is downloaded into the app's files dir.
 */
package com.umeng.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class b {

	private static final String UPDATE_URL = "http://update.example/update.json";

	private static e updateListener;
	private static a downloadListener;

	private static final Handler main = new Handler(Looper.getMainLooper());

	// starts the check; the listener set afterwards gets the answer
	public static void a(Context context) {
		final Context app = context.getApplicationContext();
		new Thread() {
			public void run() {
				int status = 3;
				f response = null;
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					copy(UPDATE_URL, body);
					JSONObject json = new JSONObject(body.toString("UTF-8"));
					int own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
					if (json.getInt("versionCode") > own) {
						response = new f(json.getString("versionName"), json.getString("path"));
						status = 0;
					} else {
						status = 1;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				final int s = status;
				final f r = response;
				main.post(new Runnable() {
					public void run() {
						if (updateListener != null) {
							updateListener.a(s, r);
						}
					}
				});
			}
		}.start();
	}

	// the stand-in has no options to set: every check answers the listener
	public static void a() {
	}

	public static void a(e listener) {
		updateListener = listener;
	}

	public static void a(a listener) {
		downloadListener = listener;
	}

	// offers the new version; accepting downloads it
	public static void a(final Context context, final f response) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(response.versionName)
				.setMessage(response.path)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						download(context.getApplicationContext(), response.path);
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		if (!(context instanceof Activity)) { // the floating settings panel has no window of its own
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		}
		dialog.show();
	}

	private static void download(final Context context, final String path) {
		new Thread() {
			public void run() {
				int status = 0;
				try {
					File file = new File(context.getFilesDir(), path.substring(path.lastIndexOf('/') + 1));
					OutputStream out = new FileOutputStream(file);
					try {
						copy(path, out);
					} finally {
						out.close();
					}
					status = 1;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				final int s = status;
				main.post(new Runnable() {
					public void run() {
						if (downloadListener != null) {
							downloadListener.a(s);
						}
					}
				});
			}
		}.start();
	}

	private static void copy(String url, OutputStream out) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
