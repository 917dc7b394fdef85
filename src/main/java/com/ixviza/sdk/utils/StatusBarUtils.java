/*
 * Colors the status bar on Lollipop and later; older versions are left alone.
 */
package com.ixviza.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtils {
	/** 状态栏颜色与 SDK 标题栏一致 (5.0 起) */
	public static void setWindowStatusBarColor(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor takes effect only with this flag set.
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			activity.getWindow().setStatusBarColor(0xffc53929);
		}
	}
}
