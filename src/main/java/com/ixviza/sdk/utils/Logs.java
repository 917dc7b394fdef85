/*
 * Writes info-level lines to the Android log under the tag "HWSDK".
 */
package com.ixviza.sdk.utils;

import android.util.Log;

public class Logs {
	public static void i(String msg) {
		Log.i("HWSDK", msg);
	}
}
