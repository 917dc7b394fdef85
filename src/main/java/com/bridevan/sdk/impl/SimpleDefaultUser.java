package com.bridevan.sdk.impl;

import android.app.Activity;
import android.content.Context;

import com.bridevan.sdk.FDUserAdapter;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.utils.Arrays;

/**
 * 没有配置用户插件时使用的默认用户插件（FD 默认SDK：网页登录、注销、退出确认）
 */
public class SimpleDefaultUser extends FDUserAdapter {
	private String[] supportedMethods = {"login", "logout", "exit", "submitExtraData"};

	public SimpleDefaultUser(Context context) {
		FDSDKDefaultSDK.getInstance().initSDK((Activity) context);
	}

	@Override
	public void login() {
		FDSDKDefaultSDK.getInstance().login();
	}

	@Override
	public void logout() {
		FDSDKDefaultSDK.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		FDSDKDefaultSDK.getInstance().submitExtraData(data);
	}

	@Override
	public void exit() {
		FDSDKDefaultSDK.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return Arrays.contain(supportedMethods, methodName);
	}
}
