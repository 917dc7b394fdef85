/*
 * Tells whether text parses as a JSON object other than the exact string "{}".
 */
package com.ixviza.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopedDataUtil {
	/** 是否为非空的 json 对象 */
	public static boolean isJson(String json) {
		// "{ }" with a space still passes.
		if (json == null || json.equals("{}")) {
			return false;
		}
		try {
			new JSONObject(json);
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
}
