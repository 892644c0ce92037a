/*
 * Stand-in for an outside app-update service: the newer version an update check found.
 */
package com.umeng.b;

public final class f {

	final String versionName;
	final String path;

	f(String versionName, String path) {
		this.versionName = versionName;
		this.path = path;
	}
}
