package com.VeldeDor.sdk.base.stat;

/**
 * Stat parameters for a user action on an ad: 1 view, 2 download, 6 cancel.
 */
public final class ActionParams {
	/**
	 * Starts with "&", so it can follow the base request parameters.
	 */
	public static final String forAction(int action) {
		return "&action=" + action;
	}
}
