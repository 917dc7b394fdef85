// Stands in for the XG (Tencent) push service: registration answers, on the main looper, a device
// token made from this app's package name and the device's ANDROID_ID.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, final XGIOperateCallback callback) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes())
				.toString().replace("-", "");
		if (XGPushConfig.sDebug) {
			Log.d("XGPush", "registerPush " + context.getPackageName() + " -> " + token);
		}
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
	}
}
