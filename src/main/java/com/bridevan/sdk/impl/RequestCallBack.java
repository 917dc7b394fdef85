/*
 * Callback base whose onResult does nothing, so subclasses override only what they need.
 */
package com.bridevan.sdk.impl;

import org.json.JSONObject;

public abstract class RequestCallBack {

	public void onResult(int code, JSONObject data) {
	};

}
