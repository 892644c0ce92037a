package com.VeldeDor.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

import com.VeldeDor.sdk.base.view.FtJumpView;

/**
 * Builds the view FtActivity shows, from the params of its intent. FtActivity creates the factory
 * by its class name, so a subclass needs a public constructor without arguments.
 */
public abstract class JumpViewFactory {
	public abstract FtJumpView createView(Context context, Bundle data);
}
