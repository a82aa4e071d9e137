/*
 * Toast-like tip drawn in its own full-screen system-alert window. makeTips inflates tip_layout
 * and stores the display time. show adds the view to the WindowManager and sets the message, then
 * runs the show animation after layout. When that ends, DelayedTipAction waits showTime ms on the
 * SdkTask handler and runs the hide animation, and RemoveTipAction removes the view and clears
 * mShowing so show can run again.
 */
package com.zalratec.model;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.util.AnimHelper;
import com.app.util.AnimationEndListener;
import app.util.DensityUtil;

import com.aa.sdk.task.SdkTask;
import com.app.R;

/**
 * Toast
 */
public class Tips {
	/**
	 * Milliseconds the tip stays after the show animation; 0 starts hiding immediately.
	 */
	private int showTime = 0;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowParams;
	private View mNextView;
	/**
	 * Set true in show and false in RemoveTipAction; show calls made while true are dropped, not
	 * queued.
	 */
	private volatile boolean mShowing;
	private int dp20;

	public Tips(final Context context) {
		// 20 dp in px, one endpoint of the show and hide animations.
		dp20 = DensityUtil.dip2px(context, 20);

		if (windowManager == null) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		}
		if (windowParams == null) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			windowParams = new WindowManager.LayoutParams();
			// TYPE_SYSTEM_ALERT needs the system-alert-window permission on Android;
			// FLAG_NOT_TOUCHABLE lets touches pass through to the app while the tip is shown.
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.format = PixelFormat.TRANSLUCENT;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}

	}

	public synchronized void show(final String str) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// A Tips built with the constructor alone has no view, so show does nothing unless it was
		// made through makeTips.
		if (mNextView == null || mShowing) {
			return;
		}
		// The same view cannot be added twice, so show does nothing until RemoveTipAction
		// has removed it.
		windowManager.addView(mNextView, windowParams);
		mShowing = true;

		// 设置ＵＩ显示
		final TextView msgView = (TextView) mNextView.findViewById(R.id.tip_layout_msg_tv);
		msgView.setText(str);
		final TextView bgView = (TextView) mNextView.findViewById(R.id.tip_layout_msg_bg);
		// Posting waits for layout so getHeight is non-zero; the animation distance is 1.5 times
		// that height, e.g. 40 px gives 60.
		msgView.post(new Runnable() {

			@Override
			public void run() {
				if (System.currentTimeMillis() < 0L) {
					System.out.println(System.currentTimeMillis());
				}
				AnimHelper.showWithAnimation(bgView, msgView, Math.round((msgView.getHeight() * 1.5)), dp20, new DelayedTipAction(bgView, msgView, showTime));
			}
		});

	}

	/**
	 * 显示结束后延时隐藏 tips
	 */
	private class DelayedTipAction implements AnimationEndListener {
		private TextView msgView;
		private TextView bgView;
		private long showTime = 0;

		public DelayedTipAction(final TextView bgView, final TextView msgView, final long showTime) {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			this.bgView = bgView;
			this.msgView = msgView;
			this.showTime = showTime;
		}

		@Override
		public void animEnd() {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			// showTime is passed as the delay, so the hide animation starts that many milliseconds
			// after the show animation ends.
			SdkTask.getTaskHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (System.currentTimeMillis() < 0L) {
						System.out.println(System.currentTimeMillis());
					}
					// 取消消息
					AnimHelper.hideWithAnimation(bgView, msgView, dp20, Math.round((msgView.getHeight() * 1.5)), new RemoveTipAction());
				}
			}, showTime);
		}

	}

	/**
	 * tips 最后消失的效果
	 */
	private class RemoveTipAction implements AnimationEndListener {

		@Override
		public void animEnd() {
			if (System.currentTimeMillis() < 0L) {
				System.out.println(System.currentTimeMillis());
			}
			// mShowing is cleared only after removal, so a show call during the hide animation is
			// ignored.
			windowManager.removeView(mNextView);
			mShowing = false;
		}

	}

	public static Tips makeTips(final Context c, final int time) {
		Tips result = new Tips(c.getApplicationContext());
		LayoutInflater inflate = LayoutInflater.from(c);
		// Inflated with a null parent, so the size comes from windowParams (match parent) rather
		// than layout params in the XML.
		result.mNextView = inflate.inflate(R.layout.tip_layout, null);
		result.showTime = time;
		return result;
	}

}
