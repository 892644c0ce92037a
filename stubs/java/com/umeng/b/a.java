/*
 * Stand-in for an outside app-update service: the download listener of b.
 */
package com.umeng.b;

public interface a {

	// 1 downloaded, any other value failed
	void a(int status);
}
