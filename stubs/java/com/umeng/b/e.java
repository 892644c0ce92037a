/*
 * Stand-in for an outside app-update service: the update check listener of b.
 */
package com.umeng.b;

public interface e {

	// 0 new version (response set), 1 none, 2 no Wi-Fi, 3 time-out
	void a(int status, f response);
}
