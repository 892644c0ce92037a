package com.VeldeDor.sdk.base.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

/**
 * FtProgressBar管理
 * 接收标签管理显示/隐藏/大小设置/进度设置/前缀设置请求
 * 
 */
final class ProgressHandler extends Handler
{
	/**
	 * Message codes: 0x64 shows, 0x65 hides, 0x66 sets progress from arg1, 0x67 sets the maximum
	 * from arg1, and 0x68 sets the prefix from obj.
	 */
	final FtProgressBar bar;

	ProgressHandler(FtProgressBar progressBar)
	{
		bar = progressBar;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		int progress = 0;
		switch (msg.what)
		{
			case 0x64 :
			// 显示
			bar.setVisibility(View.VISIBLE);
			break;
			
			case 0x65 :
			// 隐藏
			bar.setVisibility(View.GONE);				
			break;
			
			case 0x67 :
			// 设置大小
			int max = msg.arg1;
			// A zero or negative maximum is ignored, which keeps the divisor in the percentage
			// below positive.
			if(max <= 0)
			{
				break;
			}
			bar.progressBar.setMax(max);
			break;

			case 0x66 :
			// 设置进度
			int requested = msg.arg1;
			// Negative progress is ignored and values above the maximum are clamped. With a
			// maximum of 200, 250 becomes 200.
			if(bar.progressBar == null || requested < 0)
			{
				break;
			}
			if(requested > bar.progressBar.getMax())
			{
				progress = bar.progressBar.getMax();
			}
			else
			{
				progress = requested;
			}
			bar.progressBar.setProgress(progress);
			
			if(bar.label == null)
			{
				break;
			}
			
			StringBuffer sb = new StringBuffer();
			sb.append(bar.prefix);
			if(bar.showPercent && bar.progressBar != null)
			{
				// Integer percentage that truncates: progress 33 of 200 gives 3300 / 200 = 16%.
				sb.append(bar.progressBar.getProgress() * 100 / bar.progressBar.getMax()).append("%");
			}
			bar.label.setText(sb.toString());
			break;

			case 0x68 :
			// 设置前缀
			Object obj = msg.obj;
			if(obj == null || !(obj instanceof String))
			{
				break;
			}
			// An empty string is rejected, so this message cannot clear the prefix.
			String newPrefix = (String) obj;
			if(TextUtils.isEmpty(newPrefix))
			{
				break;
			}
			bar.prefix = newPrefix;
			if(bar.label == null)
			{
				break;
			}
			StringBuffer rebuilt = new StringBuffer();
			rebuilt.append(bar.prefix);
			if(bar.showPercent && bar.progressBar != null)
			{
				rebuilt.append(bar.progressBar.getProgress() * 100 / bar.progressBar.getMax()).append("%");
			}
			// The label is rebuilt with the current progress, so a new prefix shows immediately.
			bar.label.setText(rebuilt.toString());
			break;
		}
	}
}
