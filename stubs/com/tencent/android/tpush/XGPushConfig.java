// Stands in for the XG (Tencent) push SDK's settings: only the debug log switch.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	static boolean sDebug = false;

	public static void enableDebug(Context context, boolean debug) {
		sDebug = debug;
	}
}
