/*
 * Registers the app with the XG push service and keeps the returned token and access id in static
 * fields for the getters. initXgPush reads the access id from the manifest meta-data before
 * registering. The registerPush callback then stores either the token plus access id on success,
 * or "failedToken" on failure. getAccessId returns null until setAccessId has run, while
 * getPushTokenId substitutes "failedToken" when no token has been stored yet.
 */
package com.meldelia.ltx.xgpush;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

public class XgPushUtil {

	private static String pushToken = null;
	
	private static String accessId = null;
	
	/**
	 * 获取accessId
	 */
	public static String getAccessId(){
		System.out.println("调用到啦");
		System.out.println("XgPushUtil.accessId==="+accessId);
		return accessId;
	}
	
	/**
	 * 获取 pushTokenId
	 */
	public static String getPushTokenId(){
		System.out.println("调用到啦");
		System.out.println("XgPushUtil.pushToken==="+pushToken);
		// The placeholder is written back into the field, so every later call returns
		// "failedToken" until setPushTokenId overwrites it.
		if (pushToken==null) {
			pushToken = "failedToken";
		}
		return pushToken;
	}
		
	/**
	 * 初始化信鸽并注册
	 */
	public static void initXgPush(Activity act){
		//开启logcat输出，方便debug，发布时请关闭
		XGPushConfig.enableDebug(act, true);
		
		ApplicationInfo appInfo = null;
		try {
			appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Declared final so the callback below can capture it; this local shadows the static
		// field, which is only assigned in onSuccess.
		final String accessId = appInfo.metaData.get("XG_V2_ACCESS_ID").toString();

		XGPushManager.registerPush(act.getApplicationContext(), new XGIOperateCallback() {

			@Override
			public void onFail(Object token, int errCode, String msg) {
				Log.w("TPush", "+++ register push fail. token:" + token + ", errCode:" + errCode + ",msg:"+ msg);
				XgPushUtil.setPushTokenId("failedToken");
			}

			@Override
			public void onSuccess(Object token, int flag) {
				Log.w("TPush", "+++ register push sucess. token:" + token);
				// The callback hands the token over as an Object, so it is cast to String before
				// storing.
				XgPushUtil.setPushTokenId((String) token);
				XgPushUtil.setAccessId(accessId);
			}
		});
	}
	
	public static void setAccessId(String accessId) {
		XgPushUtil.accessId = accessId;
		System.out.println("设置成功啦");
		System.out.println("XgPushUtil.accessId==="+XgPushUtil.accessId);
	}

	/**
	 * 设置推送id
	 */
	public static void setPushTokenId(String pushToken) {
		XgPushUtil.pushToken = pushToken;
		System.out.println("设置成功啦");
		System.out.println("XgPushUtil.pushToken==="+XgPushUtil.pushToken);
	}
}
