/*
 * Returns device identifiers with fallbacks: the IMEI falls back to ANDROID_ID and then to "", and
 * the MAC address falls back to "" on any error.
 */
package com.ixviza.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceIdUtils {
	/** IMEI，拿不到 (无权限或 10 以上) 时用 ANDROID_ID */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// A missing permission or any other exception ends here quietly, and the ANDROID_ID
			// fallback is tried next.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never returns null.
		return imei == null ? "" : imei;
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMacAddress(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
