package com.VeldeDor.sdk.base.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.VeldeDor.sdk.tool.view.StatusBarHelper;
import com.VeldeDor.sdk.tool.view.ViewUtils;
import com.VeldeDor.sdk.tool.view.WindowHelper;

/**
 * FtJumpView 显示/隐藏消息处理
 * 
 */
final class JumpHandler extends Handler
{
	final FtJumpView jumpView;

	JumpHandler(FtJumpView ftJumpView)
	{
		jumpView = ftJumpView;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// FtJumpView sends 0xB to dismiss and 0xA to show.
		switch (msg.what)
		{
			case 0xb :
			jumpView.isContentReady();
			// 还原状态栏
			if (!ViewUtils.isFullscreenFlag(jumpView.savedWindowFlags))
			{
				// The status bar is restored only when the saved flags show the window was not
				// fullscreen before the view was shown.
				StatusBarHelper.setFullscreen(jumpView.activity, false);
			}
			ViewUtils.removeFromParent(jumpView);
			jumpView.onDismissed();
			return;
			
			case 0xa :
			// Existing FrameLayout params are reused. Any other kind is replaced with MATCH_PARENT
			// in both directions.
			ViewGroup.LayoutParams layoutParams = jumpView.getLayoutParams();
			FrameLayout.LayoutParams frameParams = null;
			// 获取布局
			if (layoutParams instanceof FrameLayout.LayoutParams)
			{
				frameParams = (FrameLayout.LayoutParams) layoutParams;
			}
			else
			{
				frameParams = null;
			}
			// 设置布局参数
			if (frameParams == null)
			{
				frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}
			// 如果Activity存在
			if (jumpView.activity != null)
			{
				jumpView.isContentReady();
				// 保存窗口标志
				jumpView.savedWindowFlags = jumpView.activity.getWindow().getAttributes().flags;
				if (!StatusBarHelper.isFullscreen(jumpView.activity))
				{
					StatusBarHelper.setFullscreen(jumpView.activity, true);
				}

				View view = jumpView;
				Activity activity = jumpView.activity;
				jumpView.isContentReady();
				boolean added;
				// 添加到Activity的根布局
				if (view != null && activity != null && frameParams != null)
				{
					FrameLayout rootLayout = WindowHelper.getDecorLayout(activity);
					if (rootLayout != null)
					{
						StatusBarHelper.adjustLayout(rootLayout);
						rootLayout.addView(view, frameParams);
						// Success is judged by the view actually ending up in the root layout;
						// only then is onShown called.
						added = view.getParent() == rootLayout;
					}
					else
					{
						added = false;
					}
				}
				else
				{
					added = false;
				}
				if (added)
				{
					jumpView.onShown();
				}
			}
			else if (jumpView.contentView != null)
			{
				// With no activity, the view is attached to contentView, and onShown runs only if
				// WindowHelper reports success.
				jumpView.isContentReady();
				if (WindowHelper.addViewWithOffset(jumpView, jumpView.contentView, frameParams, jumpView.isContentReady()))
				{
					jumpView.onShown();
				}
			}

			// Focus is requested on every show path so the back key reaches the view.
			jumpView.requestFocus();
			jumpView.requestFocusFromTouch();
		}
	}
}
