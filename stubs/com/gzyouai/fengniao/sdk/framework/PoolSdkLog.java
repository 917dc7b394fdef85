// Stands in for the YouAi pool ("fengniao") sign-in and billing SDK: its log switch.
package com.gzyouai.fengniao.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
	private static boolean sShow = false;

	public static void setIsShowLog(boolean show) {
		sShow = show;
	}

	static void log(String msg) {
		if (sShow) {
			Log.d("PoolSdk", msg);
		}
	}
}
