/*
 * Turns a JSON string into an HWUser with the opt* getters, so a missing key gives that getter's
 * default (false, empty string or 0) instead of failing; input that is not JSON, or that throws
 * while parsing, gives null.
 */
package com.ixviza.sdk.utils;

import com.ixviza.sdk.HWUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 与数据的解析
 * 
 */
public class JsonHolder {
	/**
	 * 传入json数据,解析
	 * 
	 * @return 解析出的用户,不是json或解析失败时为null
	 */
	public static HWUser parseUser(String jsonStr) {
		HWUser hwuser = null;
		if (EnvelopedDataUtil.isJson(jsonStr)) {
			hwuser = new HWUser();
			try {
				JSONObject json = new JSONObject(jsonStr);
				hwuser.setIsTourists(json.optBoolean("isTourists"));
				hwuser.setMethod(json.optString("method"));
				hwuser.setMobile(json.optString("mobile"));
				hwuser.setSessionId(json.optString("sessionId"));
				hwuser.setUid(json.optInt("uid"));
				hwuser.setUserName(json.optString("userName"));
				hwuser.setOpenRealName(json.optString("openRealName"));
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the partly filled user so callers get null on a parse failure.
				hwuser = null;
			}
		}
		return hwuser;
	}
}
